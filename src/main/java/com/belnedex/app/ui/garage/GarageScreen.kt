/*
 * Shows the user's saved vehicle profiles from GarageViewModel's state and swaps the whole screen
 * for an editor whenever that state holds a profile being edited. GarageScreen only reads state
 * and forwards taps to the view model (startEdit, startNew, delete, save, cancelEdit), so every
 * change comes back through the state flow. ProfileForm keeps each input as plain text in local
 * state seeded from the profile, and parses the text into numbers only when Save is pressed,
 * producing a copy of that profile. Field and NumField are internal helpers for a labelled block
 * and a digit-filtered text input.
 */
package com.belnedex.app.ui.garage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.app.ui.components.LoadingView
import com.belnedex.app.ui.components.ScreenHeader
import com.belnedex.app.ui.components.SurfaceCard
import com.belnedex.core.designsystem.BelnedexColors
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.model.VehicleProfile

/**
 * Your garage: lists the user's saved van profiles and opens an editor for adding or changing one.
 */
@Composable
fun GarageScreen(onBack: () -> Unit, viewModel: GarageViewModel = hiltViewModel()) {
    // Collects the flow only while the lifecycle is at least STARTED, so the screen stops reading
    // state in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val colors = BelnedexTheme.colors

    // A non-null editing profile takes over the screen; the return below stops the list from also
    // being composed, so list and editor never appear together.
    state.editing?.let { editing ->
        ProfileForm(
            initial = editing,
            saving = state.saving,
            error = state.error,
            onSave = viewModel::save,
            onCancel = viewModel::cancelEdit,
        )
        return
    }

    Column(Modifier.fillMaxWidth()) {
        ScreenHeader("Your garage", "Saved vans drive routing & water/waste", onBack)
        // While loading, the error text, the list and the add button are all hidden behind the
        // spinner.
        if (state.loading) {
            LoadingView()
        } else {
            Column(
                Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The same error value is also handed to the form, so it shows in whichever view
                // is active.
                state.error?.let { Text(it, color = colors.danger, fontSize = 13.sp) }

                if (state.profiles.isEmpty()) {
                    Text("No vans yet. Add one so the planner knows your size and off-grid endurance.",
                        color = colors.inkFaint, fontSize = 14.sp)
                }

                // Tapping anywhere on a card opens the editor for that profile.
                state.profiles.forEach { profile ->
                    SurfaceCard(Modifier.fillMaxWidth().clickable { viewModel.startEdit(profile) }) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(profile.name, color = colors.ink, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                                Text(summary(profile), color = colors.inkMuted, fontSize = 13.sp)
                            }
                            // A profile with no id has no delete action, so the tap does nothing
                            // for it.
                            IconButton(onClick = { profile.id?.let(viewModel::delete) }, modifier = Modifier.size(32.dp)) {
                                DeleteIcon(colors)
                            }
                        }
                    }
                }

                Button(onClick = viewModel::startNew, modifier = Modifier.fillMaxWidth()) {
                    PlusIcon()
                    Text("  Add another van", fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * Joins whichever of fuel, height and water days are set; for example fuel "diesel", heightM 2.9
 * and no water days give "diesel · 2.9m high", and a profile with none of them falls back to "tap
 * to edit".
 */
private fun summary(p: VehicleProfile): String = buildList {
    p.fuel?.let { add(it) }
    p.heightM?.let { add("${it}m high") }
    p.waterDays?.let { add("water ${it}d") }
}.joinToString(" · ").ifBlank { "tap to edit" }

@Composable
private fun ProfileForm(
    initial: VehicleProfile,
    saving: Boolean,
    error: String?,
    onSave: (VehicleProfile) -> Unit,
    onCancel: () -> Unit,
) {
    val colors = BelnedexTheme.colors
    // Keyed on initial, so every field resets to the new values when a different profile is passed
    // in; because copy is used, VehicleProfile is a data class and an equal profile keeps what the
    // user has typed.
    var name by remember(initial) { mutableStateOf(initial.name) }
    var height by remember(initial) { mutableStateOf(initial.heightM?.toString() ?: "") }
    var length by remember(initial) { mutableStateOf(initial.lengthM?.toString() ?: "") }
    var width by remember(initial) { mutableStateOf(initial.widthM?.toString() ?: "") }
    var weight by remember(initial) { mutableStateOf(initial.weightKg?.toString() ?: "") }
    // A missing fuel shows as diesel, and the save path always writes this value, so a saved
    // profile always has a fuel.
    var fuel by remember(initial) { mutableStateOf(initial.fuel ?: "diesel") }
    var water by remember(initial) { mutableStateOf(initial.waterDays?.toString() ?: "") }
    var power by remember(initial) { mutableStateOf(initial.powerDays?.toString() ?: "") }
    var waste by remember(initial) { mutableStateOf(initial.wasteDays?.toString() ?: "") }

    Column(Modifier.fillMaxWidth()) {
        // A null id marks a new profile; the header's back action cancels the edit instead of
        // leaving the garage.
        ScreenHeader(if (initial.id == null) "Add a van" else "Edit van", "Dimensions + off-grid endurance", onCancel)
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            error?.let { Text(it, color = colors.danger, fontSize = 13.sp) }

            Field("Name") {
                OutlinedTextField(
                    name, { name = it }, Modifier.fillMaxWidth(),
                    placeholder = { Text("Van name") },
                    singleLine = true,
                )
            }

            Field("Dimensions (m / kg)") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    NumField(height, { height = it }, "height", Modifier.weight(1f), decimal = true)
                    NumField(length, { length = it }, "length", Modifier.weight(1f), decimal = true)
                }
            }
            // Width and weight sit in their own row after the Dimensions block, so they have no
            // label above them.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                NumField(width, { width = it }, "width (m)", Modifier.weight(1f), decimal = true)
                NumField(weight, { weight = it }, "weight (kg)", Modifier.weight(1f), decimal = true)
            }

            Field("Fuel") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The chosen chip is shown only by its colour and weight; a stored fuel that
                    // is not one of these four highlights no chip, but it is kept unless a chip is
                    // tapped.
                    listOf("diesel", "petrol", "electric", "hybrid").forEach { option ->
                        val selected = fuel == option
                        Box(
                            Modifier.clickable { fuel = option }.padding(horizontal = 12.dp, vertical = 6.dp),
                        ) {
                            Text(option, color = if (selected) colors.accent else colors.inkMuted,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
                        }
                    }
                }
            }

            Field("Off-grid endurance (days)") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    NumField(water, { water = it }, "water", Modifier.weight(1f))
                    NumField(power, { power = it }, "power", Modifier.weight(1f))
                    NumField(waste, { waste = it }, "waste", Modifier.weight(1f))
                }
            }

            // Text that does not parse becomes null: "2.9" gives 2.9, while "" or "2..9" give
            // null, and a day count too large for Int also gives null. copy keeps the id and any
            // field the form does not edit. The button stays disabled while the name is blank or a
            // save is in progress.
            Button(
                onClick = {
                    onSave(initial.copy(
                        name = name.trim(),
                        heightM = height.toDoubleOrNull(),
                        lengthM = length.toDoubleOrNull(),
                        widthM = width.toDoubleOrNull(),
                        weightKg = weight.toDoubleOrNull(),
                        fuel = fuel,
                        waterDays = water.toIntOrNull(),
                        powerDays = power.toIntOrNull(),
                        wasteDays = waste.toIntOrNull(),
                    ))
                },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                enabled = name.isNotBlank() && !saving,
            ) { Text(if (saving) "Saving…" else "Save van") }

            // Same callback as the header back action, so both leave the form in the same way.
            OutlinedButton(
                onClick = onCancel, modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = colors.inkMuted),
            ) { Text("Cancel") }
        }
    }
}

@Composable
internal fun Field(label: String, content: @Composable () -> Unit) {
    // Puts the label above its content with a 6dp gap.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, color = BelnedexTheme.colors.inkMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        content()
    }
}

@Composable
internal fun NumField(
    value: String, onChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier, decimal: Boolean = false,
) {
    // Filtering in onValueChange means disallowed characters never reach state. Pasting "2,9 m"
    // into a decimal field leaves "29", and "3.5" in a whole-number field becomes "35". A minus
    // sign is always removed, so negative values cannot be entered. More than one '.' can still
    // get through, and such text then fails to parse on save.
    OutlinedTextField(
        value = value,
        // Keep digits only, plus '.' when decimals are allowed
        onValueChange = { onChange(it.filter { c -> c.isDigit() || (decimal && c == '.') }) },
        modifier = modifier, singleLine = true,
        placeholder = { Text(placeholder) },
        keyboardOptions = KeyboardOptions(keyboardType = if (decimal) KeyboardType.Decimal else KeyboardType.Number),
    )
}

@Composable
private fun DeleteIcon(colors: BelnedexColors) {
    // The description names the action for screen readers, since the button has no visible text.
    Icon(Icons.Outlined.Delete, contentDescription = "Delete van", tint = colors.danger)
}

@Composable
private fun PlusIcon() {
    // No description, because the button's own text already labels it.
    Icon(Icons.Filled.Add, contentDescription = null)
}

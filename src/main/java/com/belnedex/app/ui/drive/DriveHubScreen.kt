/*
 * Shows the map full-screen and, on request, a modal bottom sheet for choosing a trip day to
 * drive, with the data coming from DriveDaysViewModel. Tapping the map's travel-days action calls
 * loadTrips and then raises the local showDays flag, so the sheet opens while trips are loading.
 * The sheet reads four view-model flows: trips, expanded trip, fetched days per trip and the trip
 * now loading. Tapping a trip calls toggle with its id. Tapping a day clears showDays before
 * passing its coordinates and label to onStartDay. onStartNav goes straight through to MapScreen
 * without touching the sheet.
 */
package com.belnedex.app.ui.drive

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.app.ui.UiState
import com.belnedex.app.ui.map.MapScreen
import com.belnedex.core.designsystem.BelnedexTheme

/**
 * Drive tab — shows the map with a bottom sheet of travel days. Asking the map
 * for the days loads the trips and opens the sheet; picking a day closes the
 * sheet and hands the route to [onStartDay].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DriveHubScreen(
    onStartNav: (fLon: Double, fLat: Double, dLon: Double, dLat: Double, label: String) -> Unit,
    onStartDay: (fLon: Double, fLat: Double, dLon: Double, dLat: Double, label: String) -> Unit,
    daysVm: DriveDaysViewModel = hiltViewModel(),
) {
    // The sheet is composed only while this is true, and both paths that close it (dismiss and
    // picking a day) set it back to false.
    var showDays by remember { mutableStateOf(false) }
    // This is remembered outside the if, so the same sheet state object is reused each time the
    // sheet opens.
    val sheetState = rememberModalBottomSheetState()

    Box(modifier = Modifier.fillMaxSize()) {
        // The map fills the screen.
        MapScreen(
            onStartNav = onStartNav,
            onOpenTravelDays = {
                daysVm.loadTrips()
                showDays = true
            },
        )

        // Bottom sheet lists travel days; picking one starts that day.
        if (showDays) {
            // Swiping down or tapping the scrim only clears showDays; it leaves the view model's
            // trips and expanded state untouched, so reopening shows them again until loadTrips
            // updates the flows.
            ModalBottomSheet(
                onDismissRequest = { showDays = false },
                sheetState = sheetState,
            ) {
                // The sheet gets the same view-model instance whose loadTrips was just called, so
                // it observes that request's result.
                TravelDaysSheet(
                    daysVm = daysVm,
                    onStartDay = { fLon, fLat, dLon, dLat, label ->
                        showDays = false
                        // Close the sheet, then hand the day to the caller.
                        onStartDay(fLon, fLat, dLon, dLat, label)
                    },
                )
            }
        }
    }
}

// =====================================================================
// Travel-days picker (bottom sheet)
// =====================================================================

@Composable
private fun TravelDaysSheet(
    daysVm: DriveDaysViewModel,
    onStartDay: (fLon: Double, fLat: Double, dLon: Double, dLat: Double, label: String) -> Unit,
) {
    val colors = BelnedexTheme.colors
    // Each flow is collected with lifecycle awareness. expanded and loadingTrip each hold a single
    // trip id, so at most one trip row is open and at most one shows a spinner at a time.
    val tripsState by daysVm.trips.collectAsStateWithLifecycle()
    val expanded by daysVm.expanded.collectAsStateWithLifecycle()
    val daysState by daysVm.days.collectAsStateWithLifecycle()
    val loadingTrip by daysVm.loadingTrip.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(bottom = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "Start a travel day",
            color = colors.ink,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(bottom = 12.dp),
        )
        // Binding the state to a local val lets the smart cast reach message and data in the
        // branches below.
        when (val state = tripsState) {
            is UiState.Loading -> {
                Row(
                    Modifier.padding(vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    Text(
                        "  Loading trips…",
                        color = colors.inkMuted,
                        fontSize = 14.sp,
                    )
                }
            }

            is UiState.Error -> {
                Text(
                    text = state.message,
                    color = colors.danger,
                    fontSize = 14.sp,
                )
            }

            is UiState.Success -> {
                val list = state.data
                // A successful but empty result shows a hint instead of an empty list.
                if (list.isEmpty()) {
                    Text(
                        "No trips yet — plan one from the Trips tab.",
                        color = colors.inkMuted,
                        fontSize = 14.sp,
                    )
                } else {
                    // The height cap keeps a long trip list scrolling inside the sheet rather than
                    // stretching it past the screen.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 420.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        // Ids serve as stable item keys and must be unique, because LazyColumn
                        // rejects duplicate keys. The days passed in are null until that trip's
                        // days have been put into the map.
                        items(list, key = { it.id }) { trip ->
                            TripDaysRow(
                                title = trip.title,
                                expanded = expanded == trip.id,
                                loading = loadingTrip == trip.id,
                                days = daysState[trip.id],
                                onToggle = { daysVm.toggle(trip.id) },
                                onStartDay = onStartDay,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** A trip of the sheet: tapping it shows or hides its drivable days; tapping a day starts it. */
@Composable
private fun TripDaysRow(
    title: String,
    expanded: Boolean,
    loading: Boolean,
    days: List<DriveDay>?,
    onToggle: () -> Unit,
    onStartDay: (fLon: Double, fLat: Double, dLon: Double, dLat: Double, label: String) -> Unit,
) {
    val colors = BelnedexTheme.colors
    Column(Modifier.fillMaxWidth()) {
        // The whole header row is the tap target for showing or hiding the trip's days.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, color = colors.ink, fontSize = 16.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
            // This spinner appears only on the trip whose id matches loadingTrip.
            if (loading) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        }
        // The days show once fetched; until then the spinner above stands for them.
        if (expanded && days != null) {
            // A fetched but empty list shows this note, and the forEach below then draws nothing.
            if (days.isEmpty()) {
                Text("No drivable days", color = colors.inkFaint, fontSize = 14.sp, modifier = Modifier.padding(start = 12.dp, bottom = 8.dp))
            }
            // Each day passes its origin, destination and label in the same order as the
            // onStartDay parameters, so the caller can start routing without looking the day up
            // again.
            days.forEach { day ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onStartDay(day.fromLon, day.fromLat, day.destLon, day.destLat, day.label) }
                        .padding(start = 12.dp, top = 8.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(day.label, color = colors.ink, fontSize = 15.sp)
                        // The date line is drawn only when the day has a date.
                        day.date?.let { Text(it, color = colors.inkMuted, fontSize = 12.sp) }
                    }
                    // dayIndex is shown one-based, so a dayIndex of 0 reads "Day 1" and 4 reads
                    // "Day 5".
                    Text("Day ${day.dayIndex + 1}", color = colors.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/*
 * Builds a full-screen dialog where the user assembles an ordered list of route stops over a map,
 * then hands that list back through onDone. The view model owns all the data: its state and POI
 * flows are collected here, and every tap, search, GPS request and list edit is forwarded to one
 * of its methods. The search box text is the only state kept in the UI. WaypointSheet and
 * WaypointRow hold no state and report rows by position, which the dialog turns into view model
 * calls.
 */
package com.belnedex.app.ui.map

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.model.PickedWaypoint
import com.belnedex.core.model.Place

/**
 * Full-screen waypoint picker: a map + top search bar (search + GPS) + bottom
 * numbered waypoint list with anchor/reorder/remove/save-pin. Tap map / search / GPS
 * all add stops. [onDone] returns the PickedWaypoint list.
 */
@Composable
fun WaypointPickerDialog(
    viewModel: WaypointPickerViewModel,
    onDone: (List<PickedWaypoint>) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = BelnedexTheme.colors
    val context = LocalContext.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so view
    // model updates pause while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val pois by viewModel.poisGeoJson.collectAsStateWithLifecycle()

    val size = state.waypoints.size
    // Keyed on the stop count, so firstCoord() is re-read only when a stop is added or removed.
    // Reordering or toggling an anchor keeps the earlier value.
    val first = remember(size) { viewModel.firstCoord() }

    // Only a grant triggers useCurrentLocation. A denial does nothing here, so the user sees no
    // message from this callback.
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.useCurrentLocation()
    }

    // usePlatformDefaultWidth = false lets the dialog fill the screen width.
    // decorFitsSystemWindows = false lets content draw behind the system bars, which is why the
    // overlay and the Done button add their own bar padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // Children of this Box are drawn in order, so the map must come first. With no stops the
        // map opens on the 15.0, 59.0 fallback at zoom 4.5. Once a stop exists it opens on that
        // stop's coordinate at zoom 8.5. routeGeoJson is null, so no route line is drawn in this
        // picker.
        Box(Modifier.fillMaxSize().background(colors.surface)) {
            // The search bar and the waypoint sheet sit on top of the map.
            MapCanvas(
                poisGeoJson = pois,
                picksGeoJson = state.markersGeoJson,
                connectorGeoJson = state.connectorGeoJson,
                routeGeoJson = null,
                onBoundsChanged = viewModel::onBoundsChanged,
                onMapTap = viewModel::dropPin,
                onPoiTap = { p -> viewModel.addPoi(p.id, p.name, p.category, p.lon, p.lat) },
                initialCenterLon = first?.lon ?: 15.0,
                initialCenterLat = first?.lat ?: 59.0,
                initialZoom = if (first != null) 8.5 else 4.5,
                modifier = Modifier.fillMaxSize(),
            )

            // The GPS button checks ACCESS_FINE_LOCATION first. If it is already granted,
            // useCurrentLocation runs at once. Otherwise the permission request is launched, and
            // its callback above makes the same call. Cancel goes straight to onDismiss, so no
            // stops are returned.
            SearchOverlay(
                results = state.searchResults,
                onSearch = { viewModel.search(it) },
                onPick = { p ->
                    viewModel.addPlace(p)
                },
                onUseLocation = {
                    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
                    if (granted) viewModel.useCurrentLocation()
                    else permLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                },
                onCancel = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .padding(12.dp),
            )

            // Rows report only their own index, and the move lambdas turn it into a from/to pair.
            // For example, Move up on row 2 becomes move(2, 1). onDone reads viewModel.result()
            // when the button is clicked, not when the dialog is composed.
            WaypointSheet(
                waypoints = state.waypoints,
                error = state.error,
                onMoveUp = { viewModel.move(it, it - 1) },
                onMoveDown = { viewModel.move(it, it + 1) },
                onToggleAnchor = { viewModel.toggleAnchor(it) },
                onRemove = { viewModel.remove(it) },
                onSavePin = { viewModel.saveAsCustomPin(it) },
                onDone = { onDone(viewModel.result()) },
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
            )
        }
    }
}

/**
 * Every edit to the field calls onSearch with the full text, so a search request goes out on each
 * keystroke. The results list is supplied by the caller.
 */
@Composable
private fun SearchOverlay(
    results: List<Place>,
    onSearch: (String) -> Unit,
    onPick: (Place) -> Unit,
    onUseLocation: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = BelnedexTheme.colors
    // Plain remember keeps the text only while this composable stays in composition. It is not
    // restored after the activity is recreated.
    var query by remember { mutableStateOf("") }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(colors.surfaceRaised)
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Pick your route", Modifier.weight(1f), color = colors.ink, fontWeight = FontWeight.SemiBold)
            IconButton(onClick = onCancel) { Icon(Icons.Filled.Close, "Cancel", tint = colors.inkMuted) }
        }
        Row(verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(top = 4.dp)) {
            // ImeAction.Search only sets the keyboard's action key. No keyboardActions handler is
            // given, so pressing that key does nothing extra, since searching already happens on
            // each change.
            OutlinedTextField(
                value = query,
                onValueChange = { query = it; onSearch(it) },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Search places") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            )
            OutlinedButton(onClick = onUseLocation, modifier = Modifier.padding(start = 8.dp)) { Text("GPS") }
        }
        // The results panel is left out entirely when the list is empty. When shown, it grows to
        // at most 180dp and scrolls beyond that.
        if (results.isNotEmpty()) {
            Column(
                Modifier.fillMaxWidth().heightIn(max = 180.dp).verticalScroll(rememberScrollState()).padding(top = 4.dp),
            ) {
                for (place in results) {
                    // Picking a place clears the field locally before adding the place. That clear
                    // does not go through onValueChange, so onSearch is not called with an empty
                    // query.
                    Text(
                        place.name,
                        Modifier.fillMaxWidth()
                            .clickable { query = ""; onPick(place) }
                            .padding(vertical = 10.dp),
                        color = colors.ink, fontSize = 14.sp,
                    )
                }
            }
        }
    }
}

/**
 * Lays out the optional error line, the stop list or an empty-state hint, and the Done button.
 * Every row callback is passed that row's current index.
 */
@Composable
private fun WaypointSheet(
    waypoints: List<PickedWaypoint>,
    error: String?,
    onMoveUp: (Int) -> Unit,
    onMoveDown: (Int) -> Unit,
    onToggleAnchor: (Int) -> Unit,
    onRemove: (Int) -> Unit,
    onSavePin: (Int) -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = BelnedexTheme.colors
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(colors.surfaceRaised)
            .padding(16.dp),
    ) {
        // A failed GPS fix or pin save, above the stops.
        error?.let { Text(it, color = colors.danger, fontSize = 13.sp, modifier = Modifier.padding(bottom = 8.dp)) }
        // The Done button below is shown and enabled even with no stops, so onDone can return an
        // empty list.
        if (waypoints.isEmpty()) {
            Text("Tap the map, search, or use GPS to add stops.", color = colors.inkFaint, fontSize = 14.sp)
        } else {
            // heightIn(max = 240.dp) caps the list so the sheet cannot cover the whole map. Longer
            // lists scroll inside it.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The key joins position and label, so duplicate labels still get unique keys.
                // Moving a stop changes its key: swapping A and B turns "0:A","1:B" into
                // "0:B","1:A". Compose therefore treats moved rows as new items.
                itemsIndexed(waypoints, key = { i, w -> "$i:${w.label}" }) { i, w ->
                    WaypointRow(
                        index = i, wp = w,
                        canUp = i > 0, canDown = i < waypoints.size - 1,
                        onUp = { onMoveUp(i) }, onDown = { onMoveDown(i) },
                        onToggleAnchor = { onToggleAnchor(i) }, onRemove = { onRemove(i) },
                        onSavePin = { onSavePin(i) },
                    )
                }
            }
        }
        // The label counts stops. An empty list shows "Done", one stop shows "Done · 1 stop", and
        // three show "Done · 3 stops".
        Button(
            onClick = onDone,
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp).navBarPad(),
            colors = ButtonDefaults.buttonColors(containerColor = colors.accent, contentColor = colors.accentContrast),
        ) { Text(if (waypoints.isEmpty()) "Done" else "Done · ${waypoints.size} stop${if (waypoints.size == 1) "" else "s"}") }
    }
}

/**
 * Shows one stop with its 1-based number. The subtitle depends on the stop: a stop without
 * coordinates gets the typed-text note, a stop with coordinates and a poiId gets "saved pin", and
 * a coordinate stop without a poiId gets no subtitle and shows the save button instead.
 */
@Composable
private fun WaypointRow(
    index: Int,
    wp: PickedWaypoint,
    canUp: Boolean,
    canDown: Boolean,
    onUp: () -> Unit,
    onDown: () -> Unit,
    onToggleAnchor: () -> Unit,
    onRemove: () -> Unit,
    onSavePin: () -> Unit,
) {
    val colors = BelnedexTheme.colors
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colors.surfaceSunken)
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        // index is 0-based, so the first stop is shown as 1.
        Text("${index + 1}", Modifier.padding(end = 10.dp), color = colors.accent, fontWeight = FontWeight.SemiBold)
        Column(Modifier.weight(1f)) {
            // maxLines = 1 keeps every row the same height, even for long labels.
            Text(wp.label, color = colors.ink, fontSize = 14.sp, maxLines = 1)
            if (!wp.hasCoords) {
                Text("typed — will be geocoded", color = colors.inkFaint, fontSize = 11.sp)
            } else if (wp.poiId != null) {
                Text("saved pin", color = colors.positive, fontSize = 11.sp)
            }
        }
        // Save-pin: only for coordinate stops not already a saved pin.
        if (wp.hasCoords && wp.poiId == null) {
            IconButton(onClick = onSavePin, modifier = Modifier.size(32.dp)) {
                Icon(Icons.Filled.BookmarkBorder, "Save as custom pin", tint = colors.inkFaint)
            }
        }
        // The anchor button is always shown and only flips the flag through the view model. A
        // filled star in the warning colour marks an anchored stop.
        IconButton(onClick = onToggleAnchor, modifier = Modifier.size(32.dp)) {
            Icon(
                if (wp.isAnchor) Icons.Filled.Star else Icons.Filled.StarBorder,
                "Anchor", tint = if (wp.isAnchor) colors.warning else colors.inkFaint,
            )
        }
        // enabled = false blocks clicks on the first row, so move(0, -1) is never sent. The faint
        // tint only signals that state.
        IconButton(onClick = onUp, enabled = canUp, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Filled.KeyboardArrowUp, "Move up", tint = if (canUp) colors.inkMuted else colors.inkFaint)
        }
        // Disabled on the last row for the same reason, so no move past the end is sent.
        IconButton(onClick = onDown, enabled = canDown, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Filled.KeyboardArrowDown, "Move down", tint = if (canDown) colors.inkMuted else colors.inkFaint)
        }
        // Removal takes effect at once, with no confirmation step here.
        IconButton(onClick = onRemove, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Filled.Close, "Remove", tint = colors.inkFaint)
        }
    }
}

/**
 * Keeps the Done button above the navigation bar, which the dialog draws under, with 8dp more
 * below it, after its 12dp top padding.
 */
private fun Modifier.navBarPad(): Modifier = this.then(Modifier.navigationBarsPadding().padding(bottom = 8.dp))

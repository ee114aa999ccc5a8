/*
 * Shows a full-screen map with a route planner panel laid over its top edge. Two view model flows
 * feed the screen: the points-of-interest GeoJSON and the planner state. Map taps,
 * point-of-interest taps, searches, result picks, the current-location request and clearing are
 * all passed to the view model. The view model then publishes new planner state, which redraws the
 * chosen endpoints, the route and the summary. Starting navigation hands the chosen coordinates
 * and destination label to the caller.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Route
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.model.Place
import com.belnedex.core.nav.LngLat

/**
 * Full-screen map with POI markers and a route planner overlay (current location
 * or map tap as start, search or tap for the destination). The drawn route hands
 * off to navigation via [onStartNav].
 */
@Composable
fun MapScreen(
    onStartNav: (startLon: Double, startLat: Double, destLon: Double, destLat: Double, destName: String) -> Unit = { _, _, _, _, _ -> },
    onOpenTravelDays: () -> Unit = {},
    viewModel: MapViewModel = hiltViewModel(),
) {
    // Collecting with the lifecycle pauses collection while the screen is below STARTED, and
    // recomposes whenever either flow emits a new value.
    val geoJson by viewModel.poisGeoJson.collectAsStateWithLifecycle()
    val p by viewModel.planner.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The launcher has to be registered during composition and is remembered across
    // recompositions. A denied permission does nothing, so the origin simply stays as it was.
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.useCurrentLocation()
    }
    // If fine location is already granted, the system dialog is skipped. Otherwise the launcher
    // asks for it and continues in the callback above.
    fun requestCurrentLocation() {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) viewModel.useCurrentLocation() else permLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The endpoint GeoJSON is rebuilt from the planner's origin and destination on every
        // recomposition. No connector line is drawn on this screen.
        MapCanvas(
            poisGeoJson = geoJson,
            picksGeoJson = endpointsGeoJson(p.origin, p.dest),
            connectorGeoJson = null,
            routeGeoJson = p.routeGeoJson,
            onBoundsChanged = viewModel::onBoundsChanged,
            onMapTap = viewModel::onMapTap,
            modifier = Modifier.fillMaxSize(),
            onPoiTap = { poi -> viewModel.onPoiTap(poi.lon, poi.lat, poi.name) },
        )

        // The overlay is declared after the canvas in the Box, so it draws on top of the map,
        // under the status bar inset.
        RoutePlannerOverlay(
            planner = p,
            onOpenTravelDays = onOpenTravelDays,
            onUseCurrentLocation = ::requestCurrentLocation,
            onSearch = viewModel::search,
            onPickResult = { viewModel.setDest(it.lon, it.lat, it.name) },
            onStart = {
                val o = p.origin
                val d = p.dest
                if (o != null && d != null) {
                    // The origin and destination come from the planner state captured in this
                    // composition. If either is null the tap is ignored, and a missing label
                    // becomes "Destination".
                    onStartNav(o.lon, o.lat, d.lon, d.lat, p.destLabel ?: "Destination")
                }
            },
            onClear = viewModel::clearRoute,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(12.dp),
        )
    }
}

/** A GeoJSON FeatureCollection of labelled origin ("A") / dest ("B") points. */
private fun endpointsGeoJson(origin: LngLat?, dest: LngLat?): String {
    // Origin comes first, then destination. An origin alone yields one feature labelled A, and
    // neither yields an empty features array. Coordinates are written longitude first, as GeoJSON
    // requires, and only numbers and the fixed labels are interpolated into the JSON.
    val feats = buildList {
        origin?.let { add(it to "A") }
        dest?.let { add(it to "B") }
    }.joinToString(",") { (p, lbl) ->
        """{"type":"Feature","properties":{"lbl":"$lbl"},"geometry":{"type":"Point","coordinates":[${p.lon},${p.lat}]}}"""
    }
    // With no endpoints this returns a FeatureCollection whose features list is empty, so the map
    // draws no pins.
    return """{"type":"FeatureCollection","features":[$feats]}"""
}

/**
 * Renders the panel entirely from the planner state except for the search text, and reports every
 * action through its callbacks.
 */
@Composable
private fun RoutePlannerOverlay(
    planner: MapViewModel.PlannerState,
    onOpenTravelDays: () -> Unit,
    onUseCurrentLocation: () -> Unit,
    onSearch: (String) -> Unit,
    onPickResult: (Place) -> Unit,
    onStart: () -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = BelnedexTheme.colors
    // The query lives only in this composition: picking a result overwrites it and Clear empties
    // it. It is held with remember rather than rememberSaveable, so it does not survive activity
    // recreation.
    var query by remember { mutableStateOf("") }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(colors.surfaceRaised)
            .padding(16.dp),
    ) {
        TextButton(onClick = onOpenTravelDays, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Filled.Route, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
            Text("Start a saved travel day", color = colors.accent)
        }
        Text("From", color = colors.inkMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Row(modifier = Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // Until an origin exists a faint hint stands in for the label, so the row always has
            // text.
            Text(
                text = planner.originLabel ?: "Tap the map to set a start",
                modifier = Modifier.weight(1f),
                color = if (planner.originLabel != null) colors.ink else colors.inkFaint,
                fontSize = 15.sp,
            )
            OutlinedButton(onClick = onUseCurrentLocation) { Text("Current") }
        }

        Text("To", modifier = Modifier.padding(top = 12.dp), color = colors.inkMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        // The chosen destination line appears only once a destination is set, above the search
        // field.
        if (planner.dest != null) {
            Text(text = planner.destLabel ?: "Destination", modifier = Modifier.padding(top = 4.dp), color = colors.ink, fontSize = 15.sp)
        }
        // Every keystroke triggers a search, with no debouncing here. No keyboard action is
        // attached, so the IME Search key does nothing beyond its default.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it; onSearch(it) },
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            singleLine = true,
            placeholder = { Text("Search coffee, food, a camp…") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        )
        // The result list is capped at 180dp and scrolls beyond that. Tapping a result copies its
        // name into the field and sets it as the destination.
        if (planner.searchResults.isNotEmpty()) {
            Column(modifier = Modifier.fillMaxWidth().heightIn(max = 180.dp).verticalScroll(rememberScrollState()).padding(top = 4.dp)) {
                planner.searchResults.forEach { place ->
                    Text(
                        text = place.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { query = place.name; onPickResult(place) }
                            .padding(vertical = 10.dp),
                        color = colors.ink,
                        fontSize = 14.sp,
                    )
                }
            }
        }

        // Loading takes precedence over an error, and an error over the distance summary. For
        // example, 12.34 km and 135.7 minutes give 135 minutes, which is 2h 15m, so "12.3 km · 2h
        // 15m". Missing minutes show as 0h 0m. The default locale's decimal separator is used.
        val summary = when {
            planner.loading -> "Finding route…"
            planner.error != null -> planner.error
            planner.summaryKm != null -> {
                val h = (planner.summaryMin?.toInt() ?: 0) / 60
                val m = (planner.summaryMin?.toInt() ?: 0) % 60
                "%.1f km · %dh %dm".format(planner.summaryKm, h, m)
            }
            else -> null
        }
        // Nothing is shown when there is no route, no error and nothing loading.
        if (summary != null) {
            Text(
                summary,
                modifier = Modifier.padding(top = 12.dp),
                color = if (planner.error != null) colors.danger else colors.ink,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        Row(modifier = Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Clearing empties the local query first, because the view model does not own that
            // text.
            OutlinedButton(onClick = { query = ""; onClear() }, modifier = Modifier.weight(1f)) { Text("Clear") }
            // The button is enabled only when the planner reports ready and a route geometry
            // exists. The onStart callback also checks that both endpoints are set.
            Button(
                onClick = onStart,
                modifier = Modifier.weight(1f),
                enabled = planner.ready && planner.routeGeoJson != null,
                colors = ButtonDefaults.buttonColors(containerColor = colors.accent, contentColor = colors.accentContrast),
            ) { Text("Start navigation") }
        }
    }
}

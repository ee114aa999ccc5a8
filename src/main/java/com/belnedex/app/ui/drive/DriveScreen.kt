/*
 * Renders the turn-by-turn drive view from the snapshots in DriveViewModel.state: a spinner, an
 * error with retry, or the map with a maneuver banner and a trip HUD stacked on top. Text from
 * viewModel.speak is spoken through a TextToSpeech engine that lives as long as the screen.
 * Location permission decides whether GPS is enabled at once or the user is prompted, and the HUD
 * badge switches between GPS and simulation. DriveMap hosts a MapView whose style loads
 * asynchronously, and the route and camera effects are keyed on a style-ready flag so they run
 * again once loading finishes.
 */
package com.belnedex.app.ui.drive

import android.Manifest
import android.content.pm.PackageManager
import android.speech.tts.TextToSpeech
import android.view.Gravity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.app.ui.components.ErrorView
import com.belnedex.app.ui.components.LoadingView
import com.belnedex.core.BuildConfig
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.designsystem.NightColors
import com.belnedex.core.designsystem.NightMapTokens
import com.belnedex.core.map.MapStyleFactory
import com.belnedex.core.model.Lane
import com.belnedex.core.nav.LngLat
import java.util.Locale
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource

/**
 * In-motion turn-by-turn view: 3D MapLibre map, maneuver banner with lanes, trip HUD and
 * spoken instructions via the platform TTS engine.
 */
@Composable
fun DriveScreen(onExit: () -> Unit, viewModel: DriveViewModel = hiltViewModel()) {
    // Each new state emission recomposes the screen, and every child reads from this one snapshot.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The platform TTS engine is created once per screen lifetime via remember, and shut down
    // when we leave.
    val tts = remember {
        // lateinit lets the init callback refer to the engine that is still being constructed. The
        // language is set only on SUCCESS; otherwise the engine's default language stays.
        lateinit var engine: TextToSpeech
        engine = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) engine.language = Locale.US
        }
        engine
    }
    DisposableEffect(Unit) { onDispose { tts.shutdown() } }
    LaunchedEffect(Unit) {
        // QUEUE_FLUSH drops anything still queued or being spoken, so only the newest instruction
        // is heard. This collector is cancelled when the screen leaves composition.
        viewModel.speak.collect { text -> tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null) }
    }

    // Ask for location once; the real GPS source is only enabled when the permission is granted.
    var hasLocation by remember {
        // This is read once from the current grant. After that, only the permission result
        // callback changes it.
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        hasLocation = granted
        // On denial hasLocation stays false and GPS is not enabled, so the view model keeps its
        // current mode.
        if (granted) viewModel.enableGps()
    }
    LaunchedEffect(Unit) {
        // Runs once on first entry. With permission already granted it enables GPS directly;
        // otherwise the prompt's callback enables GPS if the user grants it.
        if (hasLocation) viewModel.enableGps() else permLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    BelnedexTheme(dark = true) { // drive mode is always night
        Box(modifier = Modifier.fillMaxSize().background(NightColors.surface)) {
            // Loading is checked before error, so a loading snapshot shows the spinner even when
            // it also carries an error. The !! below relies on this null check against the same
            // snapshot.
            when {
                state.loading -> LoadingView()
                state.error != null -> ErrorView(state.error!!, onRetry = viewModel::load)
                else -> {
                    // The map is declared first in the Box, so the banner and HUD declared after
                    // it draw on top.
                    DriveMap(state.routeGeoJson, state.position, state.bearing)

                    // Own-position puck pinned at screen centre; the chase camera keeps the
                    // user position there.
                    if (!state.arrived && state.position != null) CarPuck(Modifier.align(Alignment.Center))

                    // While rerouting, the fixed text replaces the instruction. The banner
                    // therefore still shows even when state.instruction is null, since it hides
                    // itself only for a null instruction.
                    ManeuverBanner(
                        instruction = if (state.rerouting) "Rerouting…" else state.instruction,
                        meters = state.metersToNext,
                        arrived = state.arrived,
                        lanes = state.lanes,
                        modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(12.dp),
                    )

                    TripHud(
                        remainingKm = state.remainingKm,
                        etaMinutes = state.etaMinutes,
                        arrived = state.arrived,
                        destLabel = state.destLabel,
                        mode = state.mode,
                        onToggleMode = {
                            if (state.mode == DriveMode.GPS) {
                                // In GPS mode the badge switches to simulation. Otherwise it
                                // enables GPS when permission is held, or prompts again.
                                viewModel.enableSimulation()
                            } else if (hasLocation) {
                                viewModel.enableGps()
                            } else {
                                permLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                            }
                        },
                        onExit = onExit,
                        modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp).fillMaxWidth(),
                    )
                }
            }
        }
    }
}

/**
 * Keeps one MapView for the composition. mapRef and styleReady carry the map and its load status
 * from the async callbacks to the effects below.
 */
@Composable
private fun DriveMap(routeGeoJson: String?, position: LngLat?, bearing: Double) {
    val context = LocalContext.current
    // MapLibre is initialised before the MapView on the next line is constructed, and remember
    // keeps this to once per composition.
    remember { MapLibre.getInstance(context) }
    val mapView = remember { MapView(context) }
    val mapRef = remember { mutableStateOf<MapLibreMap?>(null) }
    val styleReady = remember { mutableStateOf(false) }

    // AndroidView lifecycle management — side effect, not rendering.
    DisposableEffect(Unit) {
        // The view is driven through create, start and resume by hand and torn down in reverse on
        // dispose. No saved instance state is restored.
        mapView.onCreate(null); mapView.onStart(); mapView.onResume()
        onDispose { mapView.onPause(); mapView.onStop(); mapView.onDestroy() }
    }

    // One-shot: wire the async style load once and cache the MapLibreMap reference.
    LaunchedEffect(mapView) {
        // mapRef is set before the style finishes loading, so the camera effect can find a map
        // while styleReady is still false.
        mapView.getMapAsync { map ->
            mapRef.value = map
            // Keep the compass at top-end, but below the maneuver banner.
            val d = context.resources.displayMetrics.density
            map.uiSettings.isCompassEnabled = true
            map.uiSettings.isCompassFadeFacingNorth = false
            map.uiSettings.setCompassGravity(Gravity.TOP or Gravity.END)
            // The margins are dp converted to pixels. For example, at density 2.75 the top margin
            // is 363 px and the right margin is 44 px.
            map.uiSettings.setCompassMargins(/*left*/ 0, /*top*/ (132 * d).toInt(), /*right*/ (16 * d).toInt(), /*bottom*/ 0)
            val style = MapStyleFactory.topoStyle(NightMapTokens, BuildConfig.TILES_BASE_URL)
            // styleReady turns true only in the style-loaded callback, which restarts both effects
            // keyed on it.
            map.setStyle(Style.Builder().fromJson(style)) { styleReady.value = true }
        }
    }

    // When the route changes (or style becomes ready), push the new GeoJSON into the source.
    // This runs only when routeGeoJson or styleReady.value changes — not every frame.
    LaunchedEffect(routeGeoJson, styleReady.value) {
        // Each missing piece just ends this run. mapRef is not a key, but it is always set before
        // styleReady flips, so the rerun triggered by that flip can see the map.
        val json = routeGeoJson ?: return@LaunchedEffect
        val map = mapRef.value ?: return@LaunchedEffect
        val style = map.style ?: return@LaunchedEffect // style not yet loaded
        // If the loaded style has no GeoJSON source named "route", the update is silently skipped.
        val source = style.getSourceAs<GeoJsonSource>("route") ?: return@LaunchedEffect
        source.setGeoJson(json)
    }

    // When the position changes (or style becomes ready), ease the camera to follow the user
    // (chase-cam at zoom ~15.5).
    LaunchedEffect(position, styleReady.value) {
        // bearing is not a key of this effect, so a bearing change alone does not move the camera;
        // it is applied with the next position change.
        val pos = position ?: return@LaunchedEffect
        val map = mapRef.value ?: return@LaunchedEffect
        // Zoom and tilt are fixed. Only target and bearing come from the inputs, and the camera
        // eases to them over 600 ms.
        map.easeCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(LatLng(pos.lat, pos.lon))
                    .zoom(15.5)
                    .tilt(55.0)
                    .bearing(bearing)
                    .build(),
            ),
            600,
        )
    }

    // The factory returns the remembered view, so the same MapView survives recomposition. All
    // updates go through the effects above rather than an update lambda.
    AndroidView(
        factory = { mapView },
        modifier = Modifier.fillMaxSize(),
    )
}

@Composable
private fun ManeuverBanner(instruction: String?, meters: Int, arrived: Boolean, lanes: List<Lane>, modifier: Modifier = Modifier) {
    // A null instruction renders no banner at all.
    if (instruction == null) return
    val c = BelnedexTheme.colors
    Column(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(c.surfaceRaised).padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // After arrival the distance is hidden, and so is the lane bar below.
            if (!arrived) Text(formatDistance(meters), color = c.accent, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(end = 16.dp))
            Text(instruction, color = c.ink, fontSize = 17.sp, fontWeight = FontWeight.Medium)
        }
        if (!arrived && lanes.isNotEmpty()) {
            LaneBar(lanes, modifier = Modifier.padding(top = 12.dp))
        }
    }
}

@Composable
private fun TripHud(
    remainingKm: Double,
    etaMinutes: Int,
    arrived: Boolean,
    destLabel: String,
    mode: DriveMode,
    onToggleMode: () -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = BelnedexTheme.colors
    // A 999 dp radius exceeds half the row's height, which gives the row fully rounded pill ends.
    Row(
        modifier = modifier.clip(RoundedCornerShape(999.dp)).background(c.surfaceRaised).padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // GPS/SIM badge — only while actively driving (hidden once arrived).
        if (!arrived) {
            val label = if (mode == DriveMode.GPS) "GPS" else "SIM"
            val color = if (mode == DriveMode.GPS) c.accent else c.inkMuted
            Text(
                text = label,
                color = color,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(c.surfaceSunken)
                    .clickable(onClick = onToggleMode)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            )
            // The end padding gives the Spacer a width of 12 dp, separating the badge from the
            // trip text.
            Spacer(Modifier.padding(end = 12.dp))
        }
        Column(Modifier.weight(1f)) {
            if (arrived) {
                Text("Arrived", color = c.positive, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                Text(destLabel, color = c.inkMuted, fontSize = 13.sp)
            } else {
                // "%.0f" rounds to whole kilometres using the default locale, so 12.6 shows as "13
                // km".
                Text("$etaMinutes min  ·  ${"%.0f".format(remainingKm)} km", color = c.ink, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                Text("to $destLabel", color = c.inkMuted, fontSize = 13.sp)
            }
        }
        // Explicit end/exit-drive affordance. Always rendered, in both simulation and GPS mode,
        // at 44dp square.
        IconButton(
            onClick = onExit,
            modifier = Modifier.size(44.dp).clip(CircleShape).background(c.accent),
        ) { Icon(Icons.Filled.Close, contentDescription = "End navigation", tint = c.accentContrast) }
    }
}

/**
 * Distances under 1000 show as whole metres and larger ones as kilometres with one decimal. For
 * example, 999 gives "999 m" and 1540 gives "1.5 km".
 */
private fun formatDistance(meters: Int) = if (meters >= 1000) "%.1f km".format(meters / 1000.0) else "$meters m"

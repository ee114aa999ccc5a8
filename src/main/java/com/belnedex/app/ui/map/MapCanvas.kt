/*
 * Hosts a MapLibre MapView inside Compose, runs its lifecycle, and pushes GeoJSON strings into
 * named style sources. The map arrives asynchronously from getMapAsync into mapRef, which starts
 * the style effect keyed on theme and map. The style callback adds the connector and picks sources
 * and layers, then sets styleReady, which restarts the four data effects so each source gets
 * current data. Camera-idle reports visible bounds only at zoom 9 or above. Taps are hit-tested
 * against the "pois" layer and routed to onPoiTap or onMapTap.
 */
package com.belnedex.app.ui.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.belnedex.core.BuildConfig
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.designsystem.mapTokensFor
import com.belnedex.core.map.MapStyleFactory
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory.circleColor
import org.maplibre.android.style.layers.PropertyFactory.circleRadius
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeColor
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeWidth
import org.maplibre.android.style.layers.PropertyFactory.lineColor
import org.maplibre.android.style.layers.PropertyFactory.lineDasharray
import org.maplibre.android.style.layers.PropertyFactory.lineOpacity
import org.maplibre.android.style.layers.PropertyFactory.lineWidth
import org.maplibre.android.style.layers.PropertyFactory.textAllowOverlap
import org.maplibre.android.style.layers.PropertyFactory.textColor
import org.maplibre.android.style.layers.PropertyFactory.textField
import org.maplibre.android.style.layers.PropertyFactory.textFont
import org.maplibre.android.style.layers.PropertyFactory.textIgnorePlacement
import org.maplibre.android.style.layers.PropertyFactory.textSize
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource

/**
 * The style callback adds sources and layers under these ids, and the data effects look them up by
 * the same ids, so both sides must agree.
 */
private const val SOURCE_PICKS  = "picks"
private const val SOURCE_CONNECTOR = "connector"
private const val LAYER_PICKS   = "picks-circle"
private const val LAYER_PICKS_LABEL = "picks-label"
private const val LAYER_CONNECTOR   = "connector"

/**
 * Pushed when picks, connector or route input is null, so the source is cleared instead of keeping
 * earlier features.
 */
private const val EMPTY_FC = """{"type":"FeatureCollection","features":[]}"""

/** Below this zoom, visible bounds are not reported. */
private const val POI_MIN_ZOOM = 9.0

/**
 * The app's Compose map. Android `MapView` hosted in Compose via [AndroidView].
 *
 * onCameraIdle fires after a fly/zoom/pan settles and reports the visible bounds
 * through [onBoundsChanged]. Tapping a POI calls [onPoiTap]; tapping empty map
 * calls [onMapTap].
 */
@Composable
fun MapCanvas(
    poisGeoJson: String?,
    picksGeoJson: String?,
    connectorGeoJson: String?,
    routeGeoJson: String?,
    onBoundsChanged: (west: Double, south: Double, east: Double, north: Double) -> Unit,
    onMapTap: (lon: Double, lat: Double) -> Unit,
    modifier: Modifier = Modifier,
    onPoiTap: (PoiHit) -> Unit = {},
    initialCenterLon: Double = 15.0,
    initialCenterLat: Double = 59.0,
    initialZoom: Double = 4.5
) {
    val ctx = LocalContext.current
    val isDark = BelnedexTheme.colors.isDark
    val colors = BelnedexTheme.colors

    // MapLibre must be initialised before a MapView is built, so this call sits above the MapView
    // construction.
    remember { MapLibre.getInstance(ctx) }
    val mapView = remember { MapView(ctx) }
    // Stays null until the getMapAsync callback runs. Each effect that reads it returns or skips
    // its work until then.
    val mapRef = remember { mutableStateOf<MapLibreMap?>(null) }
    // Keys the data effects, so each source is refilled after every style load.
    val styleReady = remember { mutableStateOf(false) }

    // Lifecycle
    DisposableEffect(Unit) {
        // The view runs create, start and resume once when the composable enters composition and
        // is torn down in reverse on dispose, not in step with the activity lifecycle. Passing
        // null to onCreate means no saved map state is restored.
        mapView.onCreate(null); mapView.onStart(); mapView.onResume()
        onDispose { mapView.onPause(); mapView.onStop(); mapView.onDestroy() }
    }

    // Init: fetch map, register camera + tap callbacks
    LaunchedEffect(mapView) {
        // Asynchronous. Writing mapRef.value inside the callback relaunches the style effect,
        // which is keyed on it.
        mapView.getMapAsync { m ->
            mapRef.value = m
            m.cameraPosition = CameraPosition.Builder()
                .target(LatLng(initialCenterLat, initialCenterLon))
                .zoom(initialZoom)
                .build()

            // Camera-idle: zoom-gate, then emit bounds.
            m.addOnCameraIdleListener {
                val zoom = m.cameraPosition.zoom
                // For example, at zoom 8.5 nothing is reported, so callers keep whatever bounds
                // they last received.
                if (zoom < POI_MIN_ZOOM) return@addOnCameraIdleListener
                val vr = m.projection.visibleRegion.latLngBounds
                onBoundsChanged(vr.longitudeWest, vr.latitudeSouth, vr.longitudeEast, vr.latitudeNorth)
            }

            // Tap: hit-test the POI layer first, then fall through to map tap.
            m.addOnMapClickListener { pt ->
                val pixel = m.projection.toScreenLocation(pt)
                // Only the topmost rendered feature of the "pois" layer at the tapped pixel is
                // considered.
                val hit = m.queryRenderedFeatures(pixel, "pois").firstOrNull()
                // A feature with no "id" falls through to onMapTap. The PoiHit lon/lat are the tap
                // point, not the feature's geometry.
                if (hit != null && hit.properties()?.has("id") == true) {
                    val p = hit.properties()!!
                    onPoiTap(
                        PoiHit(
                            id       = p.get("id").asString,
                            name     = if (p.has("name") && !p.get("name").isJsonNull) p.get("name")?.asString else null,
                            category = if (p.has("category") && !p.get("category").isJsonNull) p.get("category")?.asString else null,
                            lon      = pt.longitude,
                            lat      = pt.latitude
                        )
                    )
                } else {
                    onMapTap(pt.longitude, pt.latitude)
                }
                // Returning true marks the click as consumed by this listener.
                true
            }
        }
    }

    // Style setup when the map arrives or the theme changes
    LaunchedEffect(isDark, mapRef.value) {
        val m = mapRef.value ?: return@LaunchedEffect
        // Reset first so the later change back to true restarts the data effects. Without it, a
        // theme change would load empty sources and the effects would not rerun.
        styleReady.value = false
        val tokens = mapTokensFor(isDark)
        val json = MapStyleFactory.topoStyle(tokens, BuildConfig.TILES_BASE_URL)

        // setStyle replaces every source and layer, so the custom ones below are added again
        // inside the load callback.
        m.setStyle(Style.Builder().fromJson(json)) { s ->
            // Set initial POI data right after the style loads.
            poisGeoJson?.let { s.getSourceAs<GeoJsonSource>("pois")?.setGeoJson(it) }

            // Adds the source only when the style JSON has none under that id. The accent colour
            // is read from the theme when this effect launches.
            if (s.getSource(SOURCE_CONNECTOR) == null) {
                s.addSource(GeoJsonSource(SOURCE_CONNECTOR))
                s.addLayer(LineLayer(LAYER_CONNECTOR, SOURCE_CONNECTOR).withProperties(
                    lineColor(colors.accent.toArgbHex()), lineWidth(2.5f),
                    lineDasharray(arrayOf(2f, 2f)), lineOpacity(0.85f)
                ))
            }
            if (s.getSource(SOURCE_PICKS) == null) {
                s.addSource(GeoJsonSource(SOURCE_PICKS))
                s.addLayer(CircleLayer(LAYER_PICKS, SOURCE_PICKS).withProperties(
                    circleRadius(11f), circleColor(colors.accent.toArgbHex()),
                    circleStrokeWidth(2.5f), circleStrokeColor("#F6EEDD")
                ))
                // Added after the circle layer, so labels draw above the circles. Text comes from
                // each feature's "lbl" property, and overlap and placement checks are off, so
                // every pick keeps its label.
                s.addLayer(SymbolLayer(LAYER_PICKS_LABEL, SOURCE_PICKS).withProperties(
                    textField(Expression.get("lbl")),
                    textFont(arrayOf("Noto Sans Regular")), textSize(11f),
                    textColor(colors.accentContrast.toArgbHex()),
                    textAllowOverlap(true), textIgnorePlacement(true)
                ))
            }
            // Relaunches all four data effects against the newly loaded style.
            styleReady.value = true
        }
    }

    // Push data updates to the sources; these rerun whenever the style readiness changes
    LaunchedEffect(poisGeoJson, styleReady.value) {
        // A null POI string leaves the source's current data as is, unlike the picks, connector
        // and route sources, which are cleared to EMPTY_FC.
        poisGeoJson?.let {
            mapRef.value?.style?.getSourceAs<GeoJsonSource>("pois")?.setGeoJson(it)
        }
    }
    LaunchedEffect(picksGeoJson, styleReady.value) {
        mapRef.value?.style?.getSourceAs<GeoJsonSource>(SOURCE_PICKS)
            ?.setGeoJson(picksGeoJson ?: EMPTY_FC)
    }
    LaunchedEffect(connectorGeoJson, styleReady.value) {
        mapRef.value?.style?.getSourceAs<GeoJsonSource>(SOURCE_CONNECTOR)
            ?.setGeoJson(connectorGeoJson ?: EMPTY_FC)
    }
    LaunchedEffect(routeGeoJson, styleReady.value) {
        mapRef.value?.style?.getSourceAs<GeoJsonSource>("route")
            ?.setGeoJson(routeGeoJson ?: EMPTY_FC)
    }

    // The factory hands back the remembered view, so Compose keeps hosting the same MapView across
    // recompositions.
    AndroidView(factory = { mapView }, modifier = modifier)
}

/**
 * Drops alpha and returns "#RRGGBB" for MapLibre colour properties.
 */
fun Color.toArgbHex(): String {
    // Truncates rather than rounds. For example, 0.5f gives 127.5, which becomes 127, and
    // out-of-range channels are clamped to 0–255.
    fun Float.ch() = (this * 255).toInt().coerceIn(0, 255)
    // For example, red 1.0, green 0.5 and blue 0.0 give "#FF7F00".
    return "#%02X%02X%02X".format(red.ch(), green.ch(), blue.ch())
}

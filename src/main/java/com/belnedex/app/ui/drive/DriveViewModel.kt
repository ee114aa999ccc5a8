/*
 * Runs a turn-by-turn drive to one destination whose coordinates and label come from saved
 * navigation arguments. load fetches a route, and adoptRoute builds a NavEngine from it and
 * publishes the route as a GeoJSON Feature. A single driveJob then feeds positions to
 * applyProgress: in simulate mode it steps along the route at a fixed distance per tick, and in
 * GPS mode it takes location fixes. In GPS mode, maybeReroute asks for a new route from the
 * current position after repeated off-route fixes. applyProgress writes the position, instruction,
 * distances and ETA to the state flow and emits voice text on the speak flow. simulate and the GPS
 * collector return early until the lateinit engine is set, because the route loads asynchronously.
 */
package com.belnedex.app.ui.drive

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.core.data.RouteRepository
import com.belnedex.core.location.LocationProvider
import com.belnedex.core.model.GeoJsonLineString
import com.belnedex.core.model.RouteLocation
import com.belnedex.core.model.RouteResponse
import com.belnedex.core.nav.LngLat
import com.belnedex.core.nav.NavEngine
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlin.math.roundToInt

/** Turn-by-turn drive to a destination, either simulated along the route or following GPS fixes. */
@HiltViewModel
class DriveViewModel @Inject constructor(
    private val routeRepository: RouteRepository,
    private val locationProvider: LocationProvider,
    private val json: Json,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * arg turns a missing or unparseable coordinate into 0.0, so a bad argument gives a zero
     * coordinate rather than an error.
     */
    private val from: LngLat =
        LngLat(arg(savedStateHandle, "fromLon"), arg(savedStateHandle, "fromLat"))
    private val dest: LngLat =
        LngLat(arg(savedStateHandle, "destLon"), arg(savedStateHandle, "destLat"))
    /**
     * A null or blank label falls back to "destination", which appears in the error and arrival
     * messages.
     */
    private val label: String =
        savedStateHandle.get<String>("label")?.ifBlank { null } ?: "destination"

    private val _state = MutableStateFlow(DriveState(destLabel = label))
    val state: StateFlow<DriveState> = _state.asStateFlow()
    /**
     * With no replay, tryEmit succeeds while up to 8 phrases wait for a slow collector; beyond
     * that it returns false and the phrase is dropped.
     */
    private val _speak = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val speak: SharedFlow<String> = _speak.asSharedFlow()

    private lateinit var engine: NavEngine
    private var totalMinutes: Double = 0.0
    private var driveJob: Job? = null
    /**
     * Holds the beginShapeIndex of each step already announced, so each maneuver is spoken once;
     * it is cleared for every new route because indices refer to that route's shape.
     */
    private val spoken = mutableSetOf<Int>()
    private var offRouteTicks: Int = 0
    private var rerouting = false

    init { load() }

    /** Loads the route afresh (also Retry's), keeping the mode the user chose. */
    fun load() {
        // The whole state is reset, but the previous mode is kept so Retry resumes simulation or
        // GPS.
        _state.update { DriveState(loading = true, destLabel = label, mode = it.mode) }
        spoken.clear()
        viewModelScope.launch {
            runCatching { routeRepository.route(from.loc(), dest.loc()) }
                .onSuccess { r ->
                    val geom = r.geometry
                    if (geom == null || geom.coordinates.size < 2) {
                        _state.update { it.copy(loading = false, error = "No route to $label.") }
                    } else {
                        adoptRoute(r)
                        _state.update { it.copy(loading = false) }
                        // Only simulation is restarted here; a running GPS collector reads the
                        // engine field on each fix and so follows the new route.
                        if (_state.value.mode == DriveMode.SIMULATE) simulate()
                    }
                }
                .onFailure { e ->
                    _state.update { it.copy(loading = false, error = e.message ?: "Couldn't find a route.") }
                }
        }
    }

    fun enableSimulation() {
        // Repeating the call while a simulation runs does nothing; after arrival it restarts from
        // the route's start.
        if (_state.value.mode == DriveMode.SIMULATE && driveJob?.isActive == true) return
        _state.update { it.copy(mode = DriveMode.SIMULATE) }
        simulate()
    }

    fun enableGps() {
        if (_state.value.mode == DriveMode.GPS) return
        driveJob?.cancel()
        offRouteTicks = 0
        _state.update { it.copy(mode = DriveMode.GPS) }
        driveJob = viewModelScope.launch {
            locationProvider.updates().collect { fix ->
                if (!::engine.isInitialized) return@collect
                val p = engine.progressAt(fix.position)
                // The device bearing is preferred, and the engine's route bearing is used when the
                // fix has none.
                applyProgress(fix.position, p.arrived, fix.bearing?.toDouble() ?: p.bearing)
                if (!p.arrived) maybeReroute(fix.position)
            }
        }
    }

    private fun simulate() {
        driveJob?.cancel()
        // No route yet: the simulation is started once the route has loaded.
        if (!::engine.isInitialized) return
        driveJob = viewModelScope.launch {
            var meters = 0.0
            while (isActive) {
                val pos = engine.positionAtMeters(meters)
                // For a 2.1 km route at 70 m per 220 ms tick, arrival comes at 2100 m, after 30
                // delays of about 6.6 s in total.
                val arrived = engine.totalKm > 0 && meters / 1000.0 >= engine.totalKm
                val t = engine.progressAt(pos)
                applyProgress(pos, arrived, t.bearing)
                if (arrived) break
                meters += SIM_METERS_PER_TICK
                delay(SIM_TICK_MS)
            }
        }
    }

    private fun applyProgress(pos: LngLat, arrived: Boolean, headingDeg: Double) {
        val p = engine.progressAt(pos)
        // Scales the route's summary minutes by the remaining fraction: 30 min with 4 of 12 km
        // left gives 10.
        val etaMin = if (engine.totalKm > 0)
            (totalMinutes * p.remainingKm / engine.totalKm).roundToInt() else 0
        _state.update {
            it.copy(
                position = pos,
                bearing = headingDeg,
                arrived = arrived,
                rerouting = rerouting,
                instruction = if (arrived) "You have arrived at $label" else p.next?.instruction,
                metersToNext = p.metersToNext,
                remainingKm = p.remainingKm,
                etaMinutes = etaMin,
                lanes = p.next?.lanes.orEmpty(),
            )
        }
        // Cancelling driveJob stops either the simulation loop or GPS collection, while the mode
        // stays as it was.
        if (arrived) {
            _speak.tryEmit("You have arrived at $label.")
            driveJob?.cancel()
            return
        }
        val step = p.next
        // Announces the next step when it is 1 to 180 m ahead; spoken.add returns false for a step
        // already announced.
        if (step != null && p.metersToNext in 1..180 && spoken.add(step.beginShapeIndex)) {
            _speak.tryEmit(step.spoken)
        }
    }

    private fun maybeReroute(pos: LngLat) {
        val offKm = engine.offRouteKm(pos)
        // A fix within the threshold resets the count, so only consecutive off-route fixes lead to
        // a reroute; with a limit of 3, the third one starts it.
        if (offKm <= NavEngine.OFF_ROUTE_KM) {
            offRouteTicks = 0
            return
        }
        offRouteTicks++
        if (offRouteTicks < OFF_ROUTE_TICKS || rerouting) return
        offRouteTicks = 0
        rerouting = true
        _state.update { it.copy(rerouting = true) }
        _speak.tryEmit("Rerouting.")
        viewModelScope.launch {
            runCatching { routeRepository.route(pos.loc(), dest.loc()) }
                .onSuccess { r -> if (r.geometry != null) adoptRoute(r) }
            rerouting = false
            _state.update { it.copy(rerouting = false) }
        }
    }

    private fun adoptRoute(r: RouteResponse) {
        // Callers check geometry for null before calling.
        val geom = r.geometry!!
        engine = NavEngine(geom, r.maneuvers, dest)
        totalMinutes = r.summaryMin ?: 0.0
        spoken.clear()
        // Wraps the serialized LineString in a Feature with empty properties.
        val featureGeoJson = "{\"type\":\"Feature\",\"properties\":{},\"geometry\":" +
            json.encodeToString(GeoJsonLineString.serializer(), geom) + "}"
        _state.update { it.copy(routeGeoJson = featureGeoJson) }
    }

    /**
     * RouteLocation takes latitude first, while LngLat is built with longitude first.
     */
    private fun LngLat.loc() = RouteLocation(lat, lon)

    private companion object {
        const val SIM_TICK_MS = 220L
        const val SIM_METERS_PER_TICK = 70.0
        const val OFF_ROUTE_TICKS = 3

        fun arg(h: SavedStateHandle, key: String): Double = h.get<String>(key)?.toDoubleOrNull() ?: 0.0
    }
}

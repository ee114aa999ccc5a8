package com.belnedex.app.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.core.data.PoiRepository
import com.belnedex.core.location.LocationProvider
import com.belnedex.core.model.PickedWaypoint
import com.belnedex.core.model.Place
import com.belnedex.core.model.PoiFeatureCollection
import com.belnedex.core.plan.WaypointDraft
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * State for the waypoint picker. It manages an ordered list of [PickedWaypoint] drafts
 * (reorder, anchor toggle, removal, adding a point from a POI / a dropped pin / a search
 * result / the current location) and derives the marker + connector GeoJSON for the map.
 * The result is returned to the caller via [result].
 */
@HiltViewModel
class WaypointPickerViewModel @Inject constructor(
    private val poiRepository: PoiRepository,
    private val locationProvider: LocationProvider,
    private val json: Json,
) : ViewModel() {

    data class State(
        val waypoints: List<PickedWaypoint> = emptyList(),
        val searchResults: List<Place> = emptyList(),
        val searching: Boolean = false,
        val error: String? = null,
    ) {
        /** Stop markers for the waypoints. */
        val markersGeoJson: String get() = WaypointDraft.markersGeoJson(waypoints)

        /** Line connecting the waypoints, in order. */
        val connectorGeoJson: String get() = WaypointDraft.connectorGeoJson(waypoints)
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /** FeatureCollection of loaded POIs for the POI markers layer. */
    private val _poisGeoJson = MutableStateFlow<String?>(null)
    val poisGeoJson: StateFlow<String?> = _poisGeoJson.asStateFlow()

    private var lastBbox: String? = null
    private var poiJob: Job? = null
    private var searchJob: Job? = null

    /** Seed the list (call once when the screen opens). */
    fun reset(initial: List<PickedWaypoint>) {
        // Cancelling here stops a pending search from writing old results into the freshly seeded
        // state.
        searchJob?.cancel()
        _state.value = State(waypoints = initial)
    }

    /** The first waypoint with coordinates — used to center the map. */
    fun firstCoord(): PickedWaypoint? = _state.value.waypoints.firstOrNull { it.hasCoords }

    /** Reload POIs for the visible viewport (skipped when the bbox is unchanged). */
    fun onBoundsChanged(minLon: Double, minLat: Double, maxLon: Double, maxLat: Double) {
        // Rounding to 4 decimals means pans smaller than that share one key and trigger no reload,
        // e.g. minLon 13.40501 and 13.40504 both give "13.4050"; Locale.ROOT keeps '.' as the
        // decimal separator on every device.
        val bbox = "%.4f,%.4f,%.4f,%.4f".format(Locale.ROOT, minLon, minLat, maxLon, maxLat)
        if (bbox == lastBbox) return
        // Recorded before the fetch, so if the load fails the same bbox is not retried until the
        // viewport changes.
        lastBbox = bbox
        // The older viewport's fetch is cancelled, so its POIs can't replace the newer ones.
        poiJob?.cancel()
        poiJob = viewModelScope.launch {
            // A failed load is ignored and the previous POI layer stays on the map.
            runCatching { poiRepository.inBbox(bbox) }.onSuccess { pois ->
                _poisGeoJson.value = json.encodeToString(PoiFeatureCollection(features = pois))
            }
        }
    }

    /** Drop a custom pin at the given point. */
    fun dropPin(lon: Double, lat: Double) =
        addWaypoint(PickedWaypoint(label = "Pin (%.3f, %.3f)".format(lat, lon), lon = lon, lat = lat))

    /** Add an existing POI as a waypoint. */
    fun addPoi(id: String, name: String?, category: String?, lon: Double, lat: Double) =
        addWaypoint(PickedWaypoint(label = name ?: category ?: "Place", lon = lon, lat = lat, poiId = id))

    /** Add a geocoded place as a waypoint and clear the search results. */
    fun addPlace(place: Place) {
        addWaypoint(PickedWaypoint(label = place.name, lon = place.lon, lat = place.lat))
        _state.update { it.copy(searchResults = emptyList()) }
    }

    private fun addWaypoint(wp: PickedWaypoint) = _state.update { it.copy(waypoints = WaypointDraft.add(it.waypoints, wp)) }

    fun remove(index: Int) = _state.update { it.copy(waypoints = WaypointDraft.removeAt(it.waypoints, index)) }

    fun move(from: Int, to: Int) = _state.update { it.copy(waypoints = WaypointDraft.move(it.waypoints, from, to)) }

    fun toggleAnchor(index: Int) = _state.update { it.copy(waypoints = WaypointDraft.toggleAnchor(it.waypoints, index)) }

    /** Persist a coordinate-only waypoint (not yet linked to a POI) as a saved pin. */
    fun saveAsCustomPin(index: Int) {
        val wp = _state.value.waypoints.getOrNull(index) ?: return
        // Only coordinate-only waypoints qualify; one already linked to a POI is never saved
        // twice.
        if (!wp.hasCoords || wp.poiId != null) return
        viewModelScope.launch {
            runCatching { poiRepository.createPin(wp.lon!!, wp.lat!!, wp.label, null) }
                .onSuccess { poiId ->
                    // Linked to the same waypoint wherever it now stands, as the list may have
                    // been reordered or shortened meanwhile.
                    _state.update { s -> s.copy(waypoints = s.waypoints.map { w -> if (w === wp) w.copy(poiId = poiId) else w }) }
                }
                .onFailure { e -> _state.update { it.copy(error = e.message ?: "Couldn't save the pin.") } }
        }
    }

    /** Search places and POIs by name; at most 8 results are kept. */
    fun search(query: String) {
        // Cancelling the previous job during its delay makes rapid typing run only the last query,
        // and stops stale results from overwriting newer ones.
        searchJob?.cancel()
        val q = query.trim()
        // Queries shorter than 2 characters clear results and the spinner without calling the
        // repository.
        if (q.length < 2) {
            _state.update { it.copy(searchResults = emptyList(), searching = false) }
            return
        }
        _state.update { it.copy(searching = true) }
        searchJob = viewModelScope.launch {
            delay(300) // light debounce
            // Places come first and named POIs follow, so the cap of 8 favours places; unnamed
            // POIs are dropped, and a failed search yields an empty list.
            val places = buildList {
                // A search cancelled by a newer query writes nothing.
                runCatching { poiRepository.search(q) }.onFailure { ensureActive() }.getOrNull()?.let { r ->
                    addAll(r.places)
                    r.pois.forEach { p -> p.name?.let { add(Place(it, p.lon, p.lat)) } }
                }
            }.take(8)
            _state.update { it.copy(searchResults = places, searching = false) }
        }
    }

    /** Add the device's current location as a waypoint. */
    fun useCurrentLocation() {
        viewModelScope.launch {
            // Only the first fix is taken; an error or a flow that ends without emitting becomes
            // null.
            val fix = runCatching { locationProvider.updates().first() }.getOrNull()
            if (fix == null) {
                _state.update { it.copy(error = "Couldn't get your location.") }
                return@launch
            }
            addWaypoint(PickedWaypoint(label = "Current location", lon = fix.position.lon, lat = fix.position.lat))
        }
    }

    /** The ordered waypoints handed back to the caller. */
    fun result(): List<PickedWaypoint> = _state.value.waypoints
}

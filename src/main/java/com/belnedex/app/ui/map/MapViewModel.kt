package com.belnedex.app.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.core.data.PoiRepository
import com.belnedex.core.data.RouteRepository
import com.belnedex.core.location.LocationProvider
import com.belnedex.core.model.GeoJsonLineString
import com.belnedex.core.model.Place
import com.belnedex.core.model.PoiFeatureCollection
import com.belnedex.core.model.RouteLocation
import com.belnedex.core.nav.LngLat
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Backs the map screen and the Plan flow:
 *  - POIs: fetched from [PoiRepository] for the visible viewport.
 *  - Routing: origin (current location or a tapped point) → a tapped POI,
 *    a dropped pin or a search-picked place → route from [RouteRepository].
 * Every fetch path is best-effort: errors are shown in state, never thrown.
 */
@HiltViewModel
class MapViewModel @Inject constructor(
    private val poiRepository: PoiRepository,
    private val routeRepository: RouteRepository,
    private val locationProvider: LocationProvider,
    private val json: Json,
) : ViewModel() {

    data class PlannerState(
        val origin: LngLat? = null,
        val originLabel: String? = null,
        val dest: LngLat? = null,
        val destLabel: String? = null,
        val routeGeoJson: String? = null,
        val summaryKm: Double? = null,
        val summaryMin: Double? = null,
        val loading: Boolean = false,
        val error: String? = null,
        val searchResults: List<Place> = emptyList(),
        val searching: Boolean = false,
    ) {
        val ready: Boolean get() = origin != null && dest != null
    }

    private val _poisGeoJson = MutableStateFlow<String?>(null)
    val poisGeoJson = _poisGeoJson.asStateFlow()

    private val _planner = MutableStateFlow(PlannerState())
    val planner = _planner.asStateFlow()

    private var poiJob: Job? = null
    private var routeJob: Job? = null
    private var searchJob: Job? = null
    private var lastBbox: String? = null

    /** Fetches POIs in the given viewport. De-duped on identical bbox. */
    fun onBoundsChanged(minLon: Double, minLat: Double, maxLon: Double, maxLat: Double) {
        // Locale.ROOT keeps '.' as the decimal separator on every device. Rounding to 4 places
        // means small pans give the same string and skip the refetch, e.g. 12.345678 becomes
        // "12.3457".
        val bbox = "%.4f,%.4f,%.4f,%.4f".format(Locale.ROOT, minLon, minLat, maxLon, maxLat)
        if (bbox == lastBbox) return
        // Recorded before the fetch, so a failed request still counts as seen for this exact
        // viewport.
        lastBbox = bbox
        // The older viewport's fetch is cancelled, so its POIs can't replace the newer ones.
        poiJob?.cancel()
        poiJob = viewModelScope.launch {
            runCatching { poiRepository.inBbox(bbox) }
                .onSuccess { pois ->
                    val fc = PoiFeatureCollection(features = pois)
                    _poisGeoJson.value = json.encodeToString(PoiFeatureCollection.serializer(), fc)
                }
            // On failure the current layer is kept; it is never cleared.
        }
    }

    /** Tap empty map: sets the origin (dropped pin) if none is set, otherwise the destination. */
    fun onMapTap(lon: Double, lat: Double) {
        // Only the first tap sets the origin; every later tap replaces the destination.
        if (_planner.value.origin == null) setOrigin(lon, lat, "Dropped pin")
        else setDest(lon, lat, "Dropped pin")
    }

    /** Tap a POI: sets the origin if none is set, otherwise the destination. */
    fun onPoiTap(lon: Double, lat: Double, label: String?) {
        val name = label ?: "Place"
        if (_planner.value.origin == null) setOrigin(lon, lat, name)
        else setDest(lon, lat, name)
    }

    fun setOrigin(lon: Double, lat: Double, label: String) {
        _planner.update { it.copy(origin = LngLat(lon, lat), originLabel = label) }
        recompute()
    }

    fun setDest(lon: Double, lat: Double, label: String) {
        // Picking a destination empties the suggestion list.
        _planner.update { it.copy(dest = LngLat(lon, lat), destLabel = label, searchResults = emptyList()) }
        recompute()
    }

    /** Plan from where the user is. No-op (with error) when there's no GPS fix. */
    fun useCurrentLocation() {
        viewModelScope.launch {
            // Takes a single fix; a provider exception is treated like having no fix.
            val fix = runCatching { locationProvider.updates().first() }.getOrNull()
            if (fix == null) {
                _planner.update { it.copy(error = "Couldn't get your location.") }
                return@launch
            }
            setOrigin(fix.position.lon, fix.position.lat, "Current location")
        }
    }

    /** Debounced search → populate destination suggestions. */
    fun search(query: String) {
        // Only the latest query may publish results; a cancel during the delay drops the older
        // keystroke.
        searchJob?.cancel()
        val q = query.trim()
        // Queries under 2 characters after trimming clear the suggestions without a request.
        if (q.length < 2) {
            _planner.update { it.copy(searchResults = emptyList(), searching = false) }
            return
        }
        _planner.update { it.copy(searching = true) }
        searchJob = viewModelScope.launch {
            delay(300) // debounce keystrokes
            val hits = runCatching { poiRepository.search(q) }
                // A search cancelled by a newer keystroke or a cleared route writes nothing.
                .onFailure { ensureActive() }
                .getOrNull()
                ?.let { resp ->
                    buildList {
                        addAll(resp.places)
                        // Places come first, then named POIs; unnamed POIs are skipped, and the
                        // combined list is capped at 8.
                        resp.pois.forEach { f -> f.name?.let { add(Place(it, f.lon, f.lat)) } }
                    }
                }
                ?.take(8)
                ?: emptyList()
            // A failed search shows no results rather than an error.
            _planner.update { it.copy(searchResults = hits, searching = false) }
        }
    }

    fun clearRoute() {
        searchJob?.cancel()
        routeJob?.cancel()
        // Resets every planner field, search included; the POI layer and lastBbox are left alone.
        _planner.value = PlannerState()
    }

    private fun recompute() {
        val s = _planner.value
        val o = s.origin
        val d = s.dest
        if (o == null || d == null) {
            _planner.update { it.copy(routeGeoJson = null, summaryKm = null, summaryMin = null, error = null) }
            return
        }
        // Cancels an in-flight route so an older response can't overwrite the new endpoints.
        routeJob?.cancel()
        _planner.update { it.copy(loading = true, error = null) }
        routeJob = viewModelScope.launch {
            // RouteLocation takes lat before lon, the reverse of LngLat.
            runCatching { routeRepository.route(RouteLocation(o.lat, o.lon), RouteLocation(d.lat, d.lon)) }
                .onSuccess { r ->
                    val geom = r.geometry
                    // A GeoJSON LineString needs at least two positions; anything shorter is
                    // reported as no route.
                    if (geom != null && geom.coordinates.size >= 2) {
                        // Only the geometry has a serializer, so the Feature wrapper is built as a
                        // string.
                        val feature = "{\"type\":\"Feature\",\"properties\":{},\"geometry\":" +
                            json.encodeToString(GeoJsonLineString.serializer(), geom) + "}"
                        _planner.update {
                            it.copy(loading = false, routeGeoJson = feature, summaryKm = r.summaryKm, summaryMin = r.summaryMin, error = null)
                        }
                    } else {
                        _planner.update { it.copy(loading = false, routeGeoJson = null, error = "No route between these points.") }
                    }
                }
                .onFailure { e ->
                    // A request cancelled for newer endpoints or a cleared route writes nothing.
                    ensureActive()
                    // The old route and its summary go, so nothing leads to the old place.
                    _planner.update {
                        it.copy(loading = false, routeGeoJson = null, summaryKm = null, summaryMin = null, error = e.message ?: "Couldn't find a route.")
                    }
                }
        }
    }
}

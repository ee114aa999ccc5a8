/*
 * Backs a trip detail screen: it loads the trip's detail and itinerary into a UiState flow, and
 * keeps separate flows for vehicle profiles, offline status, edit status and overnight
 * alternatives. Structural edits go through runEdit, which rejects overlapping edits and reloads
 * on success. An offline download saves a snapshot first and only then fetches map tiles, whose
 * progress updates the same offline state; load falls back to that snapshot when the network fetch
 * fails.
 */
package com.belnedex.app.ui.trips

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.app.offline.OfflineTileDownloader
import com.belnedex.app.ui.UiState
import com.belnedex.core.BuildConfig
import com.belnedex.core.data.PoiRepository
import com.belnedex.core.data.ProfileRepository
import com.belnedex.core.data.TripRepository
import com.belnedex.core.designsystem.mapTokensFor
import com.belnedex.core.map.MapStyleFactory
import com.belnedex.core.model.NearbyPoi
import com.belnedex.core.model.NewWaypoint
import com.belnedex.core.model.PickedWaypoint
import com.belnedex.core.model.TripPatch
import com.belnedex.core.model.VehicleProfile
import com.belnedex.core.offline.OfflineRepository
import com.belnedex.core.offline.OfflineTrip
import com.belnedex.core.offline.TileRegionPlan
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Detail screen: trip fetch, offline save and in-place editing. */
@HiltViewModel
class TripViewModel @Inject constructor(
    private val tripRepository: TripRepository,
    private val poiRepository: PoiRepository,
    private val profileRepository: ProfileRepository,
    private val offlineRepository: OfflineRepository,
    private val tileDownloader: OfflineTileDownloader,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * requireNotNull throws during construction if the saved state has no "tripId", so every other
     * member can rely on it.
     */
    val tripId: String = requireNotNull(savedStateHandle["tripId"])

    private val _profiles = MutableStateFlow<List<VehicleProfile>>(emptyList())
    val profiles: StateFlow<List<VehicleProfile>> = _profiles.asStateFlow()

    private val _state = MutableStateFlow<UiState<TripData>>(UiState.Loading)
    val state: StateFlow<UiState<TripData>> = _state.asStateFlow()

    /**
     * Seeded from the repository, so a trip already saved shows as downloaded before any new
     * download starts.
     */
    private val _offline = MutableStateFlow(OfflineUiState(offlineRepository.isDownloaded(tripId)))
    val offline: StateFlow<OfflineUiState> = _offline.asStateFlow()

    private val _edit = MutableStateFlow<EditStatus>(EditStatus.Idle)
    val edit: StateFlow<EditStatus> = _edit.asStateFlow()

    private val _overnightAlts = MutableStateFlow<List<NearbyPoi>>(emptyList())
    val overnightAlts: StateFlow<List<NearbyPoi>> = _overnightAlts.asStateFlow()

    init {
        load()
        viewModelScope.launch {
            // A failure here is swallowed and the profile list stays empty.
            runCatching { profileRepository.profiles() }.onSuccess { _profiles.value = it }
        }
    }

    /**
     * Run a destructive/structural edit, then reload (or pop, for delete). A second
     * tap while one is in flight is ignored.
     */
    private fun runEdit(reload: Boolean = true, block: suspend () -> Unit) {
        // The check and the switch to Working both happen before the coroutine launches, so a
        // repeat call made right after this one is dropped.
        if (_edit.value == EditStatus.Working) return
        _edit.value = EditStatus.Working
        viewModelScope.launch {
            runCatching { block() }
                .onSuccess {
                    _edit.value = EditStatus.Idle
                    // Status returns to Idle before reloading, and load then shows Loading while
                    // it refetches.
                    if (reload) load()
                }
                .onFailure { _edit.value = EditStatus.Error(it.message ?: "That edit didn't go through.") }
        }
    }

    fun clearEditError() {
        // Only an error is cleared, so a running edit is never marked finished early.
        if (_edit.value is EditStatus.Error) _edit.value = EditStatus.Idle
    }

    fun saveTrip(patch: TripPatch) = runEdit { tripRepository.update(tripId, patch) }

    fun saveRoute(waypoints: List<PickedWaypoint>) = runEdit {
        // Waypoints failing hasCoords are dropped before the !! reads. For example, three picked
        // stops with one lacking coordinates yield two waypoints, so regeneration still runs.
        val wps = waypoints.filter { it.hasCoords }.map { w ->
            NewWaypoint(w.lon!!, w.lat!!, w.label, w.isAnchor)
        }
        tripRepository.update(tripId, TripPatch(waypoints = wps))
        // A one-stop route has no leg to route; the itinerary stays as it was.
        if (wps.size >= 2) tripRepository.regenerate(tripId)
    }

    fun regenerate() = runEdit { tripRepository.regenerate(tripId) }

    fun swapOvernight(dayId: String, poiId: String) = runEdit {
        tripRepository.swapOvernight(dayId, poiId)
        // Cleared only after the swap succeeds; on failure the sheet keeps its candidates.
        _overnightAlts.value = emptyList()
    }

    /** Nearby overnight candidates for one night's stop, for the swap sheet. */
    fun loadOvernightAlternatives(lon: Double, lat: Double) {
        viewModelScope.launch {
            // A failed lookup becomes an empty list, which looks the same as no results. If calls
            // overlap, the one that finishes last wins.
            _overnightAlts.value =
                runCatching { poiRepository.nearby(lon, lat, listOf("campsite", "aire", "wild"), 30.0) }
                    .getOrDefault(emptyList())
        }
    }

    fun clearOvernightAlternatives() {
        _overnightAlts.value = emptyList()
    }

    /**
     * No reload, because the trip no longer exists. onDeleted runs only if delete returns without
     * throwing; otherwise the edit status becomes Error and the callback is skipped.
     */
    fun deleteTrip(onDeleted: () -> Unit) = runEdit(reload = false) {
        tripRepository.delete(tripId)
        onDeleted()
    }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            runCatching {
                // A failed call surfaces from coroutineScope instead of failing the launched job.
                coroutineScope {
                    // Both requests run concurrently; if either throws, coroutineScope cancels the
                    // other and rethrows to runCatching.
                    val detail = async { tripRepository.get(tripId) }
                    val itinerary = async { tripRepository.itinerary(tripId) }
                    TripData(detail.await(), itinerary.await())
                }
            }.onSuccess { _state.value = UiState.Success(it) }
                // A trip saved for offline shows its snapshot instead of the error.
                .onFailure {
                    // The offline snapshot is read only after the network load fails.
                    _state.value = offlineRepository.load(tripId)?.let { saved -> UiState.Success(TripData(saved.trip, saved.itinerary)) }
                        ?: UiState.Error(it.message ?: "Couldn't load this trip.")
                }
        }
    }

    /** Save the trip, then download the map in the background. */
    fun downloadOffline() {
        // Repeat calls while a download is in flight are ignored.
        if (_offline.value.downloading) return
        _offline.update { it.copy(downloading = true, error = null) }
        viewModelScope.launch {
            runCatching { offlineRepository.download(tripId) }
                .onSuccess { trip ->
                    _offline.value = OfflineUiState(downloaded = true, downloading = false)
                    downloadTiles(trip)
                }
                .onFailure {
                    // downloaded is read again from the repository, so a snapshot that already
                    // existed stays marked as saved.
                    _offline.value = OfflineUiState(
                        downloaded = offlineRepository.isDownloaded(tripId),
                        downloading = false,
                        error = it.message ?: "Download failed.",
                    )
                }
        }
    }

    private fun downloadTiles(snapshot: OfflineTrip) {
        val lines = snapshot.itinerary.days.mapNotNull { it.route?.coordinates }
        // If no day has route coordinates, no tiles are requested and tilesComplete stays false.
        val bounds = TileRegionPlan.corridorBounds(lines) ?: return
        val maxZoom = TileRegionPlan.cappedMaxZoom(bounds)
        val style = MapStyleFactory.topoStyle(mapTokensFor(false), BuildConfig.TILES_BASE_URL)
        viewModelScope.launch {
            // Progress updates only the tile fields. A failure sets error but leaves downloaded
            // true, because the snapshot is already saved.
            tileDownloader.download(style, bounds, TileRegionPlan.MIN_ZOOM, maxZoom).collect { p ->
                when (p) {
                    is OfflineTileDownloader.Progress.Running -> _offline.update {
                        it.copy(tilesDone = p.completed, tilesTotal = p.required)
                    }
                    OfflineTileDownloader.Progress.Done -> _offline.update { it.copy(tilesComplete = true) }
                    is OfflineTileDownloader.Progress.Failed -> _offline.update { it.copy(error = p.message) }
                }
            }
        }
    }
}

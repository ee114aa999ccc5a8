package com.belnedex.app.ui.drive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.app.ui.UiState
import com.belnedex.core.data.TripRepository
import com.belnedex.core.model.ItineraryDay
import com.belnedex.core.model.TripSummary
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DriveDaysViewModel @Inject constructor(
    private val tripRepository: TripRepository,
) : ViewModel() {

    private val _trips = MutableStateFlow<UiState<List<TripSummary>>>(UiState.Loading)
    val trips: StateFlow<UiState<List<TripSummary>>> = _trips.asStateFlow()

    // tripId -> derived drive days (only the subset that actually carry a route)
    private val _days = MutableStateFlow<Map<String, List<DriveDay>>>(emptyMap())
    val days: StateFlow<Map<String, List<DriveDay>>> = _days.asStateFlow()

    // The single expanded trip (accordion) and the trip currently being fetched.
    private val _expanded = MutableStateFlow<String?>(null)
    val expanded: StateFlow<String?> = _expanded.asStateFlow()

    private val _loadingTrip = MutableStateFlow<String?>(null)
    val loadingTrip: StateFlow<String?> = _loadingTrip.asStateFlow()

    fun loadTrips() {
        // Fetched anew each time the sheet opens, so trips planned since show.
        _trips.value = UiState.Loading
        viewModelScope.launch {
            _trips.value = try {
                UiState.Success(tripRepository.list())
            } catch (e: Throwable) {
                UiState.Error(e.message ?: "Couldn't load trips.")
            }
        }
    }

    /**
     * Tapping the expanded trip collapses it, and any other trip replaces it. Days are fetched
     * once per trip; an empty entry (no drivable days, or a failed fetch) is fetched again.
     */
    fun toggle(tripId: String) {
        if (_expanded.value == tripId) {
            _expanded.value = null
            return
        }
        _expanded.value = tripId
        if (!_days.value[tripId].isNullOrEmpty()) return
        _loadingTrip.value = tripId
        viewModelScope.launch {
            val days = try {
                tripRepository.itinerary(tripId).days.mapNotNull { it.toDriveDay() }
            } catch (e: Throwable) {
                // Itinerary fetch failed — surface this trip as having no drive days.
                emptyList()
            }
            _days.update { it + (tripId to days) }
            // Clear only if no other trip's fetch has started since, so a slower earlier request
            // can't hide the newer spinner.
            if (_loadingTrip.value == tripId) _loadingTrip.value = null
        }
    }
}

private fun ItineraryDay.toDriveDay(): DriveDay? {
    val coords = route?.coordinates.orEmpty()
    // A drive needs a start and an end point. Days with fewer than two coordinates are dropped.
    if (coords.size < 2) return null
    val first = coords.first()
    val last = coords.last()
    // An overnight stop, when present, names the day and overrides the route's last point.
    // Otherwise the label is 1-based, so dayIndex 0 reads "Day 1".
    return DriveDay(
        dayIndex = dayIndex,
        date = date,
        label = overnight?.name ?: "Day ${dayIndex + 1}",
        fromLon = first[0],
        fromLat = first[1],
        destLon = overnight?.lon ?: last[0],
        destLat = overnight?.lat ?: last[1],
    )
}

package com.belnedex.app.ui.trips

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.app.ui.UiState
import com.belnedex.core.data.TripRepository
import com.belnedex.core.model.TripSummary
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Loads the user's trip list. [load] re-fetches it; the screen calls it each time it comes to the front. */
@HiltViewModel
class TripsViewModel @Inject constructor(
    private val tripRepository: TripRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<UiState<List<TripSummary>>>(UiState.Loading)
    val state: StateFlow<UiState<List<TripSummary>>> = _state.asStateFlow()

    fun load() {
        // A list already shown stays while it is fetched again, and if that fetch fails. Otherwise
        // the state resets to Loading, so a retry from Error shows Loading again.
        val shown = _state.value as? UiState.Success
        if (shown == null) _state.value = UiState.Loading
        viewModelScope.launch {
            // A failure without a message falls back to fixed text.
            _state.value = runCatching { tripRepository.list() }
                .fold(
                    onSuccess = { UiState.Success(it) },
                    onFailure = { shown ?: UiState.Error(it.message ?: "Couldn't load trips.") },
                )
        }
    }
}

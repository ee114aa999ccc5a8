/*
 * Turns a POI id into an observable state: load sets Loading at once, then fetches in
 * viewModelScope and ends in Loaded or Failed, with any repository exception caught as Failed.
 */
package com.belnedex.app.ui.trips

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.core.data.PoiRepository
import com.belnedex.core.model.PoiDetail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Loads a single POI's full detail. Reloads on id change. */
@HiltViewModel
class PoiDetailViewModel @Inject constructor(
    private val poiRepository: PoiRepository,
) : ViewModel() {

    sealed interface State {
        data object Idle : State
        data object Loading : State
        data class Loaded(val poi: PoiDetail) : State
        data object Failed : State
    }

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Last id passed to load; it decides which fetch may write its result and lets an already
     * loaded id skip refetching.
     */
    private var loadedId: String? = null

    fun load(id: String) {
        // Only a Loaded match is skipped, so the same id while Loading or Failed fetches again.
        if (id == loadedId && _state.value is State.Loaded) return
        loadedId = id
        _state.value = State.Loading
        viewModelScope.launch {
            val result = runCatching { poiRepository.detail(id) }
                .fold(onSuccess = { State.Loaded(it) }, onFailure = { State.Failed })
            // Once another id is asked for, this older fetch no longer owns the state.
            if (id == loadedId) _state.value = result
        }
    }
}

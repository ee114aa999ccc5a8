/*
 * Runs a garage screen for saved vehicles and keeps everything it shows in one GarageState,
 * exposed read-only through a StateFlow. It loads the vehicle profiles from ProfileRepository when
 * created, and again after each save or delete that succeeds. The editing field switches between
 * list mode and the editor: startNew and startEdit fill it, while cancelEdit or a successful save
 * clears it. Errors from loading, saving or deleting are caught and written to error, never
 * rethrown.
 */
package com.belnedex.app.ui.garage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.core.data.ProfileRepository
import com.belnedex.core.model.VehicleProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the saved-van editor ("My Garage"). All persistence goes through [ProfileRepository].
 */
@HiltViewModel
class GarageViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(GarageState())
    val state: StateFlow<GarageState> = _state.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // The loading flag starts true and is only ever cleared, so later reloads replace the
            // list without showing the loading state again.
            runCatching { profileRepository.profiles() }
                .onSuccess { _state.update { s -> s.copy(profiles = it, loading = false, error = null) } }
                .onFailure { e ->
                    _state.update { s -> s.copy(loading = false, error = e.message ?: "Couldn't load your garage.") }
                }
        }
    }

    /** Start creating a brand-new van. */
    fun startNew() = _state.update { s -> s.copy(editing = VehicleProfile(name = "")) }

    /** Start editing an existing van. */
    fun startEdit(p: VehicleProfile) = _state.update { s -> s.copy(editing = p) }

    /**
     * Also clears any old error, so a failed save message does not carry over to the list.
     */
    fun cancelEdit() = _state.update { s -> s.copy(editing = null, error = null) }

    fun save(profile: VehicleProfile) {
        // Ignores blank names and any second save while one is running; saving is set before the
        // coroutine starts, so a quick double tap sees it.
        if (profile.name.isBlank() || _state.value.saving) return
        _state.update { s -> s.copy(saving = true, error = null) }
        viewModelScope.launch {
            runCatching {
                val id = profile.id
                // A null id means the profile has never been stored, so it is created; otherwise
                // it is updated under its id.
                if (id == null) profileRepository.create(profile)
                else profileRepository.update(id, profile)
            }
                .onSuccess { _state.update { s -> s.copy(editing = null, saving = false) }; load() }
                .onFailure { e -> _state.update { s -> s.copy(saving = false, error = e.message ?: "Couldn't save the van.") } }
        }
    }

    fun delete(id: String) {
        viewModelScope.launch {
            runCatching { profileRepository.delete(id) }
                .onSuccess { load() }
                .onFailure { e -> _state.update { s -> s.copy(error = e.message ?: "Couldn't delete the van.") } }
        }
    }
}

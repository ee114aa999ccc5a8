/*
 * Passes the repository's auth state straight through to the UI and runs sign-out in a coroutine
 * tied to the view model.
 */
package com.belnedex.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.core.auth.AuthRepository
import com.belnedex.core.auth.AuthState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// Exposes the app-wide auth state and sign-out action.
@HiltViewModel
class AppViewModel
    @Inject
    constructor(
        private val authRepository: AuthRepository,
    ) : ViewModel() {
        val authState: StateFlow<AuthState> = authRepository.state

        fun signOut() {
            // Runs in viewModelScope, so clearing the view model cancels a pending sign-out.
            viewModelScope.launch { authRepository.signOut() }
        }
    }

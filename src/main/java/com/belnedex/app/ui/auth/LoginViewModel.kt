package com.belnedex.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.core.auth.AuthException
import com.belnedex.core.auth.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the submit/error UI state of the login screen and forwards
 * sign-in and sign-up requests to [AuthRepository].
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(LoginUiState())

    /** Current submit/error state. */
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    /** Signs in with email + password. */
    fun signIn(email: String, password: String) = submit { authRepository.signIn(email.trim(), password) }

    /** Creates an account with email + password. */
    fun signUp(email: String, password: String) = submit { authRepository.signUp(email.trim(), password) }

    private fun submit(action: suspend () -> Unit) {
        // Drops repeat taps while a request is in flight.
        if (_state.value.submitting) return
        // Replacing the whole state also clears the previous error message.
        _state.value = LoginUiState(submitting = true)
        viewModelScope.launch {
            // Either outcome ends the submit, so the form works again after a later sign-out.
            runCatching { action() }.onSuccess { _state.value = LoginUiState() }.onFailure { e ->
                _state.value = LoginUiState(submitting = false, error = humanize(e))
            }
        }
    }

    /**
     * Any other Throwable, or an AuthException whose reason is none of these three, falls back to
     * its own message.
     */
    private fun humanize(e: Throwable): String = when ((e as? AuthException)?.reason) {
        AuthException.Reason.INVALID_CREDENTIALS -> "Invalid email or password."
        AuthException.Reason.NETWORK -> "Can't reach the server. Check the connection and try again."
        AuthException.Reason.SERVER -> "Server error. Please try again."
        else -> e.message ?: "Sign-in failed."
    }
}

/*
 * Closed set of auth phases; SignedIn may carry a null user.
 */
package com.belnedex.core.auth

sealed interface AuthState {
    data object Loading : AuthState
    data object SignedOut : AuthState
    data class SignedIn(val user: SupabaseUser?) : AuthState
}

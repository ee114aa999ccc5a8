/*
 * Picks the top-level screen from the current auth state; when signed in, the navigation host gets
 * the view model's sign-out action as its callback.
 */
package com.belnedex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.app.ui.auth.AppViewModel
import com.belnedex.app.ui.auth.LoginScreen
import com.belnedex.app.ui.navigation.BelnedexNavHost
import com.belnedex.core.auth.AuthState

// Root: gates on auth state.
@Composable
fun RootScreen(appViewModel: AppViewModel = hiltViewModel()) {
    // Each new auth state recomposes this function and swaps the whole screen.
    val authState by appViewModel.authState.collectAsStateWithLifecycle()
    when (authState) {
        is AuthState.Loading -> PlaceholderScreen()
        is AuthState.SignedOut -> LoginScreen()
        is AuthState.SignedIn -> BelnedexNavHost(onSignOut = appViewModel::signOut)
    }
}

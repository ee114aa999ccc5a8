package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.trips.TripEditScreen
import com.belnedex.app.ui.trips.TripViewModel

/**
 * Trip edit screen. `TripViewModel` is scoped to the "trip/{tripId}" back-stack
 * entry so it is shared with the other screens of the active trip; `onReplan`
 * navigates to the replan route and `onTrips` goes to the trips list, popping
 * any existing trips entry.
 */
internal class TripEditRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Looked up once per entry. getBackStackEntry throws if no "trip/{tripId}" entry is on the
        // back stack, so this screen must sit above one.
        val parent = remember(entry) { navController.getBackStackEntry("trip/{tripId}") }
        val vm: TripViewModel = hiltViewModel(parent)
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val goReplan = remember(navController) {
            { tripId: String -> navController.navigate(Routes.replan(tripId)) }
        }
        val goTrips = remember(navController) {
            {
                // Inclusive pops the existing "trips" entry and everything above it, so only the
                // new one remains.
                navController.navigate("trips") { popUpTo("trips") { inclusive = true } }
            }
        }
        TripEditScreen(vm, goBack, goReplan, goTrips)
    }
}

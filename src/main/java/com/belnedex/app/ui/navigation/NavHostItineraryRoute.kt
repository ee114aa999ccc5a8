/*
 * Renders the itinerary destination by wiring ItineraryScreen to a TripViewModel from the
 * trip/{tripId} entry and to navigation callbacks built from this entry's tripId.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.trips.ItineraryScreen
import com.belnedex.app.ui.trips.TripViewModel

internal class NavHostItineraryRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The view model is shared with the trip's parent entry.
        val parent = remember(entry) { navController.getBackStackEntry("trip/{tripId}") }
        val vm: TripViewModel = hiltViewModel(parent)
        // A missing tripId becomes an empty string, and that value is still passed to Routes.day
        // and Routes.edit.
        val id = entry.arguments?.getString("tripId") ?: ""
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Keyed on id so a different tripId rebuilds the callback; the Int the screen passes
        // becomes the day argument of Routes.day.
        val onDay = remember(navController, id) {
            { i: Int -> navController.navigate(Routes.day(id, i)) }
        }
        val onEdit = remember(navController, id) { { navController.navigate(Routes.edit(id)) } }
        ItineraryScreen(vm, onBack, onDay, onEdit)
    }
}

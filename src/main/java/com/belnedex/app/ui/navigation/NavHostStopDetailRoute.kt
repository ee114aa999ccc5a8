/*
 * Renders one stop's detail screen, passing it a TripViewModel from the trip/{tripId} entry and
 * the day index and stop selector read from this entry's arguments.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.trips.StopDetailScreen
import com.belnedex.app.ui.trips.TripViewModel

internal class NavHostStopDetailRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The view model is shared with the trip's parent entry.
        val parent = remember(entry) { navController.getBackStackEntry("trip/{tripId}") }
        val vm: TripViewModel = hiltViewModel(parent)
        // Bundle.getInt returns 0 for an absent key, and 0 is also the fallback for null
        // arguments, so a missing day or stop reads as index 0.
        val di = entry.arguments?.getInt("dayIndex") ?: 0
        val si = entry.arguments?.getInt("stopSelector") ?: 0
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        StopDetailScreen(vm, di, si, onBack)
    }
}

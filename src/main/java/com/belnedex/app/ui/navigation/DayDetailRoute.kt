package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.trips.DayDetailScreen
import com.belnedex.app.ui.trips.TripViewModel

/**
 * Day detail screen. `TripViewModel` is scoped to the "trip/{tripId}" back-stack
 * entry rather than this one, so the screen shares the trip's view model.
 *
 * `tripId` and `dayIndex` are read straight off the entry's route arguments.
 */
internal class DayDetailRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val parent = remember(entry) { navController.getBackStackEntry("trip/{tripId}") }
        val vm: TripViewModel = hiltViewModel(parent)
        // A missing tripId becomes an empty string rather than null.
        val tripId = entry.arguments?.getString("tripId").orEmpty()
        // Bundle.getInt already returns 0 for a missing key, so day 0 is the fallback both when
        // the key is absent and when arguments are null.
        val dayIndex = entry.arguments?.getInt("dayIndex") ?: 0
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Keyed on tripId and dayIndex so the lambda never navigates with stale values from an
        // earlier entry.
        val goStop = remember(navController, tripId, dayIndex) {
            { stopIndex: Int -> navController.navigate(Routes.stop(tripId, dayIndex, stopIndex)) }
        }
        // Keyed only on navController because every coordinate and the label arrive as call
        // arguments.
        val goDriveNav = remember(navController) {
            { fromLon: Double, fromLat: Double, destLon: Double, destLat: Double, label: String ->
                navController.navigate(Routes.driveNav(fromLon, fromLat, destLon, destLat, label))
            }
        }
        DayDetailScreen(vm, dayIndex, goBack, goStop, goDriveNav)
    }
}

package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.plan.PlanScreen

/**
 * Plan a trip screen. On success it jumps straight to
 * `Routes.itinerary(tripId)`, popping everything above "trips" first (the
 * planner, and on a re-plan the trip it changed) so back from the itinerary
 * does not return to the planner and no screen shows the trip as it was.
 */
internal class PlanRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val goItinerary = remember(navController) {
            { tripId: String ->
                navController.navigate(Routes.itinerary(tripId)) {
                    // A re-plan's old "trip/{tripId}" entry goes too, so its TripViewModel is
                    // not reused with the trip as it was.
                    popUpTo("trips")
                }
            }
        }
        // Pushed on top of "plan", so back from the garage returns to the planner.
        val goGarage = remember(navController) { { navController.navigate("garage") } }
        PlanScreen(goBack, goItinerary, goGarage)
    }
}

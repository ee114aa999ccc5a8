package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.plan.PlanScreen

/**
 * Plan a trip screen. On success it jumps straight to
 * `Routes.itinerary(tripId)`, popping the "plan" entry off the back stack
 * first so back from the itinerary does not return to the planner.
 */
internal class PlanRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val goItinerary = remember(navController) {
            { tripId: String ->
                navController.navigate(Routes.itinerary(tripId)) {
                    // Removes "plan" itself, not just the entries above it.
                    popUpTo("plan") { inclusive = true }
                }
            }
        }
        // Pushed on top of "plan", so back from the garage returns to the planner.
        val goGarage = remember(navController) { { navController.navigate("garage") } }
        PlanScreen(goBack, goItinerary, goGarage)
    }
}

/*
 * Renders the trips list by turning TripsScreen's actions into navigation: trip ids go to the
 * itinerary or replan routes, planning opens the plan route, and sign-out is passed through from
 * the constructor.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.trips.TripsScreen

internal class NavHostTripsRoute(
    private val navController: NavHostController,
    private val onSignOut: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each callback is remembered per navController, so TripsScreen gets stable lambdas across
        // recompositions, and the trip id arrives at call time rather than being captured.
        val onItinerary = remember(navController) {
            { id: String -> navController.navigate(Routes.itinerary(id)) }
        }
        val onReplan = remember(navController) {
            { id: String -> navController.navigate(Routes.replan(id)) }
        }
        val onPlan = remember(navController) { { navController.navigate("plan") } }
        TripsScreen(
            onItinerary,
            onReplan,
            onPlan,
            onSignOut,
        )
    }
}

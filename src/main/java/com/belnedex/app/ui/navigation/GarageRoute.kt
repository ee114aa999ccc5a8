/*
 * Shows the garage screen with a back action that pops the back stack, returning to the screen
 * that opened it, such as the planner.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.garage.GarageScreen

/** Garage screen; back pops the back stack. */
internal class GarageRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Keyed on navController, remember keeps the same lambda across recompositions, so
        // GarageScreen does not receive a new callback each time.
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        GarageScreen(goBack)
    }
}

/*
 * Renders the drive destination by giving DriveScreen a back action that pops the current back
 * stack entry.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belnedex.app.ui.drive.DriveScreen

internal class NavHostDriveRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Remembered per navController so recomposition hands DriveScreen the same lambda instead
        // of a new one.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        DriveScreen(onBack)
    }
}

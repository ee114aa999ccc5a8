/*
 * Shows the drive hub screen as a navigation destination, and sends both its start callbacks to
 * the same drive navigation route.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.belnedex.app.ui.drive.DriveHubScreen

@Composable
internal fun BelnedexNavHostDriveHubDestination(navController: NavHostController) {
    // Both lambdas pass identical arguments to Routes.driveNav, so starting a day and starting
    // navigation open the same route.
    DriveHubScreen(
        onStartDay = { fromLon, fromLat, destLon, destLat, label -> navController.navigate(Routes.driveNav(fromLon, fromLat, destLon, destLat, label)) },
        onStartNav = { fromLon, fromLat, destLon, destLat, label -> navController.navigate(Routes.driveNav(fromLon, fromLat, destLon, destLat, label)) }
    )
}

package com.belnedex.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.belnedex.app.ui.map.MapScreen

@Composable
internal fun BelnedexNavHostMapDestination(navController: NavHostController) {
    // Drive requests pass both endpoints, longitude before latitude, to Routes.driveNav; onOpenTravelDays
    // opens the bare "drive" route.
    MapScreen(
        onStartNav = { fromLon, fromLat, destLon, destLat, label -> navController.navigate(Routes.driveNav(fromLon, fromLat, destLon, destLat, label)) },
        onOpenTravelDays = { navController.navigate("drive") }
    )
}

/*
 * Lists the bottom-bar tabs, pairing each with its Routes constant, display label and icon. The
 * tab bar renders them in declaration order and matches the selected tab by route.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.ui.graphics.vector.ImageVector

/** Bottom-nav tabs available at the top level of the app. */
enum class TopTab(val route: String, val label: String, val icon: ImageVector) {
    Trips(Routes.TRIPS, "Trips", Icons.AutoMirrored.Filled.List),
    Map(Routes.MAP, "Map", Icons.Filled.Map),
    Drive(Routes.DRIVE, "Drive", Icons.Filled.Navigation),
}

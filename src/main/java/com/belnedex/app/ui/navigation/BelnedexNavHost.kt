/*
 * Builds the app's single Compose navigation graph inside the shared background and overlays a
 * floating tab bar on it. The start destination is "trips", and route strings carry each screen's
 * arguments: plan takes an optional tripId query, drive takes coordinates and a label as path
 * segments, and the trip screens sit in a nested graph under "trip/{tripId}". The current back
 * stack entry is observed, so the tab bar shows only when the current route is in
 * Routes.topTabRoutes.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import com.belnedex.app.ui.components.BelnedexBackground

@Composable
fun BelnedexNavHost(onSignOut: () -> Unit) {
    val navController = rememberNavController()
    // Delegating with "by" recomposes this function after every navigation, so currentRoute always
    // follows the top destination.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // This is the route pattern, such as "trip/{tripId}/itinerary", not the filled-in path, which
    // is what lets it be compared with the tab routes.
    val currentRoute = backStackEntry?.destination?.route

    BelnedexBackground { padding ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            NavHost(
                navController = navController,
                startDestination = "trips",
                // Inset every screen by the status bar.
                modifier = Modifier.statusBarsPadding(),
            ) {
                composable("trips") {
                    // The value NavHostTripsRoute returns is invoked with the composable's
                    // animation scope receiver and the back stack entry.
                    NavHostTripsRoute(navController, onSignOut)(this, it)
                }
                // Because tripId is nullable and defaults to null, "plan" opens with no trip,
                // while "plan?tripId=abc" passes "abc".
                composable(
                    route = "plan?tripId={tripId}",
                    arguments = listOf(navArgument("tripId") {
                        type = NavType.StringType; nullable = true; defaultValue = null
                    }),
                ) {
                    with(PlanRoute(navController)) { Content(it) }
                }
                composable("garage") {
                    with(GarageRoute(navController)) { Content(it) }
                }
                composable("map") {
                    BelnedexNavHostMapDestination(navController)
                }
                composable("drive") {
                    BelnedexNavHostDriveHubDestination(navController)
                }
                // All five segments are strings, so callers put the numbers into the path as text,
                // and a label containing "/" must be encoded or the route will not match.
                composable(
                    route = "drive/{fromLon}/{fromLat}/{destLon}/{destLat}/{label}",
                    arguments = listOf(
                        navArgument("fromLon") { type = NavType.StringType },
                        navArgument("fromLat") { type = NavType.StringType },
                        navArgument("destLon") { type = NavType.StringType },
                        navArgument("destLat") { type = NavType.StringType },
                        navArgument("label") { type = NavType.StringType },
                    ),
                ) {
                    NavHostDriveRoute(navController)(this, it)
                }
                // Groups the trip screens as one nested graph that starts at the itinerary. Each
                // child declares tripId itself, for example "trip/42/day/0".
                navigation(
                    startDestination = "trip/{tripId}/itinerary",
                    route = "trip/{tripId}",
                ) {
                    composable(
                        route = "trip/{tripId}/itinerary",
                        arguments = listOf(navArgument("tripId") { type = NavType.StringType }),
                    ) {
                        NavHostItineraryRoute(navController)(this, it)
                    }
                    composable(
                        route = "trip/{tripId}/edit",
                        arguments = listOf(navArgument("tripId") { type = NavType.StringType }),
                    ) {
                        with(TripEditRoute(navController)) { Content(it) }
                    }
                    // dayIndex is typed as an integer, so a non-numeric segment such as
                    // "trip/42/day/x" does not match this destination.
                    composable(
                        route = "trip/{tripId}/day/{dayIndex}",
                        arguments = listOf(
                            navArgument("tripId") { type = NavType.StringType },
                            navArgument("dayIndex") { type = NavType.IntType },
                        ),
                    ) {
                        with(DayDetailRoute(navController)) { Content(it) }
                    }
                    // stopSelector is also parsed as an integer, alongside tripId and dayIndex.
                    composable(
                        route = "trip/{tripId}/day/{dayIndex}/stop/{stopSelector}",
                        arguments = listOf(
                            navArgument("tripId") { type = NavType.StringType },
                            navArgument("dayIndex") { type = NavType.IntType },
                            navArgument("stopSelector") { type = NavType.IntType },
                        ),
                    ) {
                        NavHostStopDetailRoute(navController)(this, it)
                    }
                }
            }

            // Floating bottom tab bar, shown only on the top-level tab routes.
            if (currentRoute in Routes.topTabRoutes) {
                BelnedexTabBar(
                    current = currentRoute,
                    onSelect = { tab ->
                        navController.navigate(tab.route) {
                            // Every tab switch pops back to "trips" and saves the state of the
                            // popped screens. For example, with trips → map on the stack,
                            // selecting garage leaves trips → garage and keeps map's state.
                            // launchSingleTop stops a second copy of the same tab from stacking
                            // up, and restoreState brings back the target tab's saved state.
                            popUpTo("trips") { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 12.dp),
                )
            }
        }
    }
}

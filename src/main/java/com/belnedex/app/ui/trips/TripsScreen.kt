/*
 * Renders the trips list in Compose from a TripsViewModel state that is collected with lifecycle
 * awareness and reloaded every time the screen resumes. The state is handled as Loading, Error or
 * Success; a successful but empty list shows an empty view, and otherwise a lazy list of TripCard
 * rows is shown. Tapping a card passes the trip id to onResume if the trip is still building, or
 * to onOpenTrip if it is not. The header buttons forward directly to onPlan and onSignOut.
 */
package com.belnedex.app.ui.trips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.app.ui.Format
import com.belnedex.app.ui.UiState
import com.belnedex.app.ui.components.EmptyView
import com.belnedex.app.ui.components.ErrorView
import com.belnedex.app.ui.components.LoadingView
import com.belnedex.app.ui.components.SurfaceCard
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.model.TripSummary

/** The Trips list screen: a header with plan and sign-out actions, then the user's trips. */
@Composable
fun TripsScreen(
    onOpenTrip: (String) -> Unit,
    onResume: (String) -> Unit,
    onPlan: () -> Unit,
    onSignOut: () -> Unit,
    viewModel: TripsViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new value emitted by the
    // view model recomposes the screen through the delegate.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Fetched each time the list comes to the front, so trips planned, renamed or built
    // elsewhere show as they are now.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.load() }
    val colors = BelnedexTheme.colors
    // The header row sits above the state-dependent content, so the plan and sign-out buttons stay
    // visible during loading and after an error.
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().padding(start = 24.dp, top = 12.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With weight(1f), the title takes all the leftover width, which pushes both icon
            // buttons to the end of the row.
            Text(
                "Trips",
                fontSize = 34.sp,
                fontWeight = FontWeight.SemiBold,
                color = colors.ink,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = onPlan) {
                Icon(Icons.Filled.Add, contentDescription = "Plan a trip", tint = colors.accent)
            }
            IconButton(onClick = onSignOut) {
                Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Sign out", tint = colors.inkMuted)
            }
        }
        // The state is copied into a local val because a delegated property cannot be smart cast,
        // and the branches need current.message and current.data.
        when (val current = state) {
            is UiState.Loading -> LoadingView()
            is UiState.Error -> ErrorView(current.message, onRetry = viewModel::load)
            is UiState.Success -> {
                val data = current.data
                // An empty Success is handled separately from Loading, so a user with no trips
                // sees a prompt instead of a spinner.
                if (data.isEmpty()) {
                    EmptyView("No trips yet", "Tap + above to plan your first trip with AI.")
                } else {
                    // The 110dp bottom padding leaves scrollable space below the last card.
                    LazyColumn(
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 110.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keying items by trip id keeps each row tied to its trip across reloads;
                        // ids must be unique, because Compose rejects duplicate keys.
                        items(data, key = { it.id }) { trip ->
                            TripCard(
                                trip = trip,
                                onClick = {
                                    if (trip.isBuilding) onResume(trip.id) else onOpenTrip(trip.id)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** One trip card on the list — title, then a muted "shape · N stops · date" line. A
 *  [TripSummary.isBuilding] trip is tagged "Planning… · tap to resume". */
@Composable
private fun TripCard(trip: TripSummary, onClick: () -> Unit) {
    val colors = BelnedexTheme.colors
    // The whole card is the click target, so the building or opened choice is made once in the
    // caller's onClick.
    SurfaceCard(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column {
            Text(trip.title, fontSize = 19.sp, fontWeight = FontWeight.SemiBold, color = colors.ink)
            // The building tag goes between the title and the detail line and is shown only for
            // trips that are still being planned.
            if (trip.isBuilding) {
                Text(
                    "● Planning… · tap to resume",
                    modifier = Modifier.padding(top = 4.dp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    color = colors.accent,
                )
            }
            // The detail parts are joined with a spaced dot, for example "label  ·  3 stops  ·
            // date".
            val sub = buildList {
                add(Format.label(trip.shape))
                add("${trip.waypointCount} stops")
                // A null startDate is left out completely, so such a trip shows only two parts.
                trip.startDate?.let { add(it) }
            }.joinToString("  ·  ")
            Text(sub, fontSize = 14.sp, color = colors.inkMuted, modifier = Modifier.padding(top = 4.dp))
        }
    }
}

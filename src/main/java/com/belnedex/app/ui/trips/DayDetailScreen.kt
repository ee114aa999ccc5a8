/*
 * Draws one itinerary day from the view model's loaded trip. It shows a loading or error view
 * until `UiState` is `Success`, then looks the day up by index in the itinerary. The drive button
 * passes route or overnight coordinates to `onDrive`. The overnight card and each stop card call
 * `onOpenStop`: stops with their list position, the overnight with `OVERNIGHT_SELECTOR`. A local
 * toggle opens the overnight swap panel, which asks the view model to load alternatives, lists
 * them from the separate `overnightAlts` flow, and calls `swapOvernight` when one is picked.
 */
package com.belnedex.app.ui.trips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.belnedex.app.ui.Format
import com.belnedex.app.ui.UiState
import com.belnedex.app.ui.components.CategoryDot
import com.belnedex.app.ui.components.ErrorView
import com.belnedex.app.ui.components.LoadingView
import com.belnedex.app.ui.components.ScreenHeader
import com.belnedex.app.ui.components.SurfaceCard
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.designsystem.mapTokensFor

/**
 * One day of the itinerary: drive numbers, a drive button, the overnight stop with its alternatives,
 * the "Along the way" stops, and notes.
 */
@Composable
fun DayDetailScreen(
    viewModel: TripViewModel,
    dayIndex: Int,
    onBack: () -> Unit,
    onOpenStop: (stopIndex: Int) -> Unit,
    onDrive: (fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, label: String) -> Unit,
) {
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least STARTED, so the
    // screen recomposes from the latest trip state each time it becomes visible.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The alternatives come from a flow separate from `state`, and they are only read inside the
    // swap panel below.
    val alts by viewModel.overnightAlts.collectAsStateWithLifecycle()
    val colors = BelnedexTheme.colors
    // POI colour tokens are chosen by whether the theme is dark, then looked up per category for
    // every `CategoryDot` on this screen.
    val poi = mapTokensFor(colors.isDark).poi

    when (val s = state) {
        is UiState.Loading -> LoadingView()
        is UiState.Error -> ErrorView(s.message, viewModel::load)
        is UiState.Success -> {
            // `getOrNull` turns an out-of-range index into null instead of throwing; for example,
            // index 4 against a three-day list shows the message below.
            val day = s.data.itinerary.days.getOrNull(dayIndex)
            if (day == null) {
                // No retry is offered here, since reloading would not bring back a missing day
                // index.
                ErrorView("That day is no longer in the plan.")
                // Returning early from the composable skips the rest of the content for this
                // recomposition.
                return
            }
            // The whole day scrolls as one column, with 110dp of empty space after the last item.
            Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 110.dp)) {
                // The title uses the day's own zero-based `dayIndex`, so 0 shows "Day 1"; when the
                // day has no date, the trip title is the subtitle.
                ScreenHeader("Day ${day.dayIndex + 1}", day.date ?: s.data.detail.title, onBack)

                // Top-line numbers.
                SurfaceCard(Modifier.fillMaxWidth().padding(16.dp)) {
                    Column {
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                            // Each of the three stats has weight 1, so the row splits into equal
                            // thirds.
                            Stat("Drive", Format.distanceKm(day.driveDistanceKm), Modifier.weight(1f))
                            Stat("Time", Format.duration(day.driveMinutes), Modifier.weight(1f))
                            // `Format.cost` can return null, and then a dash is shown instead.
                            Stat("Cost", Format.cost(day.estCost) ?: "—", Modifier.weight(1f))
                        }
                        // The departure and arrival line appears only when both times are known.
                        if (day.departTime != null && day.arriveTime != null) {
                            Text(
                                "Leave ${day.departTime} → arrive ${day.arriveTime}",
                                color = colors.inkMuted,
                                fontSize = 13.sp,
                                modifier = Modifier.padding(top = 12.dp),
                            )
                        }
                    }
                }

                // Drive the day — start = route's first point, end = the overnight, else the route's last point.
                val routeCoords = day.route?.coordinates.orEmpty()
                // The button is hidden unless the route has at least two points, so a start and an
                // end can both be taken from it.
                if (routeCoords.size >= 2) {
                    Button(
                        onClick = {
                            val start = routeCoords.first()
                            val end = routeCoords.last()
                            onDrive(start[0], start[1], day.overnight?.lon ?: end[0], day.overnight?.lat ?: end[1], day.overnight?.name ?: day.overnight?.let { Format.label(it.category) } ?: "destination")
                        },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = colors.accent, contentColor = colors.accentContrast),
                    ) {
                        Text("Drive this day")
                    }
                }

                // Overnight stay card; tapping it opens the overnight through onOpenStop.
                day.overnight?.let { night ->
                    SectionLabel("Overnight")
                    // The whole overnight card is tappable and sends `OVERNIGHT_SELECTOR` (-1),
                    // which cannot clash with stop indices because those start at 0.
                    SurfaceCard(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .clickable { onOpenStop(OVERNIGHT_SELECTOR) },
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A null category is passed as an empty string, because `forCategory`
                            // takes a non-null value here.
                            CategoryDot(poi.forCategory(night.category.orEmpty()), 11)
                            Column(Modifier.padding(start = 12.dp).weight(1f)) {
                                Text(night.name ?: Format.label(night.category), color = colors.ink, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                                Text(Format.label(night.category), color = colors.inkMuted, fontSize = 13.sp)
                            }
                            day.arriveTime?.let { Text("Arrive $it", color = colors.inkMuted, fontSize = 13.sp) }
                        }
                    }
                    // Swap-in: pick another overnight from the nearby alternatives.
                    var showSwap by remember(day.id) { mutableStateOf(false) }
                    // `showSwap` is remembered with `day.id` as the key, so showing a different
                    // day resets the panel to closed.
                    Text(
                        if (showSwap) "Hide alternatives" else "Change overnight",
                        color = colors.accent,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 6.dp)
                            .clickable {
                                // Opening the panel triggers a load and closing it clears the
                                // alternatives, so the view model's list follows the toggle.
                                showSwap = !showSwap
                                if (showSwap) {
                                    // The search centre uses the overnight's coordinates and falls
                                    // back to the day's, one axis at a time. If either axis is
                                    // still null, no load is requested and the panel keeps showing
                                    // its placeholder.
                                    val dl = night.lon ?: day.lon
                                    val dlat = night.lat ?: day.lat
                                    if (dl != null && dlat != null) viewModel.loadOvernightAlternatives(dl, dlat)
                                } else viewModel.clearOvernightAlternatives()
                            },
                    )
                    if (showSwap) {
                        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // An empty list shows the placeholder, whether the load is still
                            // running or returned no stays.
                            if (alts.isEmpty()) Text("Looking for nearby stays…", color = colors.inkFaint, fontSize = 13.sp)
                            alts.forEach { candidate ->
                                val isCurrent = candidate.id == day.overnightPoiId
                                SurfaceCard(
                                    Modifier.fillMaxWidth().clickable(enabled = !isCurrent) {
                                        // After asking the view model to swap, the panel closes by
                                        // clearing the local flag only;
                                        // `clearOvernightAlternatives` is not called on this path.
                                        viewModel.swapOvernight(day.id, candidate.id)
                                        showSwap = false
                                    },
                                ) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        CategoryDot(poi.forCategory(candidate.category), 11)
                                        Column(Modifier.padding(start = 12.dp).weight(1f)) {
                                            Text(candidate.name ?: Format.label(candidate.category), color = colors.ink, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                                            // The subtitle joins the category label and the
                                            // candidate's distance, formatted the same way as the
                                            // day's drive distance.
                                            Text("${Format.label(candidate.category)} · ${Format.distanceKm(candidate.distKm)}", color = colors.inkMuted, fontSize = 12.sp)
                                        }
                                        if (isCurrent) Text("current", color = colors.accent, fontSize = 12.sp)
                                    }
                                }
                            }
                        }
                    }
                }

                // Along-the-way stops.
                if (day.stops.isNotEmpty()) {
                    SectionLabel("Along the way")
                    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // `index` is the stop's zero-based position in `day.stops`, and it is what
                        // `onOpenStop` receives for that stop.
                        day.stops.forEachIndexed { index, stop ->
                            SurfaceCard(Modifier.fillMaxWidth().clickable { onOpenStop(index) }) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    CategoryDot(poi.forCategory(stop.category.orEmpty()), 11)
                                    Column(Modifier.padding(start = 12.dp).weight(1f)) {
                                        Text(stop.name ?: Format.label(stop.category), color = colors.ink, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                                        // The subtitle prefers the stop's `kind` and falls back to
                                        // its category.
                                        Text(Format.label(stop.kind ?: stop.category), color = colors.inkMuted, fontSize = 13.sp)
                                    }
                                    // The ETA gets a "~" prefix to mark it as approximate.
                                    stop.eta?.let { Text("~$it", color = colors.inkFaint, fontSize = 13.sp) }
                                }
                            }
                        }
                    }
                }

                // Null, empty or whitespace-only notes hide the whole Notes section, label
                // included.
                day.notes?.takeIf { it.isNotBlank() }?.let { notes ->
                    SectionLabel("Notes")
                    Text(notes, color = colors.inkMuted, fontSize = 14.sp, modifier = Modifier.padding(horizontal = 24.dp))
                }
            }
        }
    }
}

/**
 * Sentinel index passed to [onOpenStop] when the overnight is tapped.
 */
internal const val OVERNIGHT_SELECTOR = -1

/**
 * Shows an uppercased, faint label above a larger semibold value, placed by the caller's modifier.
 */
@Composable
private fun Stat(label: String, value: String, modifier: Modifier = Modifier) {
    val colors = BelnedexTheme.colors
    Column(modifier) {
        Text(label.uppercase(), color = colors.inkFaint, fontSize = 11.sp, letterSpacing = 1.sp)
        Text(value, color = colors.ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 2.dp))
    }
}

/**
 * The 24dp start padding lines section labels up with the 24dp-inset notes text; the 24dp top
 * padding separates sections.
 */
@Composable
private fun SectionLabel(text: String) {
    val colors = BelnedexTheme.colors
    Text(
        text.uppercase(),
        color = colors.accent,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 1.5.sp,
        modifier = Modifier.padding(start = 24.dp, top = 24.dp, bottom = 8.dp),
    )
}

/*
 * Renders a trip's itinerary from the view model's state flow, switching between a loading view,
 * an error view with retry, and the loaded plan. Once loaded, it shows a header, an edit link, an
 * offline-save row and an optional timing warning above a lazy list of day cards, or an empty view
 * when there are no days. The offline row reads a second flow from the same view model and calls
 * its download action. Each day card reports its list position back through onOpenDay. Distances,
 * durations, costs and labels are formatted through Format.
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.belnedex.app.ui.Format
import com.belnedex.app.ui.UiState
import com.belnedex.app.ui.components.CategoryDot
import com.belnedex.app.ui.components.EmptyView
import com.belnedex.app.ui.components.ErrorView
import com.belnedex.app.ui.components.LoadingView
import com.belnedex.app.ui.components.ScreenHeader
import com.belnedex.app.ui.components.SurfaceCard
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.designsystem.mapTokensFor
import com.belnedex.core.model.ItineraryDay

/**
 * The day-by-day plan: one card per day with distance/duration, the
 * overnight stop, and stop count. A "Download for offline" action saves
 * the trip for offline use.
 */
@Composable
fun ItineraryScreen(
    viewModel: TripViewModel,
    onBack: () -> Unit,
    onOpenDay: (Int) -> Unit,
    onEdit: () -> Unit,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least started, so the
    // screen recomposes from emissions only while visible.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Copying the delegated state into a local val is what lets each branch smart-cast to its
    // UiState subtype.
    when (val s = state) {
        is UiState.Loading -> LoadingView()
        is UiState.Error -> ErrorView(s.message, onRetry = viewModel::load)
        is UiState.Success -> {
            val data = s.data
            // The offline flow is collected only inside the success branch, so it is observed only
            // while itinerary data is on screen.
            val offline by viewModel.offline.collectAsStateWithLifecycle()
            Column(Modifier.fillMaxWidth()) {
                ScreenHeader(data.detail.title, Format.label(data.detail.shape), onBack = onBack)
                Text(
                    text = "Edit trip",
                    color = BelnedexTheme.colors.accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onEdit).padding(horizontal = 16.dp, vertical = 4.dp),
                )
                // The offline row is hidden for a trip with no days, so an empty itinerary cannot
                // be downloaded from here.
                if (data.itinerary.days.isNotEmpty()) OfflineRow(offline, viewModel::downloadOffline)
                // The timing warning is shown whenever the itinerary carries one, including above
                // the empty view.
                data.itinerary.timingWarning?.let { TimingWarning(it) }
                if (data.itinerary.days.isEmpty()) {
                    EmptyView(
                        title = "No itinerary yet",
                        subtitle = "Generate the day-by-day plan on the web app to see it here.",
                    )
                } else {
                    // The 110dp bottom padding lets the last card scroll well above the list's
                    // bottom edge.
                    LazyColumn(
                        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 110.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        val days = data.itinerary.days
                        // Items are keyed by day id so their state follows the day rather than its
                        // slot, but onOpenDay receives the position, so the caller must look days
                        // up by index in this same list order.
                        itemsIndexed(days, key = { _, d -> d.id }) { index, d ->
                            DayCard(d, onClick = { onOpenDay(index) })
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun OfflineRow(offline: OfflineUiState, onDownload: () -> Unit) {
    val colors = BelnedexTheme.colors
    // This covers the phase after the trip itself is saved while map tiles are still arriving; the
    // tilesTotal > 0 check keeps it off when no tiles were counted.
    val saving = offline.downloaded && !offline.tilesComplete && offline.tilesTotal > 0
    // The order matters because downloaded stays true while tiles load: for example downloaded,
    // not complete, 40 of 120 tiles gives "Saving map… 40/120" rather than the saved label.
    val label = when {
        offline.downloading -> "Saving for offline…"
        saving -> "Saving map… ${offline.tilesDone}/${offline.tilesTotal}"
        offline.downloaded -> "✓ Saved for offline"
        else -> "Download for offline"
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 8.dp)
            .then(if (!offline.downloading && !offline.downloaded) Modifier.clickable(onClick = onDownload) else Modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = label,
            color = if (offline.downloaded) colors.accent else colors.inkMuted,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        // Any error text is shown beside whichever label applies, in a smaller, fainter style.
        offline.error?.let {
            Text(text = it, color = colors.inkFaint, fontSize = 12.sp, modifier = Modifier.padding(start = 8.dp))
        }
    }
}

@Composable
private fun TimingWarning(message: String) {
    val colors = BelnedexTheme.colors
    Text(
        text = message,
        color = colors.warning,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 8.dp),
    )
}

@Composable
private fun DayCard(day: ItineraryDay, onClick: () -> Unit) {
    val colors = BelnedexTheme.colors
    // Category dot colours come from the map token set matching the current light or dark theme.
    val poi = mapTokensFor(colors.isDark).poi
    SurfaceCard(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // dayIndex is zero-based, so a dayIndex of 0 shows "DAY 1".
                Text(
                    text = "DAY ${day.dayIndex + 1}",
                    color = colors.accent,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 1.5.sp,
                    modifier = Modifier.weight(1f),
                )
                day.date?.let { Text(text = it, color = colors.inkFaint, fontSize = 12.sp) }
            }
            Text(
                text = "${Format.distanceKm(day.driveDistanceKm)}  ·  ${Format.duration(day.driveMinutes)}",
                color = colors.ink,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(top = 6.dp),
            )
            val depart = day.departTime
            val arrive = day.arriveTime
            // The leave/arrive line needs both times; if either is missing the line is omitted
            // entirely.
            if (depart != null && arrive != null) {
                Text(
                    text = "Leave $depart → arrive $arrive",
                    color = colors.inkMuted,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
            day.overnight?.let { stay ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 8.dp)) {
                    // A missing category is passed to forCategory as an empty string.
                    CategoryDot(poi.forCategory(stay.category ?: ""))
                    Text(
                        text = "Overnight · ${stay.name ?: Format.label(stay.category)}",
                        color = colors.inkMuted,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(start = 8.dp),
                    )
                }
            }
            // The stop count is added only for a non-empty stop list, and the cost only when
            // Format.cost returns a value: 3 stops and no cost gives "3 stops", and with neither
            // the line below is skipped.
            val meta = buildList {
                if (day.stops.isNotEmpty()) add("${day.stops.size} stops")
                Format.cost(day.estCost)?.let(::add)
            }
            if (meta.isNotEmpty()) {
                Text(
                    text = meta.joinToString("  ·  "),
                    color = colors.inkFaint,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }
        }
    }
}

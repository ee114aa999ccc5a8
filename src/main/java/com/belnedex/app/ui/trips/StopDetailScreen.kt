/*
 * Shows the detail screen for one trip stop, or for a day's overnight destination. It first waits
 * for the trip view model to reach Success, then picks the day and the stop from it. Next it keys
 * a load of the enriched detail on that stop's poiId. Each section then reads the enriched detail
 * d when it has loaded. Until then, every optional section stays hidden, and the overnight's own
 * amenities and coordinates are used. The image's visibility is the only local state, and it is
 * reset whenever the image URL changes.
 */
package com.belnedex.app.ui.trips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.app.ui.Format
import com.belnedex.app.ui.UiState
import com.belnedex.app.ui.components.AmenityChip
import com.belnedex.app.ui.components.CategoryDot
import com.belnedex.app.ui.components.ErrorView
import com.belnedex.app.ui.components.LoadingView
import com.belnedex.app.ui.components.NetworkImage
import com.belnedex.app.ui.components.ScreenHeader
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.designsystem.mapTokensFor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

/**
 * Read-only detail for one stop in a trip itinerary: image, type, description, attribution, info,
 * links, amenities and coordinates, each optional field shown only when present. A failed image
 * fetch hides the image.
 */
@Composable
fun StopDetailScreen(
    viewModel: TripViewModel,
    dayIndex: Int,
    /** Stop index, or -1 for the day's overnight destination. */
    stopSelector: Int,
    onBack: () -> Unit,
    poiVm: PoiDetailViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val c = BelnedexTheme.colors
    val poi = mapTokensFor(c.isDark).poi
    val uriHandler = LocalUriHandler.current

    // Error retries through the trip view model's load, not through the detail view model.
    when (val s = state) {
        is UiState.Loading -> LoadingView()
        is UiState.Error -> ErrorView(s.message, onRetry = viewModel::load)
        is UiState.Success -> {
            // getOrNull turns an out-of-range dayIndex into a null day, which later ends in the
            // "no longer in the plan" error view rather than a crash.
            val day = s.data.itinerary.days.getOrNull(dayIndex)
            // Resolve the stop, or the day's overnight destination (stopSelector == -1).
            val overnight = day?.overnight
            // A selector of -1 on a day without an overnight drops to the else branch, where
            // getOrNull(-1) returns null and the error view is shown.
            val isOvernight = stopSelector == OVERNIGHT_SELECTOR
            val stopKind: String?
            val overnightAmenities: JsonObject?
            val stopName: String?
            val stopCategory: String?
            val poiId: String?
            if (isOvernight && overnight != null) {
                stopName = overnight.name
                stopCategory = overnight.category
                stopKind = "overnight"
                overnightAmenities = overnight.amenities
                poiId = day.overnightPoiId
            } else {
                val st = day?.stops?.getOrNull(stopSelector)
                if (st == null) {
                    ErrorView("That stop is no longer in the plan.")
                    // This early return leaves the composable before the detail load is launched,
                    // so no enriched fetch happens for a missing stop.
                    return
                }
                stopName = st.name
                stopCategory = st.category
                stopKind = st.kind
                overnightAmenities = null
                poiId = st.poiId
            }

            // Load the enriched detail for this stop; while it is missing the optional fields stay hidden.
            LaunchedEffect(poiId) { poiId?.let { poiVm.load(it) } }
            val detailState by poiVm.state.collectAsStateWithLifecycle()
            // d stays null for every detail state other than Loaded, which keeps all the d-backed
            // sections hidden.
            val d = (detailState as? PoiDetailViewModel.State.Loaded)?.poi

            // Hide the image if its fetch fails so the detail degrades to the description.
            val image = d?.image
            // Keying remember on the URL means a failure for one image does not hide a different
            // image that arrives later.
            var showImage by remember(image) { mutableStateOf(true) }

            Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                // The title falls back to the formatted category when the stop has no name. The
                // subtitle prefers kind, which is "overnight" for the overnight destination.
                ScreenHeader(stopName ?: Format.label(stopCategory), Format.label(stopKind ?: stopCategory), onBack)

                // --- Image, with a fixed aspect ratio. ---
                if (image != null && showImage) {
                    NetworkImage(
                        url = image,
                        contentDescription = stopName,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp, vertical = 12.dp)
                            .aspectRatio(16f / 9f)
                            .clip(RoundedCornerShape(16.dp)),
                        onError = { showImage = false },
                    )
                }

                Column(Modifier.padding(horizontal = 24.dp)) {
                    // Type line with a category-colored dot.
                    Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // orEmpty passes an empty string when the stop has no category.
                        CategoryDot(poi.forCategory(stopCategory.orEmpty()), size = 12)
                        // The enriched type, once loaded, replaces the formatted category.
                        Text(
                            d?.type ?: Format.label(stopCategory),
                            color = c.ink, fontSize = 16.sp, fontWeight = FontWeight.Medium,
                            modifier = Modifier.padding(start = 10.dp),
                        )
                    }

                    // --- Description. ---
                    d?.description?.let {
                        Text(it, color = c.inkMuted, fontSize = 15.sp, modifier = Modifier.padding(top = 16.dp))
                    }
                    // Attribution caption.
                    d?.attribution?.let {
                        Text(it, color = c.inkFaint, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
                    }

                    // --- Hours + phone: shown only when present. ---
                    val info = buildList {
                        d?.openingHours?.let { add("Hours" to it) }
                        d?.phone?.let { add("Phone" to it) }
                    }
                    // The INFO heading appears only if hours or phone exist, and rows follow
                    // insertion order: Hours, then Phone.
                    if (info.isNotEmpty()) {
                        SectionLabel("INFO")
                        info.forEach { (k, v) ->
                            Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.Top) {
                                // The two trailing spaces separate the label from its value in the
                                // same row.
                                Text("$k  ", color = c.inkFaint, fontSize = 14.sp)
                                Text(v, color = c.ink, fontSize = 14.sp)
                            }
                        }
                    }

                    // --- Links: only the ones that resolved. ---
                    val links = buildList {
                        d?.website?.let { add("Website" to it) }
                        d?.wikipedia?.let { add("Wikipedia" to it) }
                        // "Read more" is only a fallback for a missing Wikipedia link. For
                        // example, website plus sourceUrl gives Website and Read more, while
                        // website, wikipedia and sourceUrl give only Website and Wikipedia.
                        if (d?.wikipedia == null) d?.sourceUrl?.let { add("Read more" to it) }
                    }
                    if (links.isNotEmpty()) {
                        SectionLabel("LINKS")
                        // Any exception from opening the URI is swallowed by runCatching, so a tap
                        // on a link nothing can open simply does nothing.
                        links.forEach { (label, url) ->
                            Text(
                                label,
                                color = c.accent,
                                fontSize = 15.sp,
                                textDecoration = TextDecoration.Underline,
                                modifier = Modifier
                                    .padding(top = 8.dp)
                                    .clickable { runCatching { uriHandler.openUri(url) } },
                            )
                        }
                    }

                    // --- Amenities: prefer the enriched detail's flags, else the overnight's. ---
                    val amenities = amenityLabels(d?.amenities ?: overnightAmenities)
                    // The fallback applies only when d or its amenities are null. If d carries
                    // {"wifi": false}, the list is empty, the overnight's flags are ignored and
                    // the section is hidden. For ordinary stops, overnightAmenities is always
                    // null.
                    if (amenities.isNotEmpty()) {
                        SectionLabel("AMENITIES")
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier.padding(top = 4.dp),
                        ) {
                            amenities.forEach { AmenityChip(it) }
                        }
                    }

                    // Coordinates — only when they resolved.
                    val lat = if (d != null) d.lat else if (isOvernight && overnight != null) overnight.lat else null
                    // Once d is loaded, its coordinates are used even when they are null, and the
                    // overnight's coordinates are consulted only while no detail is loaded.
                    val lon = if (d != null) d.lon else if (isOvernight && overnight != null) overnight.lon else null
                    if (lat != null && lon != null) {
                        // Four decimals, so 48.856613, 2.352222 shows as "48.8566, 2.3522".
                        // String.format uses the default locale, so the decimal separator can
                        // vary.
                        Text(
                            String.format("%.4f, %.4f", lat, lon),
                            color = c.inkFaint, fontSize = 13.sp,
                            modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shared heading for the INFO, LINKS and AMENITIES sections. Its 24dp top padding spaces each
 * section from the one above.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text,
        color = BelnedexTheme.colors.accent,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 1.5.sp,
        modifier = Modifier.padding(top = 24.dp, bottom = 4.dp),
    )
}

/** The truthy boolean amenity flags as display labels. */
private fun amenityLabels(amenities: JsonObject?): List<String> =
    amenities.orEmpty().entries
        .filter { (it.value as? JsonPrimitive)?.booleanOrNull == true }
        .map { Format.label(it.key) }

/**
 * JsonObject is a Map of String to JsonElement, so null becomes an empty map and amenityLabels
 * returns an empty list. Within amenityLabels, only primitive entries whose booleanOrNull is true
 * survive. For example, {"wifi": true, "parking": false, "hours": {}} yields a single label made
 * from "wifi", since the nested object is not a JsonPrimitive.
 */
private fun JsonObject?.orEmpty(): Map<String, JsonElement> = this ?: emptyMap()

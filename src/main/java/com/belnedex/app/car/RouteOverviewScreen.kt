/*
 * Shows a car route preview for a trip. On construction it loads the itinerary and picks the first
 * day whose route geometry has at least two points. It then asks the route repository for a fresh
 * route from that geometry's first point to the day's overnight stop, or to the geometry's last
 * point when there is none. The coroutine writes the loading, error and result fields, and each
 * invalidate() makes the host read them again through onGetTemplate. Start pushes NavigationScreen
 * with the fetched route, destination, label and day.
 */
package com.belnedex.app.car

import android.text.SpannableString
import android.text.Spanned
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.Distance
import androidx.car.app.model.DistanceSpan
import androidx.car.app.model.ItemList
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import androidx.lifecycle.lifecycleScope

import com.belnedex.app.ui.Format
import com.belnedex.core.model.ItineraryDay
import com.belnedex.core.model.RouteLocation
import com.belnedex.core.model.RouteResponse
import com.belnedex.core.nav.LngLat

import kotlinx.coroutines.launch

/** Route preview: `RoutePreviewNavigationTemplate`. Fetches the route of the trip's first drivable day
 * and offers Start → [NavigationScreen]. */
class RouteOverviewScreen(carContext: CarContext, private val tripId: String, private val tripTitle: String) : Screen(carContext) {

    private var loading = true
    private var error: String? = null
    private var route: RouteResponse? = null
    private var dest: LngLat? = null
    private var day: ItineraryDay? = null
    /**
     * Used when the day has no overnight name and its category label is blank.
     */
    private var destLabel = "destination"

    init { load() }

    private fun load() {
        // Clearing error here matters because onGetTemplate checks loading before error, so no
        // stale failure shows during a reload.
        loading = true; error = null; invalidate()
        lifecycleScope.launch {
            runCatching {
                val d = carDeps(carContext)
                val itin = d.tripRepository().itinerary(tripId)
                // Days with a null route or fewer than two coordinates are skipped; error()
                // throws, so its message reaches onFailure.
                val active = itin.days.firstOrNull { (it.route?.coordinates?.size ?: 0) >= 2 }
                    ?: error("This trip has no drivable day yet.")
                val coords = active.route!!.coordinates
                // Entries are read as index 0 = longitude and index 1 = latitude, matching
                // LngLat's argument order; RouteLocation below takes latitude first.
                val origin = LngLat(coords.first()[0], coords.first()[1])
                val ov = active.overnight
                // The overnight's position wins over the geometry's end, e.g. geometry ending at
                // [2.35, 48.85] with an overnight at lon 2.30, lat 48.80 routes to (2.30, 48.80).
                val destination = LngLat(ov?.lon ?: coords.last()[0], ov?.lat ?: coords.last()[1])
                val r = d.routeRepository().route(
                    RouteLocation(origin.lat, origin.lon),
                    RouteLocation(destination.lat, destination.lon),
                )
                // Returned as one value so that onSuccess stores day, route and destination
                // together.
                Triple(active, r, destination)
            }.onSuccess { (active, r, destination) ->
                day = active; route = r; dest = destination
                // The overnight's name comes first, then its formatted category, then the
                // fallback.
                destLabel = active.overnight?.name ?: Format.label(active.overnight?.category).ifBlank { "destination" }
                loading = false
            }.onFailure { error = it.message ?: "Couldn't load the route."; loading = false }
            // This runs after either branch, so the screen leaves its loading state on success and
            // on failure.
            invalidate()
        }
    }

    override fun onGetTemplate(): Template {
        val builder = RoutePreviewNavigationTemplate.Builder().setHeaderAction(Action.BACK).setTitle(tripTitle)
        // While loading, the template shows only its header and a spinner, and no list or Start
        // action.
        if (loading) return builder.setLoading(true).build()
        val r = route
        return if (error != null || r == null) messageTemplate(error ?: "No route.")
        else {
            val km = Format.distanceKm(r.summaryKm)
            // The route preview needs its row to carry a distance span; it spans the km part.
            val summary = SpannableString("$km · ${Format.duration(r.summaryMin)}").apply {
                // The span covers characters 0 until km.length; e.g. "12 km · 1 h" spans "12 km".
                // A null summaryKm gives a 0.0 km distance.
                setSpan(DistanceSpan.create(Distance.create(r.summaryKm ?: 0.0, Distance.UNIT_KILOMETERS)), 0, km.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            builder
                .setItemList(
                    ItemList.Builder()
                        .addItem(
                            Row.Builder()
                                .setTitle("Day ${(day?.dayIndex ?: 0) + 1} → $destLabel")
                                .addText(summary)
                                .build(),
                        )
                        // The preview's list must be selectable; its one route is always chosen.
                        .setOnSelectedListener { }
                        .build(),
                )
                .setNavigateAction(
                    Action.Builder()
                        .setTitle("Start")
                        .setOnClickListener { screenManager.push(NavigationScreen(carContext, r, dest!!, destLabel, day!!)) }
                        .build(),
                )
                .build()
        }
    }

    private fun messageTemplate(msg: String): Template =
        MessageTemplate.Builder(msg).setTitle(tripTitle).setHeaderAction(Action.BACK).build()
}

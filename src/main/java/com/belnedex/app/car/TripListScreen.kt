/*
 * Lists the user's trips. load calls bootstrap on the auth repository and then lists trips inside
 * one runCatching, so a bootstrap failure skips the listing and sets error. onGetTemplate chooses
 * between a loading state, a fixed error message, an empty message, or one row per trip. Tapping a
 * row pushes RouteOverviewScreen with that trip's id and title.
 */
package com.belnedex.app.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.lifecycle.lifecycleScope

import com.belnedex.app.ui.Format
import com.belnedex.core.model.TripSummary

import kotlinx.coroutines.launch

/** "Trips": the user's trips, tap one → its route overview. */
class TripListScreen(carContext: CarContext) : Screen(carContext) {

    private var loading = true
    /**
     * Only a flag is kept, because the failure's exception is dropped and a fixed message is shown
     * instead.
     */
    private var error = false
    private var trips: List<TripSummary> = emptyList()

    init { load() }

    private fun load() {
        // The template is redrawn right away so that a reload first shows the loading state.
        loading = true; error = false; invalidate()
        lifecycleScope.launch {
            val d = carDeps(carContext)
            runCatching {
                d.authRepository().bootstrap()
                d.tripRepository().list()
            }.onSuccess { trips = it; loading = false }
                .onFailure { error = true; loading = false }
            // This redraws after either outcome, replacing the loading template.
            invalidate()
        }
    }

    override fun onGetTemplate(): Template {
        val builder = ListTemplate.Builder().setTitle("Trips").setHeaderAction(Action.APP_ICON)
        if (loading) return builder.setLoading(true).build()
        if (error) {
            return builder.setSingleList(
                ItemList.Builder()
                    .setNoItemsMessage("Couldn't load trips. Sign in on your phone, then reconnect.")
                    .build(),
            ).build()
        }
        val list = ItemList.Builder()
        // An empty result shows the prompt instead of rows; otherwise each trip adds one browsable
        // row with its shape and waypoint count.
        if (trips.isEmpty()) list.setNoItemsMessage("No trips yet — plan one on your phone.")
        else trips.forEach { t ->
            list.addItem(
                Row.Builder()
                    .setTitle(t.title)
                    .addText("${Format.label(t.shape)} · ${t.waypointCount} stops")
                    .setBrowsable(true)
                    .setOnClickListener { screenManager.push(RouteOverviewScreen(carContext, t.id, t.title)) }
                    .build(),
            )
        }
        // This shares the title and header set on the builder at the top, with the loading and
        // error branches.
        return builder.setSingleList(list.build()).build()
    }
}

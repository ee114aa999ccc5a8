/*
 * Builds a place list for one itinerary day. The overnight row comes first and carries a map
 * marker when it has coordinates; one row per stop follows. Every row opens a MessageScreen that
 * shows its own title and text. The screen keeps no state but the day passed in, so each
 * onGetTemplate call rebuilds the list from it.
 */
package com.belnedex.app.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarLocation
import androidx.car.app.model.ItemList
import androidx.car.app.model.Metadata
import androidx.car.app.model.Place
import androidx.car.app.model.PlaceMarker
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.PlaceListNavigationTemplate

import com.belnedex.app.ui.Format
import com.belnedex.core.model.ItineraryDay

/** The day's overnight + stops as a `PlaceListNavigationTemplate`. */
class StopsScreen(carContext: CarContext, private val day: ItineraryDay) : Screen(carContext) {

    override fun onGetTemplate(): Template {
        val list = ItemList.Builder()
        // Without a name, the overnight row's title falls back to its formatted category.
        day.overnight?.let { on ->
            val title = on.name ?: Format.label(on.category)
            val text = "Overnight · ${Format.label(on.category)}"
            val row = Row.Builder().setTitle(title).addText(text).opening(title, text)
            // A Place needs both coordinates; if either is missing, the row gets no metadata and
            // so no marker.
            if (on.lat != null && on.lon != null) {
                row.setMetadata(
                    Metadata.Builder()
                        .setPlace(
                            Place.Builder(CarLocation.create(on.lat, on.lon))
                                .setMarker(PlaceMarker.Builder().setColor(carColorForCategory(on.category ?: "")).build())
                                .build(),
                        )
                        .build(),
                )
            }
            list.addItem(row.build())
        }
        day.stops.forEach { s ->
            val title = s.name ?: Format.label(s.category)
            // A stop's subtitle prefers its kind and uses its category only when kind is null.
            val text = Format.label(s.kind ?: s.category)
            list.addItem(Row.Builder().setTitle(title).addText(text).opening(title, text).build())
        }
        // The empty message is set only when both are absent; a day with just an overnight shows
        // that single row.
        if (day.overnight == null && day.stops.isEmpty()) list.setNoItemsMessage("No stops on this day.")

        return PlaceListNavigationTemplate.Builder()
            .setTitle("Stops on route")
            .setHeaderAction(Action.BACK)
            .setItemList(list.build())
            .build()
    }

    /** A place list takes a row without a distance only when it opens something: its details. */
    private fun Row.Builder.opening(title: String, text: String): Row.Builder =
        setBrowsable(true).setOnClickListener { screenManager.push(MessageScreen(carContext, title, text, showBack = true)) }
}

/*
 * Defines route patterns with brace placeholders for registering destinations, plus builder
 * functions that fill those placeholders to produce concrete route strings. Each builder must
 * produce the same segment layout as its pattern, or the built string will not match.
 */
package com.belnedex.app.ui.navigation

import android.net.Uri

/**
 * Navigation route constants and argument helpers.
 */
object Routes {
    // Top-level
    const val TRIPS = "trips"
    const val MAP = "map"
    const val DRIVE = "drive"

    // Trip graph
    const val TRIP_GRAPH = "trip/{tripId}"
    /** Plan with an optional tripId argument. */
    const val PLAN_ARG = "plan?tripId={tripId}"
    /**
     * PLAN opens planning without a trip, while replan fills PLAN_ARG's optional query argument.
     */
    const val PLAN = "plan"

    const val ITINERARY = "trip/{tripId}/itinerary"
    const val DAY = "trip/{tripId}/day/{dayIndex}"
    const val STOP = "trip/{tripId}/day/{dayIndex}/stop/{stopSelector}"
    const val EDIT = "trip/{tripId}/edit"

    const val GARAGE = "garage"

    // Drive sub-flows
    const val DRIVE_NAV = "drive/{fromLon}/{fromLat}/{destLon}/{destLat}/{label}"

    /** Routes of the top-level tabs. */
    val topTabRoutes = setOf(TRIPS, MAP, DRIVE)

    fun itinerary(tripId: String): String = "trip/$tripId/itinerary"
    fun day(tripId: String, dayIndex: Int): String = "trip/$tripId/day/$dayIndex"
    fun stop(tripId: String, dayIndex: Int, stopSelector: Int): String =
        "trip/$tripId/day/$dayIndex/stop/$stopSelector"
    fun edit(tripId: String): String = "trip/$tripId/edit"
    fun replan(tripId: String): String = "plan?tripId=$tripId"
    fun driveNav(fromLon: Double, fromLat: Double, destLon: Double, destLat: Double, label: String): String {
        // Only the label is percent-encoded, because it is free text whose slashes or spaces would
        // split or break path segments. The coordinates are inserted through their toString, so
        // 4.35 stays "4.35".
        val safeLabel = Uri.encode(label)
        return "drive/$fromLon/$fromLat/$destLon/$destLat/$safeLabel"
    }
}

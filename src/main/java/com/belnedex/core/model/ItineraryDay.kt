/*
 * Holds one itinerary day decoded from JSON with kotlinx.serialization, mapping snake_case keys
 * onto properties and nesting the route, overnight and stop data.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and dayIndex lack defaults, so decoding fails when either key is missing; absent
 * optional keys become null, and a missing stops key becomes an empty list.
 */
@Serializable
data class ItineraryDay(
    val id: String,
    @SerialName("overnight_poi_id") val overnightPoiId: String? = null,
    val lon: Double? = null,
    val lat: Double? = null,
    @SerialName("day_index") val dayIndex: Int,
    val date: String? = null,
    @SerialName("drive_distance_km") val driveDistanceKm: Double? = null,
    @SerialName("drive_minutes") val driveMinutes: Double? = null,
    @SerialName("depart_time") val departTime: String? = null,
    @SerialName("arrive_time") val arriveTime: String? = null,
    @SerialName("est_cost") val estCost: Double? = null,
    val notes: String? = null,
    val route: GeoJsonLineString? = null,
    val overnight: Overnight? = null,
    val stops: List<DayStop> = emptyList()
)

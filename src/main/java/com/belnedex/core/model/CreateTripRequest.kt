/*
 * Holds the fields for creating a trip as one serializable value, mapping camelCase Kotlin
 * properties to snake_case keys on the wire.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only title has no default, so decoding fails without it. Any other missing key decodes to its
 * default: null, an empty waypoint list, or the shape "one_way".
 */
@Serializable
data class CreateTripRequest(
    val title: String,
    val shape: String = "one_way",
    @SerialName("vehicle_profile_id") val vehicleProfileId: String? = null,
    @SerialName("start_date") val startDate: String? = null,
    @SerialName("end_date") val endDate: String? = null,
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("end_time") val endTime: String? = null,
    @SerialName("max_drive_hours_per_day") val maxDriveHoursPerDay: Double? = null,
    @SerialName("max_distance_km_per_day") val maxDistanceKmPerDay: Double? = null,
    val pace: String? = null,
    @SerialName("party_adults") val partyAdults: Int? = null,
    @SerialName("party_kids") val partyKids: Int? = null,
    @SerialName("party_pets") val partyPets: Int? = null,
    val interests: List<String>? = null,
    @SerialName("route_prefs") val routePrefs: PlanRoutePrefs? = null,
    val waypoints: List<NewWaypoint> = emptyList(),
)

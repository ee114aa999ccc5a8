package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Partial update body for trip settings. All fields are optional; null fields
 * are left out when serialized unless defaults are encoded.
 */
@Serializable
data class TripPatch(
    val title: String? = null,
    val shape: String? = null,
    @SerialName("vehicle_profile_id") val vehicleProfileId: String? = null,
    @SerialName("start_date") val startDate: String? = null,
    @SerialName("end_date") val endDate: String? = null,
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("end_time") val endTime: String? = null,
    val pace: String? = null,
    @SerialName("party_adults") val partyAdults: Int? = null,
    @SerialName("party_kids") val partyKids: Int? = null,
    @SerialName("party_pets") val partyPets: Int? = null,
    val interests: List<String>? = null,
    @SerialName("route_prefs") val routePrefs: PlanRoutePrefs? = null,
    @SerialName("max_drive_hours_per_day") val maxDriveHoursPerDay: Double? = null,
    @SerialName("max_distance_km_per_day") val maxDistanceKmPerDay: Double? = null,
    val checklist: List<ChecklistItem>? = null,
    val waypoints: List<NewWaypoint>? = null,
)

/*
 * Holds one trip's full record as decoded from snake_case JSON, with its checklist items and
 * waypoints nested inside it.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only id, title and shape must be present. Every other key may be missing: it then decodes to
 * null, or to an empty list for checklist and waypoints. Route preferences and AI metadata stay as
 * untyped JSON objects.
 */
@Serializable
data class TripDetail(
    val id: String,
    val title: String,
    val shape: String,
    @SerialName("vehicle_profile_id") val vehicleProfileId: String? = null,
    @SerialName("start_date") val startDate: String? = null,
    @SerialName("end_date") val endDate: String? = null,
    @SerialName("max_drive_hours_per_day") val maxDriveHoursPerDay: Double? = null,
    @SerialName("max_distance_km_per_day") val maxDistanceKmPerDay: Double? = null,
    val pace: String? = null,
    @SerialName("party_adults") val partyAdults: Int? = null,
    @SerialName("party_kids") val partyKids: Int? = null,
    @SerialName("party_pets") val partyPets: Int? = null,
    val interests: List<String>? = null,
    @SerialName("route_prefs") val routePrefs: JsonObject? = null,
    @SerialName("ai_meta") val aiMeta: JsonObject? = null,
    val checklist: List<ChecklistItem> = emptyList(),
    val waypoints: List<Waypoint> = emptyList(),
)

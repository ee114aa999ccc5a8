/*
 * Holds the inputs for building a trip plan as one serializable value, where only the list of
 * areas is required and every other field may be left out.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

/**
 * Property names, snake_case ones included, are the serialized keys, so renaming one changes the
 * wire format. A missing optional key decodes to its null or false default, while a missing areas
 * key makes decoding fail.
 */
@Serializable
data class PlanInput(
    val areas: List<PlanArea>,
    val title: String? = null,
    val days: Int? = null,
    val start_date: String? = null,
    val end_date: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val interests: List<String>? = null,
    val pace: String? = null,
    val must_see: List<String>? = null,
    val avoid: List<String>? = null,
    val round_trip: Boolean = false,
    val shape: String? = null,
    val route_prefs: PlanRoutePrefs? = null,
    val max_drive_hours_per_day: Double? = null,
    val max_distance_km_per_day: Double? = null,
    val notes: String? = null,
    val attachments: List<PlanAttachment>? = null,
    val party: PlanParty? = null,
    val vehicle_profile_id: String? = null,
    val trip_id: String? = null,
    val steer: Boolean = false,
)

/*
 * Models a trip summary decoded by kotlinx.serialization, mapping snake_case JSON keys to
 * properties and defaulting missing optional fields to null, or zero for the count.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TripSummary(
    val id: String,
    val title: String,
    val shape: String,
    @SerialName("start_date") val startDate: String? = null,
    @SerialName("end_date") val endDate: String? = null,
    val pace: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("waypoint_count") val waypointCount: Int = 0,
    /** "building" while the trip is still being built. */
    @SerialName("build_status") val buildStatus: String? = null,
) {
    /**
     * Matches only that exact lowercase string, so a null or any other status gives false.
     */
    val isBuilding: Boolean get() = buildStatus == "building"
}

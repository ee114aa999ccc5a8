package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A waypoint to add: lon/lat plus an optional label and the isAnchor flag.
 */
@Serializable
data class NewWaypoint(
    val lon: Double,
    val lat: Double,
    val label: String? = null,
    @SerialName("is_anchor") val isAnchor: Boolean = false,
)

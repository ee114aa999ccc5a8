package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A stop on the route. */
@Serializable
data class Waypoint(
    val seq: Int,
    val label: String? = null,
    @SerialName("is_anchor") val isAnchor: Boolean = false,
    val lon: Double,
    val lat: Double,
)

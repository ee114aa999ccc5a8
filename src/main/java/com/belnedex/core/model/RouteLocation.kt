package com.belnedex.core.model

import kotlinx.serialization.Serializable

/** Simple latitude/longitude coordinate. */
@Serializable
data class RouteLocation(
    val lat: Double,
    val lon: Double
)

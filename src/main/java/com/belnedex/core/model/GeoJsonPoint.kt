package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GeoJsonPoint(
    val type: String = "Point",
    val coordinates: List<Double> = emptyList(),
) {
    // Coordinates are ordered [longitude, latitude]; missing values read as 0.0.
    val lon: Double get() = if (coordinates.size > 0) coordinates[0] else 0.0
    /**
     * A one-element coordinates list yields its longitude but a latitude of 0.0.
     */
    val lat: Double get() = if (coordinates.size > 1) coordinates[1] else 0.0
}

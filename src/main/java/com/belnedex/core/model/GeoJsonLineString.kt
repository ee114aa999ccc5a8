/*
 * Serializable GeoJSON LineString: each coordinate is a list of doubles; type defaults to
 * "LineString" and coordinates to empty.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GeoJsonLineString(
    val type: String = "LineString",
    val coordinates: List<List<Double>> = emptyList(),
)

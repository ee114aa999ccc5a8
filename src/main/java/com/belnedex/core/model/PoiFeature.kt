/*
 * Serializable GeoJSON point feature that pairs an id with point geometry and POI properties.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PoiFeature(
    val type: String = "Feature",
    val id: String,
    val geometry: GeoJsonPoint,
    val properties: PoiProperties,
)

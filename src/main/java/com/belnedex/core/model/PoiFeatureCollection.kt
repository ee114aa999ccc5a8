/*
 * Serializable GeoJSON feature collection; a missing features list decodes as an empty list.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PoiFeatureCollection(
    val type: String = "FeatureCollection",
    val features: List<PoiFeature> = emptyList(),
)

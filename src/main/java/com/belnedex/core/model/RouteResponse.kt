/*
 * Route result for kotlinx serialization; every field has a default, so decoded input may omit any
 * of them.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RouteResponse(
    val geometry: GeoJsonLineString? = null,
    val summaryKm: Double? = null,
    val summaryMin: Double? = null,
    val maneuvers: List<Maneuver> = emptyList()
)

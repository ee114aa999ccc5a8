package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A nearby point of interest.
 * [amenities] is a free-form JSON object; [name], [amenities] and [rating] are optional.
 */
@Serializable
data class NearbyPoi(
    val id: String,
    val category: String,
    val name: String? = null,
    val amenities: JsonObject? = null,
    val rating: Double? = null,
    val lon: Double,
    val lat: Double,
    @SerialName("dist_km") val distKm: Double,
)

package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The enriched detail of one POI. Every field is optional: a stop shows only what is known.
 */
@Serializable
data class PoiDetail(
    val type: String? = null,
    val description: String? = null,
    val attribution: String? = null,
    @SerialName("opening_hours") val openingHours: String? = null,
    val phone: String? = null,
    val website: String? = null,
    val wikipedia: String? = null,
    @SerialName("source_url") val sourceUrl: String? = null,
    val image: String? = null,
    val amenities: JsonObject? = null,
    val lon: Double? = null,
    val lat: Double? = null,
)

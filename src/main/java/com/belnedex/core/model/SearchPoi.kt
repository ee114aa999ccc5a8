/*
 * Holds one point of interest as a serializable record with required identity, category and
 * coordinates, plus optional details.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Optional fields default to null, so decoding tolerates their absence; amenities and price stay
 * as untyped JSON objects.
 */
@Serializable
data class SearchPoi(
    val id: String,
    val source: String,
    val category: String,
    val subcategory: String? = null,
    val name: String? = null,
    val amenities: JsonObject? = null,
    val price: JsonObject? = null,
    val rating: Double? = null,
    val lon: Double,
    val lat: Double,
)

/*
 * Serializable record of one point of interest, where id, source and category are required and the
 * other fields default to null.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Amenities and price stay as untyped JSON objects.
 */
@Serializable
data class PoiProperties(
    val id: String,
    val source: String,
    val category: String,
    val subcategory: String? = null,
    val name: String? = null,
    val amenities: JsonObject? = null,
    val price: JsonObject? = null,
    val rating: Double? = null
)

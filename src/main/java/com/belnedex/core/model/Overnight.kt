/*
 * Holds an overnight stop's optional name, category, amenities JSON and coordinates for kotlinx
 * serialization.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every field defaults to null, so decoding accepts JSON that omits any key.
 */
@Serializable
data class Overnight(
    val name: String? = null,
    val category: String? = null,
    val amenities: JsonObject? = null,
    val lon: Double? = null,
    val lat: Double? = null,
)

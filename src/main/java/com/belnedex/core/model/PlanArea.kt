/*
 * Serializable labelled area; coordinates may be null and is_anchor defaults to false.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PlanArea(
    val label: String,
    val lon: Double? = null,
    val lat: Double? = null,
    val is_anchor: Boolean = false,
)

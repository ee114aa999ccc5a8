/*
 * Serializable record for one plan card; every field has a default, so absent keys decode to null
 * or 0.0.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PlanCard(
    val name: String? = null,
    val category: String? = null,
    val lon: Double = 0.0,
    val lat: Double = 0.0,
    val why: String? = null,
    val recommended_min: Double? = null,
    val url: String? = null,
    val image_url: String? = null,
)

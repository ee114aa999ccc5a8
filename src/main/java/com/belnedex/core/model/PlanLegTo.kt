package com.belnedex.core.model

import kotlinx.serialization.Serializable

/** A leg endpoint with its coordinates. */
@Serializable
data class PlanLegTo(
    val label: String? = null,
    val lon: Double = 0.0,
    val lat: Double = 0.0,
)

package com.belnedex.core.model

import kotlinx.serialization.Serializable

/** A stop along a plan leg, with its category and a short reason. */
@Serializable
data class PlanLegStop(
    val name: String? = null,
    val category: String? = null,
    val why: String? = null,
)

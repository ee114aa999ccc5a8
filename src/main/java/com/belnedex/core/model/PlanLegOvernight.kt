/*
 * Serializable overnight stop of a PlanLeg, with optional name and category.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PlanLegOvernight(
    val name: String? = null,
    val category: String? = null,
)

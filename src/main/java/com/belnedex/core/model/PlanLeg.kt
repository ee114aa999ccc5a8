package com.belnedex.core.model

import kotlinx.serialization.Serializable

// ===============================================================================
//  @Serializable comes from kotlinx.serialization. Everything defaults to safe
//  values (null / 0 / empty list) so that a partially-filled plan can still be
//  built and decoded.
// ===============================================================================

@Serializable
data class PlanLeg(
    val day_index: Int = 0,
    val date: String? = null,
    val km: Double = 0.0,
    val min: Double = 0.0,
    val to: PlanLegTo? = null,
    val overnight: PlanLegOvernight? = null,
    val stops: List<PlanLegStop> = emptyList(),
    val est_cost: Double = 0.0,
)

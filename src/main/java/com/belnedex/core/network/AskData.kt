/*
 * Serializable question payload; every field is nullable and defaults to null, so any may be
 * absent.
 */
package com.belnedex.core.network

import com.belnedex.core.model.PlanCard
import kotlinx.serialization.Serializable

@Serializable
data class AskData(
    val question_id: String? = null,
    val kind: String? = null,
    val question: String? = null,
    val options: List<String>? = null,
    val card: PlanCard? = null,
)

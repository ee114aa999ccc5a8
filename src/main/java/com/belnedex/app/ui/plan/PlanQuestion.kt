package com.belnedex.app.ui.plan

import com.belnedex.core.model.PlanCard

/** A question with optional answer options and an optional card. */
data class PlanQuestion(
    val questionId: String,
    val kind: String,
    val question: String,
    val options: List<String> = emptyList(),
    val card: PlanCard? = null,
)

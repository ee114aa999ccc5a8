/*
 * Serializable party headcounts; each count stays null unless supplied.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PlanParty(
    val adults: Int? = null,
    val kids: Int? = null,
    val pets: Int? = null,
)

/*
 * Serializable itinerary of days plus an optional timing warning; absent fields decode as an empty
 * list or null.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Itinerary(
    val days: List<ItineraryDay> = emptyList(),
    @SerialName("timing_warning")
    val timingWarning: String? = null
)

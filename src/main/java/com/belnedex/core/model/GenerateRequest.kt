/*
 * Serializable record with one required field, tripId, which has no default, so decoding fails
 * without the key trip_id.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GenerateRequest(
    @SerialName("trip_id") val tripId: String,
)

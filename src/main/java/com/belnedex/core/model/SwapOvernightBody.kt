package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * `overnight_poi_id` has no default, so it is always encoded, even when
 * it is null.
 */
@Serializable
data class SwapOvernightBody(
    @SerialName("overnight_poi_id") val overnightPoiId: String?,
)

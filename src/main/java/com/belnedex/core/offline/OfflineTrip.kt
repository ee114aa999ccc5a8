package com.belnedex.core.offline

import com.belnedex.core.model.Itinerary
import com.belnedex.core.model.TripDetail
import kotlinx.serialization.Serializable

/** A trip packaged for offline use: the trip, its itinerary, when it was saved and its day count. */
@Serializable
data class OfflineTrip(
    val trip: TripDetail,
    val itinerary: Itinerary,
    val downloadedAtMs: Long,
    val drivingDays: Int,
)

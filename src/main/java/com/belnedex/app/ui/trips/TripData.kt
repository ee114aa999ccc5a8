package com.belnedex.app.ui.trips

import com.belnedex.core.model.Itinerary
import com.belnedex.core.model.TripDetail

/** The trip detail together with its itinerary. */
data class TripData(
    val detail: TripDetail,
    val itinerary: Itinerary,
)

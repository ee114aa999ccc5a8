package com.belnedex.core.data

import com.belnedex.core.model.CreateTripRequest
import com.belnedex.core.model.GenerateRequest
import com.belnedex.core.model.Itinerary
import com.belnedex.core.model.SwapOvernightBody
import com.belnedex.core.model.TripDetail
import com.belnedex.core.model.TripPatch
import com.belnedex.core.model.TripSummary
import com.belnedex.core.network.BelnedexApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TripRepository @Inject constructor(
    private val api: BelnedexApi,
) {
    suspend fun list(): List<TripSummary> = api.trips()

    suspend fun get(id: String): TripDetail = api.trip(id)

    suspend fun itinerary(tripId: String): Itinerary = api.itinerary(tripId)

    /** Returns the new trip id. */
    suspend fun create(request: CreateTripRequest): String = api.createTrip(request).id

    /**
     * Whatever deleteTrip returns is discarded.
     */
    suspend fun delete(id: String) { api.deleteTrip(id) }

    /** Applies [patch] to the trip; returns the trip id from the response. */
    suspend fun update(id: String, patch: TripPatch): String = api.updateTrip(id, patch).id

    /**
     * Requests generation of a trip's itinerary. Only the success of the
     * response is checked; the caller re-reads state afterwards.
     */
    suspend fun regenerate(tripId: String) {
        val r = api.generateItinerary(GenerateRequest(tripId))
        // A non-2xx status throws IllegalStateException with the HTTP code. The response body is
        // never read, so callers learn only success or that code.
        if (!r.isSuccessful) error("generate failed: ${r.code()}")
    }

    /** Moves the overnight stay of a day to another POI. */
    suspend fun swapOvernight(dayId: String, overnightPoiId: String) {
        val r = api.swapOvernight(dayId, SwapOvernightBody(overnightPoiId))
        // Same rule as regenerate: any non-2xx status throws with its code, and nothing from the
        // body is returned.
        if (!r.isSuccessful) error("swap failed: ${r.code()}")
    }
}

/*
 * Retrofit interface declaring the suspend HTTP calls under api/v1 for search, points of interest,
 * trips, itineraries, pins, vehicle profiles and routing. Retrofit builds the implementation.
 * Calls returning a model type decode it from the body and throw HttpException on a non-2xx
 * status. Calls returning Response<Unit> hand back only the status for the caller to check.
 */
package com.belnedex.core.network

import com.belnedex.core.model.Category
import com.belnedex.core.model.CreatePinRequest
import com.belnedex.core.model.CreateTripRequest
import com.belnedex.core.model.GenerateRequest
import com.belnedex.core.model.IdResponse
import com.belnedex.core.model.Itinerary
import com.belnedex.core.model.NearbyPoi
import com.belnedex.core.model.PoiDetail
import com.belnedex.core.model.PoiFeatureCollection
import com.belnedex.core.model.RouteRequest
import com.belnedex.core.model.RouteResponse
import com.belnedex.core.model.SearchResults
import com.belnedex.core.model.SwapOvernightBody
import com.belnedex.core.model.TripDetail
import com.belnedex.core.model.TripPatch
import com.belnedex.core.model.TripSummary
import com.belnedex.core.model.VehicleProfile
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BelnedexApi {

    /**
     * The text goes out as the q parameter, URL-encoded by Retrofit.
     */
    @GET("api/v1/search")
    suspend fun search(@Query("q") query: String): SearchResults

    /**
     * Every filter is optional, and a null argument leaves its parameter out, so a call with no
     * arguments sends no filters; bbox and amenities go as preformatted strings.
     */
    @GET("api/v1/pois")
    suspend fun pois(
        @Query("bbox") bbox: String? = null,
        @Query("category") category: String? = null,
        @Query("amenities") amenities: String? = null,
        @Query("minRating") minRating: Double? = null,
    ): PoiFeatureCollection

    /**
     * The id is URL-encoded into the path segment.
     */
    @GET("api/v1/pois/{id}")
    suspend fun poi(@Path("id") id: String): PoiDetail

    /**
     * Parameter order is lon before lat; categories is required, while a null radiusKm omits that
     * parameter.
     */
    @GET("api/v1/nearby")
    suspend fun nearby(
        @Query("lon") lon: Double,
        @Query("lat") lat: Double,
        @Query("radiusKm") radiusKm: Double? = null,
        @Query("categories") categories: String,
    ): List<NearbyPoi>

    @GET("api/v1/categories")
    suspend fun categories(): List<Category>

    // --- trips
    @GET("api/v1/trips")
    suspend fun trips(): List<TripSummary>

    @GET("api/v1/trips/{id}")
    suspend fun trip(@Path("id") id: String): TripDetail

    /**
     * Only an IdResponse comes back, not the created trip.
     */
    @POST("api/v1/trips")
    suspend fun createTrip(@Body body: CreateTripRequest): IdResponse

    /**
     * The TripPatch goes as a PATCH body; the reply is again just an IdResponse.
     */
    @PATCH("api/v1/trips/{id}")
    suspend fun updateTrip(@Path("id") id: String, @Body body: TripPatch): IdResponse

    /**
     * With Response<Unit> a failing status does not throw, so callers must check isSuccessful.
     */
    @DELETE("api/v1/trips/{id}")
    suspend fun deleteTrip(@Path("id") id: String): Response<Unit>

    // --- itinerary
    @GET("api/v1/itinerary")
    suspend fun itinerary(@Query("trip_id") tripId: String): Itinerary

    /**
     * The path takes a day id, not a trip id, and only the status comes back.
     */
    @PATCH("api/v1/itinerary/day/{id}")
    suspend fun swapOvernight(@Path("id") dayId: String, @Body body: SwapOvernightBody): Response<Unit>

    /**
     * Only the status comes back; the itinerary itself is not in this reply.
     */
    @POST("api/v1/itinerary/generate")
    suspend fun generateItinerary(@Body body: GenerateRequest): Response<Unit>

    // --- pins
    @POST("api/v1/pins")
    suspend fun createPin(@Body body: CreatePinRequest): IdResponse

    // --- vehicle profiles
    @GET("api/v1/profiles")
    suspend fun profiles(): List<VehicleProfile>

    /**
     * Unlike updateProfile, this returns a full VehicleProfile rather than an IdResponse.
     */
    @POST("api/v1/profiles")
    suspend fun createProfile(@Body body: VehicleProfile): VehicleProfile

    /**
     * The whole VehicleProfile is sent as the PATCH body, and only an IdResponse returns.
     */
    @PATCH("api/v1/profiles/{id}")
    suspend fun updateProfile(@Path("id") id: String, @Body body: VehicleProfile): IdResponse

    /**
     * As with deleteTrip, the status must be checked on the Response.
     */
    @DELETE("api/v1/profiles/{id}")
    suspend fun deleteProfile(@Path("id") id: String): Response<Unit>

    // --- route planner
    @POST("api/v1/route")
    suspend fun route(@Body body: RouteRequest): RouteResponse
}

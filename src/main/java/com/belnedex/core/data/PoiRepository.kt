/*
 * Forwards POI queries and pin creation to BelnedexApi with one api call per method. Each method
 * returns only the part of the response that callers use, such as the feature list or the new
 * pin's id.
 */
package com.belnedex.core.data

import com.belnedex.core.model.CreatePinRequest
import com.belnedex.core.model.PoiFeature
import com.belnedex.core.model.NearbyPoi
import com.belnedex.core.model.PoiDetail
import com.belnedex.core.model.SearchResults
import com.belnedex.core.network.BelnedexApi
import javax.inject.Inject
import javax.inject.Singleton

/** Data access for POI listing, search, detail and pins. */
@Singleton
class PoiRepository @Inject constructor(
    private val api: BelnedexApi,
) {
    /** POIs within a bounding box; blank filter lists are sent as null. */
    suspend fun inBbox(
        bbox: String? = null,
        categories: List<String> = emptyList(),
        amenities: List<String> = emptyList(),
        minRating: Double? = null,
    ): List<PoiFeature> =
        api.pois(
            bbox = bbox,
            category = categories.joinToString(",").ifBlank { null },
            amenities = amenities.joinToString(",").ifBlank { null },
            minRating = minRating,
        ).features

    /**
     * Unlike inBbox, an empty category list is sent as an empty string, not null. For example,
     * listOf("fuel", "food") is sent as "fuel,food".
     */
    suspend fun nearby(lon: Double, lat: Double, categories: List<String>, radiusKm: Double? = null): List<NearbyPoi> =
        api.nearby(lon, lat, radiusKm, categories.joinToString(","))

    suspend fun search(query: String): SearchResults = api.search(query)

    suspend fun detail(id: String): PoiDetail = api.poi(id)

    /**
     * A null category is passed through in the request, and only the id of the created pin is
     * returned.
     */
    suspend fun createPin(lon: Double, lat: Double, name: String, category: String? = null): String =
        api.createPin(CreatePinRequest(lon, lat, name, category)).id
}

/*
 * Holds search hits as POIs and places; absent keys decode as empty lists.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchResults(
    val pois: List<SearchPoi> = emptyList(),
    val places: List<Place> = emptyList(),
)

/*
 * Serializable named point storing longitude and latitude as Double values.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Place(
    val name: String,
    val lon: Double,
    val lat: Double,
)

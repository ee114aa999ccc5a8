/*
 * Serializable pin request, longitude before latitude; name and category default to null.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CreatePinRequest(
    val lon: Double,
    val lat: Double,
    val name: String? = null,
    val category: String? = null,
)

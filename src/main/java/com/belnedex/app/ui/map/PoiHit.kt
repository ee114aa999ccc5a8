/*
 * Holds a PoiHit's id, nullable name and category, and coordinates.
 */
package com.belnedex.app.ui.map

/**
 * Longitude precedes latitude, so positional arguments must follow that order.
 */
data class PoiHit(
    val id: String,
    val name: String?,
    val category: String?,
    val lon: Double,
    val lat: Double,
)

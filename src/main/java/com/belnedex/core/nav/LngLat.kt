package com.belnedex.core.nav

/** A coordinate in GeoJSON order: longitude (x), latitude (y). */
data class LngLat(val lon: Double, val lat: Double)

package com.belnedex.core.offline

/** A lat/lon bounding box. */
data class GeoBounds(val minLat: Double, val minLon: Double, val maxLat: Double, val maxLon: Double)

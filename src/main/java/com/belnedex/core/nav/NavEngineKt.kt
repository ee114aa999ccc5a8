@file:JvmName("NavEngineKt")

package com.belnedex.core.nav

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

private const val EARTH_KM = 6371.0

/** Great-circle (haversine) distance in kilometres. */
fun haversineKm(a: LngLat, b: LngLat): Double {
    val toR = Math.PI / 180.0
    val dLat = (b.lat - a.lat) * toR
    val dLon = (b.lon - a.lon) * toR
    val s = sin(dLat / 2) * sin(dLat / 2) +
        cos(a.lat * toR) * cos(b.lat * toR) * sin(dLon / 2) * sin(dLon / 2)
    // The atan2 form stays accurate for very short distances.
    return 2 * EARTH_KM * atan2(sqrt(s), sqrt(1 - s))
}

/** Initial compass bearing in degrees, [0,360). */
fun bearing(a: LngLat, b: LngLat): Double {
    val toR = Math.PI / 180.0
    val toD = 180.0 / Math.PI
    val y = sin((b.lon - a.lon) * toR) * cos(b.lat * toR)
    val x = cos(a.lat * toR) * sin(b.lat * toR) -
        sin(a.lat * toR) * cos(b.lat * toR) * cos((b.lon - a.lon) * toR)
    // atan2 gives (-180, 180]; adding 360 before the modulo maps, e.g., -90 to 270.
    return (atan2(y, x) * toD + 360) % 360
}

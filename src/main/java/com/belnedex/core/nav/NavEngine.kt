/*
 * Turns a GeoJSON line and its maneuver list into position-based navigation figures. The
 * constructor keeps only coordinate entries with at least two values and builds a cumulative
 * kilometre array once. That array stays index-aligned with coords, and totalKm, progressAt and
 * positionAtMeters all read it. Distances come from haversineKm and heading from bearing.
 */
package com.belnedex.core.nav

import com.belnedex.core.model.GeoJsonLineString
import com.belnedex.core.model.Maneuver
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Pure, deterministic turn-by-turn math over a route polyline.
 */
class NavEngine(
    geometry: GeoJsonLineString,
    private val maneuvers: List<Maneuver>,
    private val dest: LngLat,
) {
    val coords: List<LngLat> = geometry.coordinates.mapNotNull { c ->
        if (c.size >= 2) LngLat(c[0], c[1]) else null
    }
    /**
     * cum[i] is the route length in km from coords[0] to coords[i], and cum[0] is 0; for example,
     * legs of 1.2 and 0.8 km give [0, 1.2, 2.0].
     */
    private val cum: DoubleArray = DoubleArray(coords.size).also { c ->
        for (i in 1 until coords.size) c[i] = c[i - 1] + haversineKm(coords[i - 1], coords[i])
    }

    val totalKm: Double get() = cum.lastOrNull() ?: 0.0

    /** Index of the closest point on the route polyline (vertex-level). */
    fun nearestIndex(p: LngLat): Int {
        // This is a linear scan in which ties keep the earlier vertex, and an empty route yields
        // 0.
        var best = 0
        var bd = Double.MAX_VALUE
        for (i in coords.indices) {
            val d = haversineKm(p, coords[i])
            if (d < bd) { bd = d; best = i }
        }
        return best
    }

    fun offRouteKm(p: LngLat): Double =
        if (coords.isEmpty()) 0.0 else haversineKm(p, coords[nearestIndex(p)])

    fun progressAt(p: LngLat): NavProgress {
        val idx = nearestIndex(p)
        val arrived = haversineKm(p, dest) < ARRIVAL_KM
        // This picks the first maneuver starting after the nearest vertex, or the last maneuver
        // once all have been passed.
        val next = maneuvers.firstOrNull { it.beginShapeIndex > idx } ?: maneuvers.lastOrNull()
        var metersToNext = 0
        if (next != null) {
            val ci = next.beginShapeIndex.coerceAtMost(coords.lastIndex)
            // A route without points measures to the destination.
            val mp = if (ci in coords.indices) coords[ci] else coords.lastOrNull() ?: dest
            metersToNext = (haversineKm(p, mp) * 1000).toInt()
        }
        // Remaining distance is measured from the nearest vertex rather than the exact position,
        // and is clamped at zero.
        val remainingKm = (totalKm - (if (idx in cum.indices) cum[idx] else 0.0)).coerceAtLeast(0.0)
        // This aims at the following vertex; at the last vertex it aims at that vertex, and with
        // no points it aims at p itself, which gives a bearing of 0.
        val ahead = coords.getOrElse(idx + 1) { coords.getOrElse(idx) { p } }
        return NavProgress(idx, next, metersToNext, remainingKm, arrived, bearing(p, ahead))
    }

    /** Position at a distance along the route. */
    fun positionAtMeters(meters: Double): LngLat {
        if (coords.isEmpty()) return dest
        val km = meters / 1000.0
        if (km <= 0) return coords.first()
        if (km >= totalKm) return coords.last()
        var i = 1
        // This finds the first vertex whose cumulative distance reaches km, and the early returns
        // keep i between 1 and size-1; with cum [0, 1.2, 2.0] and 1.5 km, i is 2 and f is 0.375.
        while (i < cum.size && cum[i] < km) i++
        val seg = cum[i] - cum[i - 1]
        val f = (km - cum[i - 1]) / (if (seg == 0.0) 1.0 else seg)
        val a = coords[i - 1]
        val b = coords[i]
        return LngLat(a.lon + (b.lon - a.lon) * f, a.lat + (b.lat - a.lat) * f)
    }

    companion object {
        const val ARRIVAL_KM = 0.04 // ~40m -> arrived
        const val OFF_ROUTE_KM = 0.06 // ~60m
    }
}

private const val EARTH_KM = 6371.0

/** Great-circle (haversine) distance in kilometres. */
fun haversineKm(a: LngLat, b: LngLat): Double {
    val toR = Math.PI / 180.0
    val dLat = (b.lat - a.lat) * toR
    val dLon = (b.lon - a.lon) * toR
    val s = sin(dLat / 2) * sin(dLat / 2) +
        cos(a.lat * toR) * cos(b.lat * toR) * sin(dLon / 2) * sin(dLon / 2)
    return 2 * EARTH_KM * atan2(sqrt(s), sqrt(1 - s))
}

/** Initial compass bearing in degrees, [0,360). */
fun bearing(a: LngLat, b: LngLat): Double {
    val toR = Math.PI / 180.0
    val toD = 180.0 / Math.PI
    val y = sin((b.lon - a.lon) * toR) * cos(b.lat * toR)
    val x = cos(a.lat * toR) * sin(b.lat * toR) -
        sin(a.lat * toR) * cos(b.lat * toR) * cos((b.lon - a.lon) * toR)
    // Adding 360 and taking the remainder maps atan2's (-180, 180] range into [0, 360).
    return (atan2(y, x) * toD + 360) % 360
}

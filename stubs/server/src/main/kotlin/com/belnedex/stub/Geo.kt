// Stand-in server (stubs/server, see README.md): a plain routing stand-in. Roads are straight lines
// between the given points, driven at a fixed speed.
package com.belnedex.stub

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonObject

internal data class Point(val lon: Double, val lat: Double) {
    val coordinates get() = listOf(lon, lat)
}

internal const val SPEED_KMH = 70.0

/** Longest drive the stand-in routes; farther apart counts as unreachable. */
internal const val MAX_ROUTE_KM = 2500.0

internal fun haversineKm(a: Point, b: Point): Double {
    val r = Math.PI / 180
    val s = sin((b.lat - a.lat) * r / 2).let { it * it } +
        cos(a.lat * r) * cos(b.lat * r) * sin((b.lon - a.lon) * r / 2).let { it * it }
    return 2 * 6371.0 * atan2(sqrt(s), sqrt(1 - s))
}

internal fun minutesFor(km: Double) = km / SPEED_KMH * 60

/**
 * The straight line from [a] to [b] cut into points about 200 m apart (2 to 5000 pieces), dense
 * enough for guidance to announce a maneuver as it nears it.
 */
internal fun line(a: Point, b: Point): List<Point> {
    val n = (haversineKm(a, b) / 0.2).toInt().coerceIn(2, 5000)
    return (0..n).map { i -> Point(a.lon + (b.lon - a.lon) * i / n, a.lat + (b.lat - a.lat) * i / n) }
}

private fun compass(a: Point, b: Point): String {
    val r = Math.PI / 180
    val y = sin((b.lon - a.lon) * r) * cos(b.lat * r)
    val x = cos(a.lat * r) * sin(b.lat * r) - sin(a.lat * r) * cos(b.lat * r) * cos((b.lon - a.lon) * r)
    val deg = (Math.toDegrees(atan2(y, x)) + 360) % 360
    return listOf("north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest")[((deg + 22.5) / 45).toInt() % 8]
}

/**
 * A route through [stops]: the geometry, km, minutes and three maneuvers with Valhalla type
 * numbers (1 start, 9 slight right with lanes halfway, 4 destination). Null when unreachable.
 */
internal fun route(stops: List<Point>): JsonObject? {
    if (stops.size < 2 || stops.zipWithNext().any { (a, b) -> haversineKm(a, b) > MAX_ROUTE_KM }) return null
    val points = stops.zipWithNext().flatMapIndexed { i, (a, b) -> line(a, b).drop(if (i == 0) 0 else 1) }
    val km = stops.zipWithNext().sumOf { (a, b) -> haversineKm(a, b) }
    val mid = points.size / 2
    val last = points.lastIndex
    val firstKm = points.take(mid + 1).zipWithNext().sumOf { (a, b) -> haversineKm(a, b) }
    fun maneuver(type: Int, text: String, verbal: String, begin: Int, end: Int, lengthKm: Double, lanes: Any? = null) = obj(
        "instruction" to text, "verbal_pre_transition_instruction" to verbal, "type" to type,
        "begin_shape_index" to begin, "end_shape_index" to end,
        "length" to lengthKm, "time" to (minutesFor(lengthKm) * 60).roundToInt(), "lanes" to lanes,
    )
    val heading = compass(points.first(), points.last())
    return obj(
        "geometry" to obj("type" to "LineString", "coordinates" to points.map { it.coordinates }),
        "summaryKm" to km,
        "summaryMin" to minutesFor(km),
        "maneuvers" to listOf(
            maneuver(1, "Head $heading.", "Head $heading for ${firstKm.roundToInt()} kilometers.", 0, mid, firstKm),
            maneuver(
                9, "Keep right to continue $heading.", "Keep right, then continue $heading.", mid, last, km - firstKm,
                listOf(
                    obj("directions" to listOf("left"), "active" to false),
                    obj("directions" to listOf("through"), "active" to false),
                    obj("directions" to listOf("slight_right"), "active" to true),
                ),
            ),
            maneuver(4, "You have arrived at your destination.", "You have arrived.", last, last, 0.0),
        ),
    )
}

// Stand-in server (stubs/server, see README.md): a plain routing stand-in. The road between two
// places runs first along the parallel of the start, then along the meridian of the end, with a
// point every 50 m, driven at a fixed speed. Maneuvers come from the road itself: one at each
// change of heading and at each place on the way, typed and worded by that change.
package com.belnedex.stub

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.hypot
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

/** Greatest gap between two points of a road, so that a fix on it is never over 25 m from one. */
private const val STEP_KM = 0.05

internal fun haversineKm(a: Point, b: Point): Double {
    val r = Math.PI / 180
    val s = sin((b.lat - a.lat) * r / 2).let { it * it } +
        cos(a.lat * r) * cos(b.lat * r) * sin((b.lon - a.lon) * r / 2).let { it * it }
    return 2 * 6371.0 * atan2(sqrt(s), sqrt(1 - s))
}

internal fun minutesFor(km: Double) = km / SPEED_KMH * 60

/** Length of a line of points. */
internal fun lengthKm(points: List<Point>) = points.zipWithNext().sumOf { (a, b) -> haversineKm(a, b) }

/**
 * The road from [a] to [b]: along the parallel of [a] to the meridian of [b], then along that
 * meridian to [b] (one straight piece when they share either), cut into points at most 50 m apart.
 */
internal fun road(a: Point, b: Point): List<Point> =
    listOf(a, Point(b.lon, a.lat), b).distinct().zipWithNext().flatMapIndexed { i, (p, q) ->
        // Length along the piece: a parallel's arc, or a meridian's.
        val km = 6371.0 * Math.toRadians(hypot(q.lat - p.lat, (q.lon - p.lon) * cos(Math.toRadians(p.lat))))
        val n = ceil(km / STEP_KM).toInt()
        (if (i == 0) 0..n else 1..n).map { k -> Point(p.lon + (q.lon - p.lon) * k / n, p.lat + (q.lat - p.lat) * k / n) }
    }.ifEmpty { listOf(a, b) }

/** Compass bearing from [a] to [b], in degrees from north. */
private fun bearing(a: Point, b: Point): Double {
    val r = Math.PI / 180
    val y = sin((b.lon - a.lon) * r) * cos(b.lat * r)
    val x = cos(a.lat * r) * sin(b.lat * r) - sin(a.lat * r) * cos(b.lat * r) * cos((b.lon - a.lon) * r)
    return (Math.toDegrees(atan2(y, x)) + 360) % 360
}

private fun compass(deg: Double) =
    listOf("north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest")[((deg + 22.5) / 45).toInt() % 8]

/**
 * A change of heading of [turn] degrees (right positive) as a Valhalla maneuver type, the words
 * that lead its instruction and the lane direction that takes it (none for going straight on).
 */
private fun turnOf(turn: Double): Triple<Int, String, String?> {
    val right = turn > 0
    val side = if (right) "right" else "left"
    val size = abs(turn)
    return when {
        size < 10 -> Triple(8, "Continue", null)
        size < 45 -> Triple(if (right) 9 else 16, "Bear $side to head", "slight_$side")
        size < 135 -> Triple(if (right) 10 else 15, "Turn $side to head", side)
        size < 170 -> Triple(if (right) 11 else 14, "Turn sharp $side to head", "sharp_$side")
        else -> Triple(if (right) 12 else 13, "Make a U-turn to head", "uturn_$side")
    }
}

/**
 * A route through [stops] along the stand-in's roads: the geometry, km, minutes and maneuvers with
 * Valhalla type numbers: 1 to start, one at each turn of the road and each stop on the way (typed
 * by its change of heading, with lanes for a turn), 4 at the destination. Null when unreachable.
 */
internal fun route(stops: List<Point>): JsonObject? {
    if (stops.size < 2 || stops.zipWithNext().any { (a, b) -> haversineKm(a, b) > MAX_ROUTE_KM }) return null
    val legs = stops.zipWithNext { a, b -> road(a, b) }
    val points = legs.flatMapIndexed { i, leg -> leg.drop(if (i == 0) 0 else 1) }
    val places = legs.runningFold(0) { at, leg -> at + leg.lastIndex }.toSet()
    fun change(i: Int) = (bearing(points[i], points[i + 1]) - bearing(points[i - 1], points[i]) + 540) % 360 - 180
    val at = listOf(0) + (1 until points.lastIndex).filter { it in places || abs(change(it)) >= 10 } + points.lastIndex
    val maneuvers = at.zipWithNext().map { (begin, end) ->
        val km = lengthKm(points.subList(begin, end + 1))
        val heading = compass(bearing(points[begin], points[begin + 1]))
        val (type, lead, lane) = if (begin == 0) Triple(1, "Head", null) else turnOf(change(begin))
        val lanes = lane?.let {
            val through = obj("directions" to listOf("through"), "active" to false)
            val turn = obj("directions" to listOf(it), "active" to true)
            if (change(begin) > 0) listOf(through, turn) else listOf(turn, through)
        }
        obj(
            "instruction" to "$lead $heading.", "verbal_pre_transition_instruction" to "$lead $heading for ${spokenKm(km)}.",
            "type" to type, "begin_shape_index" to begin, "end_shape_index" to end,
            "length" to km, "time" to (minutesFor(km) * 60).roundToInt(), "lanes" to lanes,
        )
    }
    val last = points.lastIndex
    val km = lengthKm(points)
    return obj(
        "geometry" to obj("type" to "LineString", "coordinates" to points.map { it.coordinates }),
        "summaryKm" to km,
        "summaryMin" to minutesFor(km),
        "maneuvers" to maneuvers + obj(
            "instruction" to "You have arrived at your destination.", "verbal_pre_transition_instruction" to "You have arrived.",
            "type" to 4, "begin_shape_index" to last, "end_shape_index" to last, "length" to 0.0, "time" to 0,
        ),
    )
}

private fun spokenKm(km: Double) = if (km < 1) "${(km * 10).roundToInt() * 100} meters" else "${km.roundToInt()} kilometers"

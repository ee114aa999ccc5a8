// Stand-in server (stubs/server, see README.md): the backend's api/v1 endpoints, in memory.
package com.belnedex.stub

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class Trip(val id: String, val owner: String) {
    var data = JsonObject(emptyMap())
    var days: List<JsonObject> = emptyList()
    var warning: String? = null
    val waypoints get() = data["waypoints"]?.jsonArray.orEmpty().map { it.jsonObject }
}

internal class Backend(private val seed: Seed, private val server: StubServer) {
    private val pois = seed.pois.toMutableList()
    private val trips = linkedMapOf<String, Trip>()
    private val profiles = mutableMapOf<String, MutableList<JsonObject>>()
    private val overnightCategories = setOf("campsite", "aire", "wild")

    fun handle(call: Call, user: String): Unit = synchronized(this) {
        val q = call.query
        val body = call.body
        val id = call.id
        when (call.route) {
            "GET api/v1/search" -> {
                val text = q["q"].orEmpty().trim().lowercase()
                call.send(200, obj(
                    "places" to seed.places.filter { text in it.name.lowercase() }
                        .map { obj("name" to it.name, "lon" to it.at.lon, "lat" to it.at.lat) },
                    "pois" to pois.filter { text in it.name.orEmpty().lowercase() }.map { it.summary(withCoords = true) },
                ))
            }
            "GET api/v1/pois" -> call.send(200, if (id != null) detail(poi(id)) else poiCollection(q))
            "GET api/v1/nearby" -> {
                val at = Point(q["lon"]!!.toDouble(), q["lat"]!!.toDouble())
                val radius = q["radiusKm"]?.toDouble() ?: 25.0
                val categories = q["categories"].orEmpty().split(',').filter { it.isNotBlank() }
                call.send(200, JsonArray(pois.filter { categories.isEmpty() || it.category in categories }
                    .map { it to haversineKm(at, it.at) }.filter { it.second <= radius }.sortedBy { it.second }
                    .map { (p, km) -> obj("id" to p.id, "category" to p.category, "name" to p.name, "amenities" to p.json["amenities"],
                        "rating" to p.json["rating"], "lon" to p.lon, "lat" to p.lat, "dist_km" to km) }))
            }
            "GET api/v1/categories" -> call.send(200, seed.categories)
            "GET api/v1/trips" -> call.send(200, if (id != null) tripDetail(trip(id, user)) else JsonArray(trips.values.filter { it.owner == user }.map(::tripSummary)))
            "POST api/v1/trips" -> call.send(200, obj("id" to createTrip(user, body).id))
            "PATCH api/v1/trips" -> call.send(200, obj("id" to trip(id, user).also { update(it, body) }.id))
            "DELETE api/v1/trips" -> trips.remove(trip(id, user).id).also { call.send(204, null) }
            "GET api/v1/itinerary" -> trip(q["trip_id"], user).let { call.send(200, obj("days" to it.days, "timing_warning" to it.warning)) }
            "POST api/v1/itinerary" -> if (id == "generate") generate(trip(body["trip_id"].str, user)).also { call.send(204, null) } else throw HttpError(404, "No such path.")
            "PATCH api/v1/itinerary" -> swapOvernight(id?.removePrefix("day/"), body["overnight_poi_id"].str, user).also { call.send(204, null) }
            "POST api/v1/pins" -> {
                val pin = Poi(obj("id" to "pin-${pois.size + 1}", "source" to "pin", "name" to (body["name"].str ?: "Pin"),
                    "category" to (body["category"].str ?: "pin"), "lon" to body["lon"].dbl, "lat" to body["lat"].dbl))
                pois += pin
                call.send(200, obj("id" to pin.id))
            }
            "GET api/v1/profiles" -> call.send(200, JsonArray(profiles[user].orEmpty()))
            "POST api/v1/profiles" -> call.send(200, checkProfile(body + mapOf("id" to JsonPrimitive(UUID.randomUUID().toString())))
                .also { profiles.getOrPut(user) { mutableListOf() } += it })
            "PATCH api/v1/profiles" -> {
                val list = profiles[user].orEmpty().toMutableList()
                val at = list.indexOfFirst { it["id"].str == id }.takeIf { it >= 0 } ?: throw HttpError(404, "No such van.")
                list[at] = checkProfile(body + mapOf("id" to JsonPrimitive(id)))
                profiles[user] = list
                call.send(200, obj("id" to id))
            }
            "DELETE api/v1/profiles" -> if (profiles[user]?.removeIf { it["id"].str == id } == true) call.send(204, null) else throw HttpError(404, "No such van.")
            "POST api/v1/route" -> {
                val stops = body["locations"]?.jsonArray.orEmpty().map { it.jsonObject.let { l -> Point(l["lon"].dbl!!, l["lat"].dbl!!) } }
                call.send(200, route(stops) ?: throw HttpError(400, "No route found between these points."))
            }
            else -> throw HttpError(404, "No such path.")
        }
    }

    // ---- POIs

    private fun poi(id: String?) = pois.firstOrNull { it.id == id } ?: throw HttpError(404, "No such place.")

    private fun Poi.summary(withCoords: Boolean) = obj(
        "id" to id, "source" to (json["source"].str ?: "seed"), "category" to category, "subcategory" to json["subcategory"],
        "name" to name, "amenities" to json["amenities"], "price" to json["price"], "rating" to json["rating"],
        "lon" to lon.takeIf { withCoords }, "lat" to lat.takeIf { withCoords },
    )

    /** GeoJSON of the POIs in `bbox` (west,south,east,north) matching the category, amenity and rating filters. */
    private fun poiCollection(q: Map<String, String>): JsonObject {
        val box = q["bbox"]?.split(',')?.map { it.toDouble() }
        val categories = q["category"]?.split(',').orEmpty()
        val amenities = q["amenities"]?.split(',').orEmpty()
        val minRating = q["minRating"]?.toDouble()
        val hits = pois.filter { p ->
            (box == null || (p.lon in box[0]..box[2] && p.lat in box[1]..box[3])) &&
                (categories.isEmpty() || p.category in categories) &&
                amenities.all { p.json["amenities"]?.jsonObject?.get(it).bool == true } &&
                (minRating == null || (p.json["rating"].dbl ?: 0.0) >= minRating)
        }
        return obj("type" to "FeatureCollection", "features" to hits.map { p ->
            obj("type" to "Feature", "id" to p.id, "geometry" to obj("type" to "Point", "coordinates" to p.at.coordinates),
                "properties" to p.summary(withCoords = false))
        })
    }

    private fun detail(p: Poi): JsonObject {
        val label = (p.json["subcategory"].str ?: p.category).replace('_', ' ').replaceFirstChar { it.uppercase() }
        val photo = p.json["source"].str == null
        return obj(
            "id" to p.id, "name" to p.name, "category" to p.category, "type" to label,
            "description" to p.json["description"], "opening_hours" to p.json["opening_hours"], "phone" to p.json["phone"],
            "website" to p.json["website"], "wikipedia" to p.json["wikipedia"], "source_url" to p.json["source_url"],
            "image" to (if (photo) "${server.url}images/${p.id}.png" else null),
            "attribution" to (if (photo) "Placeholder photo" else null),
            "amenities" to p.json["amenities"], "lon" to p.lon, "lat" to p.lat,
        )
    }

    private fun nearest(at: Point, categories: Set<String>) = pois.filter { it.category in categories }.minByOrNull { haversineKm(at, it.at) }

    // ---- trips

    private fun trip(id: String?, user: String) = trips[id]?.takeIf { it.owner == user } ?: throw HttpError(404, "No such trip.")

    fun tripFor(id: String?, user: String): Trip? = synchronized(this) { trips[id]?.takeIf { it.owner == user } }

    fun createTrip(user: String, fields: JsonObject): Trip = synchronized(this) {
        Trip(UUID.randomUUID().toString(), user).also { update(it, obj("shape" to "one_way") + fields); trips[it.id] = it }
    }

    /** Copies the given fields onto the trip; waypoints are numbered in order. End before start gets 422. */
    fun update(t: Trip, fields: JsonObject): Unit = synchronized(this) {
        val merged = t.data.toMutableMap()
        fields.forEach { (k, v) -> if (k != "id") merged[k] = v }
        fields["waypoints"]?.let { w -> merged["waypoints"] = JsonArray(w.jsonArray.mapIndexed { i, it -> it.jsonObject + mapOf("seq" to JsonPrimitive(i)) }) }
        val start = merged["start_date"].str?.let(::date)
        val end = merged["end_date"].str?.let(::date)
        if (start != null && end != null && end < start) throw HttpError(422, "The end date is before the start date.")
        merged["updated_at"] = JsonPrimitive(Instant.now().toString())
        t.data = JsonObject(merged)
    }

    private fun date(text: String) = runCatching { LocalDate.parse(text) }.getOrNull() ?: throw HttpError(422, "Dates are YYYY-MM-DD.")

    private fun tripDetail(t: Trip) = t.data + mapOf("id" to JsonPrimitive(t.id))

    private fun tripSummary(t: Trip) = obj(
        "id" to t.id, "title" to t.data["title"], "shape" to t.data["shape"], "start_date" to t.data["start_date"],
        "end_date" to t.data["end_date"], "pace" to t.data["pace"], "updated_at" to t.data["updated_at"],
        "waypoint_count" to t.waypoints.size, "build_status" to t.data["build_status"],
    )

    /**
     * One day per pair of consecutive waypoints: the road between them, its km and minutes, leave
     * and arrive times, the nearest campsite, aire or wild spot to the day's end as the overnight,
     * sights and nature within 15 km of the way as stops, and dates from the start date. [extraStop]
     * joins the first day's stops.
     */
    fun generate(t: Trip, extraStop: Poi? = null): Unit = synchronized(this) {
        val start = t.data["start_date"].str?.let(::date)
        val leave = t.data["start_time"].str?.let { runCatching { LocalTime.parse(it) }.getOrNull() } ?: LocalTime.of(9, 0)
        val wps = t.waypoints.map { (it["label"].str ?: "Stop") to Point(it["lon"].dbl!!, it["lat"].dbl!!) }
        t.days = wps.zipWithNext().mapIndexed { i, (a, b) ->
            val path = road(a.second, b.second)
            val km = lengthKm(path)
            val minutes = minutesFor(km)
            val night = nearest(b.second, overnightCategories)
            val along = pois.filter { it.category == "sight" || it.category == "nature" }
                .map { p -> p to path.indices.minBy { haversineKm(path[it], p.at) } }
                .filter { (p, at) -> haversineKm(path[at], p.at) <= 15.0 }
                .sortedBy { it.second }.take(3) + listOfNotNull(extraStop?.takeIf { i == 0 }?.let { it to path.size / 2 })
            obj(
                "id" to "${t.id}-$i", "day_index" to i, "date" to start?.plusDays(i.toLong())?.toString(),
                "lon" to b.second.lon, "lat" to b.second.lat, "drive_distance_km" to km, "drive_minutes" to minutes,
                "depart_time" to "$leave", "arrive_time" to "${leave.plusMinutes(minutes.roundToInt().toLong())}",
                "est_cost" to cost(km, night), "notes" to "From ${a.first} to ${b.first}.",
                "route" to obj("type" to "LineString", "coordinates" to path.map { it.coordinates }),
                "overnight_poi_id" to night?.id, "overnight" to night?.let(::overnight),
                "stops" to along.map { (p, at) ->
                    obj("poi_id" to p.id, "kind" to "stop", "name" to p.name, "category" to p.category,
                        "eta" to "${leave.plusMinutes((minutes * at / path.lastIndex).roundToInt().toLong())}")
                },
            )
        }
        val hours = t.data["max_drive_hours_per_day"].dbl
        val over = t.days.firstOrNull { d -> hours != null && d["drive_minutes"].dbl!! > hours * 60 }
        t.warning = over?.let {
            val m = it["drive_minutes"].dbl!!.roundToInt()
            "Day ${it["day_index"].int!! + 1} is ${m / 60}h ${m % 60}m of driving, over your ${hours}h daily limit."
        }
    }

    /** A day's estimated cost: fuel for [km] and a night at [night]. */
    private fun cost(km: Double, night: Poi?) = (km * 0.2 + (night?.json?.get("price")?.jsonObject?.get("per_night").dbl ?: 0.0)).roundToInt()

    private fun overnight(p: Poi) = obj("name" to p.name, "category" to p.category, "amenities" to p.json["amenities"], "lon" to p.lon, "lat" to p.lat)

    private fun swapOvernight(dayId: String?, poiId: String?, user: String) {
        val t = trips.values.firstOrNull { t -> t.owner == user && t.days.any { it["id"].str == dayId } } ?: throw HttpError(404, "No such day.")
        val p = poi(poiId)
        t.days = t.days.map { d ->
            if (d["id"].str != dayId) d
            else d + mapOf("overnight_poi_id" to JsonPrimitive(p.id), "overnight" to overnight(p), "est_cost" to JsonPrimitive(cost(d["drive_distance_km"].dbl!!, p)))
        }
    }

    /** The nearest seed POI in [categories] to [at], for the planner's suggestions. */
    fun suggest(at: Point, categories: Set<String>): Poi? = synchronized(this) { nearest(at, categories) }

    fun placeNamed(name: String): Point? =
        seed.places.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }?.at
            ?: synchronized(this) { pois.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }?.at }

    /** A van is refused when a size is zero, negative or beyond what a van can be. */
    private fun checkProfile(p: JsonObject): JsonObject {
        if (p["name"].str.isNullOrBlank()) throw HttpError(422, "A van needs a name.")
        val limits = mapOf("height_m" to 4.5, "length_m" to 12.0, "width_m" to 2.6, "weight_kg" to 7500.0)
        limits.entries.firstOrNull { (k, max) -> p[k].dbl?.let { it <= 0 || it > max } == true }
            ?.let { throw HttpError(422, "${it.key} must be above 0 and at most ${it.value}.") }
        return p
    }
}

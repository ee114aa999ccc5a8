// Stand-in server (stubs/server, see README.md): a plain stand-in for the trip planner. It builds a
// real trip from the places in the brief and streams its progress as server-sent events.
package com.belnedex.stub

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class Planner(private val backend: Backend) {
    private val runs = ConcurrentHashMap<String, Run>()

    /** One planner run: its numbered event frames, kept for replay, and the question it waits on. */
    private class Run(val id: String, val owner: String) {
        private val lock = Object()
        private val frames = mutableListOf<String>()
        private var finished = false
        private var question: String? = null
        private var answer: String? = null

        fun emit(event: String, data: JsonObject) = synchronized(lock) {
            frames += "id: ${frames.size + 1}\nevent: $event\ndata: $data\n\n"
            lock.notifyAll()
        }

        fun finish() = synchronized(lock) {
            finished = true
            lock.notifyAll()
        }

        /** The frames after the first [from], waiting for more while the run goes on; empty once it has ended. */
        fun after(from: Int): List<String> = synchronized(lock) {
            while (frames.size <= from && !finished) lock.wait()
            frames.drop(from)
        }

        /** Asks [data] and waits (up to ten minutes) for the answer to question [id]. */
        fun ask(id: String, data: JsonObject): String? {
            synchronized(lock) { question = id }
            emit("ask", data)
            synchronized(lock) {
                val until = System.currentTimeMillis() + 600_000
                while (answer == null && System.currentTimeMillis() < until) lock.wait(until - System.currentTimeMillis())
                question = null
                return answer
            }
        }

        fun answer(questionId: String?, text: String?): Boolean = synchronized(lock) {
            if (questionId == null || questionId != question || text == null) return false
            answer = text
            lock.notifyAll()
            true
        }
    }

    private class PlanError(message: String) : Exception(message)

    fun start(call: Call, user: String) {
        val input = call.body
        val run = Run(UUID.randomUUID().toString(), user).also { runs[it.id] = it }
        thread(isDaemon = true, name = "stub-planner") { plan(run, input) }
        stream(call, run, 0)
    }

    /** Replays a run's events after `from` and follows it; an unknown run gets `gone`. */
    fun reconnect(call: Call, user: String) =
        stream(call, runs[call.query["session"]]?.takeIf { it.owner == user }, call.query["from"]?.toIntOrNull() ?: 0)

    fun answer(call: Call, user: String) {
        val body = call.body
        val run = runs[body["session"].str]?.takeIf { it.owner == user }
        if (run?.answer(body["question_id"].str, body["answer"].str) == true) call.send(204, null)
        else throw HttpError(404, "No such question.")
    }

    private fun stream(call: Call, run: Run?, from: Int) {
        call.ex.responseHeaders.add("Content-Type", "text/event-stream")
        call.ex.sendResponseHeaders(200, 0)
        val out = call.ex.responseBody
        if (run == null) return out.write("event: gone\ndata: {}\n\n".toByteArray())
        var sent = from
        while (true) {
            val more = run.after(sent)
            if (more.isEmpty()) break
            more.forEach { out.write(it.toByteArray()) }
            out.flush()
            sent += more.size
        }
    }

    /**
     * session, progress, journey (the trip, building), with `steer` one question about a stop on
     * the first leg, one leg per pair of consecutive places, trip (built) and done. A place without
     * coordinates is looked up by name; one that is not found ends the run with an error.
     */
    private fun plan(run: Run, input: JsonObject) {
        try {
            run.emit("session", obj("session" to run.id))
            run.emit("progress", obj("type" to "status", "text" to "Reading your brief…"))
            val stops = input["areas"]?.jsonArray.orEmpty().map { it.jsonObject }.map { a ->
                val label = a["label"].str ?: "Stop"
                val at = a["lon"].dbl?.let { lon -> a["lat"].dbl?.let { Point(lon, it) } }
                    ?: backend.placeNamed(label) ?: throw PlanError("Couldn't find \"$label\" on the map.")
                obj("label" to label, "lon" to at.lon, "lat" to at.lat, "is_anchor" to (a["is_anchor"].bool ?: false))
            }
            val party = input["party"] as? JsonObject
            val meta = { status: String ->
                obj("build_status" to status, "session" to run.id, "start_time" to input["start_time"], "end_time" to input["end_time"])
            }
            val fields = obj(
                "title" to (input["title"].str ?: "Trip to ${stops.lastOrNull()?.get("label").str ?: "somewhere"}"),
                "shape" to (input["shape"].str ?: if (input["round_trip"].bool == true) "loop" else "one_way"),
                "party_adults" to party?.get("adults"), "party_kids" to party?.get("kids"), "party_pets" to party?.get("pets"),
                "waypoints" to stops, "build_status" to "building", "ai_meta" to meta("building"),
            ) + input.filterKeys {
                it in setOf("vehicle_profile_id", "start_date", "end_date", "start_time", "end_time", "pace", "interests",
                    "route_prefs", "max_drive_hours_per_day", "max_distance_km_per_day")
            }
            val trip = backend.tripFor(input["trip_id"].str, run.owner)?.also { backend.update(it, fields) }
                ?: backend.createTrip(run.owner, fields)
            run.emit("journey", obj("trip_id" to trip.id))
            var extra: Poi? = null
            if (input["steer"].bool == true && stops.size >= 2) {
                val mid = Point((stops[0]["lon"].dbl!! + stops[1]["lon"].dbl!!) / 2, (stops[0]["lat"].dbl!! + stops[1]["lat"].dbl!!) / 2)
                backend.suggest(mid, setOf("sight", "nature"))?.let { pick ->
                    val reply = run.ask("q1", obj(
                        "question_id" to "q1", "kind" to "stop", "question" to "Stop at ${pick.name} on the first day?",
                        "card" to obj("name" to pick.name, "category" to pick.category, "lon" to pick.lon, "lat" to pick.lat,
                            "why" to pick.json["description"], "recommended_min" to 45, "url" to pick.json["website"]),
                    ))
                    val accepted = runCatching { Json.parseToJsonElement(reply!!).jsonObject["accept"].bool }.getOrNull() == true
                    if (accepted) extra = pick
                    run.emit("progress", obj("type" to "status", "text" to "${if (accepted) "Adding" else "Skipping"} ${pick.name}."))
                }
            }
            run.emit("progress", obj("type" to "text", "text" to "Routing ${(stops.size - 1).coerceAtLeast(0)} legs…"))
            backend.generate(trip, extra)
            trip.days.forEachIndexed { i, d ->
                Thread.sleep(30)
                run.emit("leg", obj(
                    "day_index" to d["day_index"], "date" to d["date"], "km" to d["drive_distance_km"], "min" to d["drive_minutes"],
                    "to" to stops[i + 1], "overnight" to (d["overnight"] as? JsonObject)?.filterKeys { it == "name" || it == "category" }?.let(::JsonObject),
                    "stops" to d["stops"]!!.jsonArray.map { s -> obj("name" to s.jsonObject["name"], "category" to s.jsonObject["category"], "why" to "On the way") },
                    "est_cost" to d["est_cost"],
                ))
            }
            backend.update(trip, obj("build_status" to "done", "ai_meta" to meta("done")))
            run.emit("trip", obj("trip_id" to trip.id))
        } catch (e: Exception) {
            run.emit("error", obj("message" to (e.message ?: "Planning failed.")))
        } finally {
            run.emit("done", obj())
            run.finish()
        }
    }
}

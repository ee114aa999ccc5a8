/*
 * Maps a server-sent event name and its JSON payload to a PlanEvent, or to null. Each event name
 * selects a small payload class, which is decoded through one shared Json instance, and absent
 * optional fields fall back to defaults.
 */
package com.belnedex.core.network

import com.belnedex.core.model.PlanLeg
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Parse one SSE `data:` payload into a [PlanEvent]. Returns null for events we don't
 * surface or unparseable frames. Lenient JSON so
 * server-side field additions never break the client.
 */
fun parsePlanEvent(event: String, data: String): PlanEvent? {
    return try {
        // A `?: return null` inside a branch exits the whole function, so a session, journey or
        // trip frame without its id yields null instead of an event.
        when (event) {
            "session" -> PlanEvent.Session(decode<SessionData>(data).session ?: return null)
            "progress" -> {
                val p = decode<ProgressData>(data)
                // Only user-facing status/text progress is surfaced.
                if (p.type == "status" || p.type == "text") PlanEvent.Progress(p.text ?: "") else null
            }
            "ask" -> {
                val a = decode<AskData>(data)
                // A frame with only question_id still produces an Ask of kind "text" with an empty
                // question and no options.
                PlanEvent.Ask(
                    questionId = a.question_id ?: return null,
                    kind = a.kind ?: "text",
                    question = a.question ?: "",
                    options = a.options ?: emptyList(),
                    card = a.card,
                )
            }
            "journey" -> PlanEvent.Journey(decode<TripData>(data).trip_id ?: return null)
            "leg" -> PlanEvent.Leg(decode<PlanLeg>(data))
            "trip" -> PlanEvent.TripReady(decode<TripData>(data).trip_id ?: return null)
            "done" -> PlanEvent.Done
            "error" -> PlanEvent.Failed(decode<ErrorData>(data).message ?: "Planning failed.")
            else -> null
        }
    } catch (_: Throwable) {
        // Any decode failure becomes null, the same result as an unsurfaced event.
        null
    }
}

private val planJson = Json { ignoreUnknownKeys = true; isLenient = true }
/**
 * The serializer is resolved from the reified type at each call site.
 */
private inline fun <reified T> decode(s: String): T =
    planJson.decodeFromString(planJson.serializersModule.serializer<T>(), s)

@Serializable
private data class ProgressData(val type: String? = null, val text: String? = null)

@Serializable
private data class SessionData(val session: String? = null)

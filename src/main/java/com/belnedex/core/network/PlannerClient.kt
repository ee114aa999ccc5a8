package com.belnedex.core.network

import com.belnedex.core.BuildConfig
import com.belnedex.core.model.PlanInput
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Client for the trip-planning SSE stream.
 *
 * Returns a cold [Flow] of [PlanEvent]s, streamed on an OkHttp call without a
 * read timeout.
 *
 * If the connection ends before a terminal event, the flow reconnects via
 * `GET /api/v1/plan/reconnect?session=&from=<lastSeq>` until a terminal event
 * arrives (trip ready / failed / done) or 20 reconnects in a row bring no new
 * events. A `gone` event resolves to TripReady if the trip id is already known,
 * else Failed. Cancelling the collector cancels the in-flight call (`awaitClose`).
 */
@Singleton
class PlannerClient @Inject constructor(
    @BffClient client: OkHttpClient,
    private val json: Json,
) {
    /** Long-running streams: no read timeout (the server ends them). */
    private val streamClient: OkHttpClient =
        client.newBuilder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build()

    private val base = BuildConfig.API_BASE_URL.trimEnd('/')
    private val url = "$base/api/v1/plan"

    /** POST a planner answer; failures are ignored. */
    suspend fun answer(session: String, questionId: String, answer: String) {
        withContext(Dispatchers.IO) {
            val body = json.encodeToString(
                AnswerBody.serializer(), AnswerBody(session, questionId, answer)
            ).toRequestBody("application/json".toMediaType())
            val req = Request.Builder().url("$base/api/v1/plan/answer").post(body).build()
            // The response is closed at once; errors and non-2xx results are dropped.
            runCatching { streamClient.newCall(req).execute().use { } }
        }
    }

    /**
     * Start a plan run from the collected [input] and stream its events,
     * (re)connecting as needed.
     */
    fun plan(input: PlanInput): Flow<PlanEvent> {
        val body = json.encodeToString(PlanInput.serializer(), input)
            .toRequestBody("application/json".toMediaType())
        val first = Request.Builder().url(url)
            .header("accept", "text/event-stream")
            .post(body)
            .build()
        // No session is known yet; reconnects become possible only after a Session event arrives.
        return run(first, knownSession = null, knownTripId = null)
    }

    /**
     * Reattach to a run by its [session] id, replaying its events from the start.
     */
    fun resume(session: String, tripId: String?): Flow<PlanEvent> {
        val first = Request.Builder()
            .url("$base/api/v1/plan/reconnect?session=$session&from=0")
            .header("accept", "text/event-stream")
            .build()
        return run(first, knownSession = session, knownTripId = tripId)
    }

    private fun run(
        first: Request,
        knownSession: String?,
        knownTripId: String?,
    ): Flow<PlanEvent> = callbackFlow {
        var session: String? = knownSession
        var tripId: String? = knownTripId
        var lastSeq = 0L
        var terminal = false
        var currentCall: Call? = null

        /**
         * Read one SSE response, forwarding events and tracking
         * session/trip/seq/terminal.
         */
        suspend fun pump(call: Call) {
            // Kept so awaitClose can cancel the blocking execute and read. A collector that went
            // before this call was kept found none to cancel, so the call does not start.
            currentCall = call
            currentCoroutineContext().ensureActive()
            call.execute().use { resp ->
                if (resp.code == 401) {
                    // A 401 is terminal, so no reconnect is tried with the same credentials.
                    trySend(PlanEvent.Failed("Please sign in again."))
                    terminal = true
                    return
                }
                // Other failures leave terminal false, so the resume loop retries them when a
                // session is known.
                if (!resp.isSuccessful) return
                val source = resp.body?.source() ?: return
                var event = "message"
                val data = StringBuilder()
                while (!source.exhausted()) {
                    val line = source.readUtf8Line() ?: break
                    when {
                        // The numeric id becomes the `from` on the next reconnect; ids that don't
                        // parse as a Long leave lastSeq unchanged.
                        line.startsWith("id:") -> line.substring(3).trim().toLongOrNull()?.let { lastSeq = it }
                        line.startsWith("event:") -> event = line.substring(6).trim()
                        line.startsWith("data:") -> data.append(line.substring(5).trim())
                        // A blank line dispatches the collected event, as in SSE framing.
                        line.isEmpty() -> {
                            if (event == "gone") {
                                // The run is no longer available: finish with the
                                // known trip if there is one, else fail.
                                terminal = true
                                tripId?.let { trySend(PlanEvent.TripReady(it)) }
                                    ?: trySend(PlanEvent.Failed("The planner run is no longer available."))
                            } else if (data.isNotEmpty()) {
                                val ev = parsePlanEvent(event, data.toString())
                                if (ev != null) {
                                    when (ev) {
                                        is PlanEvent.Session -> session = ev.session
                                        is PlanEvent.Journey -> tripId = ev.tripId
                                        is PlanEvent.TripReady -> { tripId = ev.tripId; terminal = true }
                                        is PlanEvent.Failed, PlanEvent.Done -> terminal = true
                                        else -> Unit
                                    }
                                    trySend(ev)
                                }
                            }
                            // Event type and data reset after every blank line, even when nothing
                            // was sent.
                            event = "message"
                            data.setLength(0)
                        }
                    }
                }
            }
        }

        val job = launch(Dispatchers.IO) {
            try {
                // Initial stream.
                try {
                    // Errors are swallowed so the resume loop still runs when a session id was
                    // already seen.
                    pump(streamClient.newCall(first))
                } catch (e: Exception) {
                }
                // Resume loop: stops on a terminal event, a missing session, or
                // 20 reconnects in a row without new events. `announced` shows the
                // reconnect notice once per recovery.
                var attempt = 0
                var announced = false
                while (!terminal && session != null && attempt < 20) {
                    // Backoff grows by a second per empty attempt and caps at 5 s: 1, 2, 3, 4,
                    // then 5 s, so 20 empty attempts wait about 90 s in all.
                    delay(minOf((attempt + 1) * 1000L, 5000L))
                    if (terminal) break
                    if (!announced) {
                        trySend(PlanEvent.Progress("Reconnecting to the planner…"))
                        announced = true
                    }
                    val before = lastSeq
                    val req = Request.Builder()
                        .url("$base/api/v1/plan/reconnect?session=${session}&from=$lastSeq")
                        .build()
                    try {
                        pump(streamClient.newCall(req))
                    } catch (e: Exception) {
                    }
                    if (terminal) break
                    // Only a reconnect that moved lastSeq forward resets the count and re-arms the
                    // notice; e.g. three empty reconnects then one with new events leaves attempt
                    // at 0, not 3.
                    attempt = if (lastSeq > before) { announced = false; 0 } else attempt + 1
                }
                if (!terminal) trySend(PlanEvent.Failed("Lost connection to the planner. Your trip may still be building — check Trips."))
            } finally {
                // Closing the channel completes the flow after any terminal or give-up event has
                // been sent.
                close()
            }
        }
        awaitClose {
            // Cancelling the OkHttp call unblocks the blocking read, which job.cancel alone does
            // not interrupt.
            currentCall?.cancel()
            job.cancel()
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Property names are the JSON keys, hence question_id.
     */
    @Serializable
    private data class AnswerBody(
        val session: String,
        val question_id: String,
        val answer: String,
    )
}

/*
 * Tests how PlannerClient reconnects its plan stream, using an OkHttp interceptor that logs each
 * request as path plus query in calls. It answers with the status and body that a script picks by
 * path. plan collects the whole event flow while blocking, so each test sees every event the
 * client emits, in order.
 */
package com.belnedex.core.network

import com.belnedex.core.model.PlanArea
import com.belnedex.core.model.PlanInput
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

/** The planner stream's reconnects, over scripted responses. */
class PlannerClientTest {
    /**
     * Shared by every client a test builds, so the count covers all of that test's requests.
     */
    private val calls = mutableListOf<String>()

    private fun client(reply: (String) -> Pair<Int, String>) = PlannerClient(
        OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url
            calls += "${url.encodedPath}?${url.query.orEmpty()}"
            val (code, body) = reply(url.encodedPath)
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(body.toResponseBody()).build()
        }.build(),
        BelnedexJson,
    )

    private fun plan(client: PlannerClient) = runBlocking { client.plan(PlanInput(areas = listOf(PlanArea("Oslo")))).toList() }

    @Test fun droppedStreamReconnectsFromTheLastEvent() {
        val events = plan(client { path ->
            if (path.endsWith("/plan")) 200 to "id: 1\nevent: session\ndata: {\"session\":\"s1\"}\n\n" +
                "id: 2\nevent: progress\ndata: {\"type\":\"status\",\"text\":\"Reading\"}\n\n"
            else 200 to "id: 3\nevent: trip\ndata: {\"trip_id\":\"t9\"}\n\n"
        })
        // A "Reconnecting to the planner…" progress event comes between the events from before and
        // after the reconnect.
        assertEquals(
            listOf(PlanEvent.Session("s1"), PlanEvent.Progress("Reading"), PlanEvent.Progress("Reconnecting to the planner…"), PlanEvent.TripReady("t9")),
            events,
        )
        // The reconnect sends the session from the session event and from=2, the id of the last
        // event received.
        assertEquals("/api/v1/plan/reconnect?session=s1&from=2", calls.last())
    }

    @Test fun givesUpWithoutReconnectingWhenItCannot() {
        // A 401 ends the flow with the sign-in message and no retry.
        assertEquals(listOf(PlanEvent.Failed("Please sign in again.")), plan(client { 401 to "" }))
        // No session was seen, so there is nothing to reconnect to.
        assertEquals(
            listOf(PlanEvent.Failed("Lost connection to the planner. Your trip may still be building — check Trips.")),
            plan(client { 500 to "" }),
        )
        // One request per plan call, so neither failure led to a reconnect.
        assertEquals(2, calls.size)
    }
}

/*
 * Tests parsePlanEvent, which turns an SSE event name and its JSON data into a PlanEvent, or null
 * for events it does not surface.
 */
package com.belnedex.core.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlanSseTest {
    @Test fun parsesTheEventsItSurfaces() {
        assertEquals(PlanEvent.Session("s1"), parsePlanEvent("session", """{"session":"s1"}"""))
        // A "status" progress keeps only its text, and unknown fields such as "extra" are ignored.
        assertEquals(PlanEvent.Progress("Routing"), parsePlanEvent("progress", """{"type":"status","text":"Routing","extra":1}"""))
        assertEquals(PlanEvent.Journey("t1"), parsePlanEvent("journey", """{"trip_id":"t1"}"""))
        assertEquals(PlanEvent.TripReady("t1"), parsePlanEvent("trip", """{"trip_id":"t1"}"""))
        assertEquals(PlanEvent.Done, parsePlanEvent("done", "{}"))
        assertEquals(12.5, (parsePlanEvent("leg", """{"day_index":1,"km":12.5}""") as PlanEvent.Leg).leg.km, 0.0)
        // An ask with only its id gets defaults: "text", an empty question, no options and null.
        assertEquals(
            PlanEvent.Ask("q1", "text", "", emptyList(), null),
            parsePlanEvent("ask", """{"question_id":"q1"}"""),
        )
    }

    @Test fun fallsBackOrSkipsWhatItCannotUse() {
        // An error without a message falls back to "Planning failed.".
        assertEquals(PlanEvent.Failed("Planning failed."), parsePlanEvent("error", "{}"))
        // Null cases: "tool" progress, an ask without question_id, a trip without trip_id, an
        // unknown event name, and data that is not JSON, which yields null instead of throwing.
        assertNull(parsePlanEvent("progress", """{"type":"tool","text":"x"}"""))
        assertNull(parsePlanEvent("ask", """{"question":"Why?"}"""))
        assertNull(parsePlanEvent("trip", "{}"))
        assertNull(parsePlanEvent("heartbeat", "{}"))
        assertNull(parsePlanEvent("session", "{not json"))
    }
}

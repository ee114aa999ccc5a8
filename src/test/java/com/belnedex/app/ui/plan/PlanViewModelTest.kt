/*
 * Tests PlanViewModel over a fake HTTP layer and a fake backend. An OkHttp interceptor answers
 * each request whose path ends in "/answer" with an empty 200 and records its body in answers.
 * Every other request gets the SSE text held in stream at the moment the request runs. The
 * repositories share a reflective BelnedexApi proxy. So each test sets stream before plan(), then
 * polls the view model's state with waitFor.
 */
package com.belnedex.app.ui.plan

import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.HostTest
import com.belnedex.app.awaitLater
import com.belnedex.app.later
import com.belnedex.app.waitFor
import com.belnedex.core.data.ProfileRepository
import com.belnedex.core.data.TripRepository
import com.belnedex.core.model.IdResponse
import com.belnedex.core.model.PickedWaypoint
import com.belnedex.core.network.BelnedexApi
import com.belnedex.core.network.BelnedexJson
import com.belnedex.core.network.PlannerClient
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** PlanViewModel's rules, over a scripted planner stream. */
@RunWith(AndroidJUnit4::class)
class PlanViewModelTest : HostTest() {
    /**
     * Each request body sent to an "/answer" path, in arrival order, as the exact JSON text.
     */
    private val answers = mutableListOf<String>()
    /**
     * Scripted SSE body for the next planner request; read when the request runs, not when the
     * view model is built.
     */
    private var stream = ""

    private val vm = PlanViewModel(
        PlannerClient(
            OkHttpClient.Builder().addInterceptor { chain ->
                val req = chain.request()
                // Only the path decides the reply, so every non-answer request, whatever its query
                // or body, receives the same stream text.
                val body = if (req.url.encodedPath.endsWith("/answer")) {
                    // The request body is written into an okio Buffer and read back as UTF-8; the
                    // `!!` assumes answer requests always carry a body.
                    answers += Buffer().also { req.body!!.writeTo(it) }.readUtf8()
                    ""
                } else stream
                // Every reply is 200 with an empty status message, so failures in these tests come
                // only from the stream's content.
                Response.Builder().request(req).protocol(Protocol.HTTP_1_1).code(200).message("").body(body.toResponseBody()).build()
            }.build(),
            BelnedexJson,
        ),
        ProfileRepository(api()),
        TripRepository(api()),
        SavedStateHandle(),
    )

    /**
     * Dispatches on the method name; any call other than profiles or createTrip throws with that
     * name, so an unexpected backend call fails the test.
     */
    private fun api() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BelnedexApi::class.java)) { _, m, args ->
        when (m.name) {
            "profiles" -> emptyList<Any>()
            "createTrip" -> later(args) { IdResponse("t1") }
            else -> error(m.name)
        }
    } as BelnedexApi

    /**
     * Each SSE event is an "event:" line, a "data:" line and a blank line. Without the session
     * event, the view model sees the question but never learns a session id.
     */
    private fun ask(withSession: Boolean) =
        (if (withSession) "event: session\ndata: {\"session\":\"s1\"}\n\n" else "") +
            "event: ask\ndata: {\"question_id\":\"q1\",\"question\":\"Which way?\",\"options\":[\"coast\"]}\n\n" +
            "event: done\ndata: {}\n\n"

    /**
     * Values traced: 12 adults becomes 9 and -1 kids becomes 0. "09:30 am" keeps only "09:30", and
     * "7.5h" keeps "7.5". "300.5 km" becomes "3005", because the distance keeps digits only and
     * drops the dot that the hours keep.
     */
    @Test fun briefInputIsClampedAndSanitised() {
        vm.setAdults(12)
        vm.setKids(-1)
        vm.setStartTime("09:30 am")
        vm.setMaxDriveHours("7.5h")
        vm.setMaxDistanceKm("300.5 km")
        with(vm.state.value) {
            assertEquals(9, partyAdults)
            assertEquals(0, partyKids)
            assertEquals("09:30", startTime)
            assertEquals("7.5", maxDriveHours)
            assertEquals("3005", maxDistanceKm)
        }
    }

    @Test fun answersNeedAQuestionAndASession() {
        // No question is pending yet, so this answer must send nothing; answers stays empty until
        // the end.
        vm.answerOption("coast")
        vm.applyPickedWaypoints(listOf(PickedWaypoint("Oslo")))
        stream = ask(withSession = false)
        vm.plan()
        // With no session event, the question still shows but an error is set alongside it.
        waitFor { vm.state.value.pendingQuestion != null && vm.state.value.error != null }
        // Answering now must also send nothing, since there is no session to answer in.
        vm.answerOption("coast")
        vm.reset()
        stream = ask(withSession = true)
        vm.plan()
        waitFor { vm.state.value.pendingQuestion != null }
        vm.answerOption("coast")
        // The pending question clears at once on answering, before the answer request has gone
        // out.
        assertNull(vm.state.value.pendingQuestion)
        waitFor { answers.isNotEmpty() }
        // The single body joins the session from the session event, the question_id from the ask
        // event and the chosen option.
        assertEquals(listOf("""{"session":"s1","question_id":"q1","answer":"coast"}"""), answers)
    }

    /**
     * Two placed waypoints, then reset straight after build. Once awaitLater returns, the view
     * model must be back in Sketch with no error left by the abandoned build.
     */
    @Test fun backToTheBriefDuringABuildLeavesTheBriefWithoutError() {
        vm.applyPickedWaypoints(listOf(PickedWaypoint("Oslo", 10.75, 59.91), PickedWaypoint("Bergen", 5.32, 60.39)))
        vm.build()
        vm.reset()
        awaitLater()
        assertEquals(PlanPhase.Sketch, vm.state.value.phase)
        assertNull(vm.state.value.error)
    }

    /**
     * The stream has a session and a done event but no trip event, so the run ends without a trip;
     * the phase stays Planning with the interruption message.
     */
    @Test fun streamEndingWithoutATripReportsTheInterruption() {
        vm.applyPickedWaypoints(listOf(PickedWaypoint("Oslo")))
        stream = "event: session\ndata: {\"session\":\"s1\"}\n\nevent: done\ndata: {}\n\n"
        vm.plan()
        waitFor { vm.state.value.error != null }
        assertEquals("The planner was interrupted before finishing. Your progress may have saved — check Trips.", vm.state.value.error)
        assertEquals(PlanPhase.Planning, vm.state.value.phase)
    }
}

/*
 * End-to-end Compose tests of the Drive tab and the drive screen. Each test runs the whole app
 * through launch() against TestServer, starting from a fresh signed-in session. openDays opens the
 * travel-day list and expands a trip; startDay also enters through the Drive tab and taps a day.
 * Several tests expire both tokens on the server so that a fetch fails. They then sign in directly
 * through the auth repository, so the next attempt succeeds.
 */
package com.belnedex.app.ui.drive

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.AppTest
import com.belnedex.app.PASSWORD
import com.belnedex.app.TestServer
import com.belnedex.app.UPPSALA
import com.belnedex.app.deps
import com.belnedex.app.freshSession
import com.belnedex.app.idleFor
import com.belnedex.app.makeTrip
import com.belnedex.app.setLocation
import com.belnedex.app.waitForText
import com.belnedex.core.model.NewWaypoint
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** The Drive tab and the drive screen, signed in, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class DriveTest : AppTest() {
    /** A short day: Uppsala to the campsite outside town, about 4 km. */
    private fun shortTrip() = makeTrip("Short hop", places = listOf(UPPSALA, NewWaypoint(17.66, 59.87, "Gamla Uppsala")))

    /** The travel days, opened on the Drive tab, with [trip] expanded until [day] shows. */
    private fun openDays(trip: String, day: String) {
        // Each click waits for its text first, because the screen's content appears
        // asynchronously.
        compose.waitForText("Start a saved travel day")
        compose.onNodeWithText("Start a saved travel day").performClick()
        compose.waitForText(trip)
        // Tapping the trip expands it and loads its days. [day] may also be "No drivable days".
        compose.onNodeWithText(trip).performClick()
        compose.waitForText(day)
    }

    private fun startDay(trip: String, day: String) {
        // The Drive tab is found in navigation by its content description.
        compose.onNodeWithContentDescription("Drive").performClick()
        openDays(trip, day)
        // Tapping a day opens the drive screen for it.
        compose.onNodeWithText(day).performClick()
    }

    @Test fun travelDaysListTripsAndTheirDrivableDays() {
        val email = freshSession()
        makeTrip("Lakes")
        launch().use {
            // The Map tab's button opens the Drive tab, where the same button opens the days.
            compose.onNodeWithContentDescription("Map").performClick()
            // From the Map tab, the first tap switches to the Drive tab and the second one opens
            // the days.
            compose.waitForText("Start a saved travel day")
            compose.onNodeWithText("Start a saved travel day").performClick()
            // Lets the tab switch settle, so the second tap lands on the Drive tab's button.
            compose.waitForIdle()
            compose.onNodeWithText("Start a saved travel day").performClick()
            compose.waitForText("Lakes")
            // A failed fetch of the days is tried again when the trip is expanded again.
            TestServer.server.expireTokens(refreshToo = true)
            // With both tokens expired the days fetch cannot succeed, so the expanded trip shows
            // no days.
            compose.onNodeWithText("Lakes").performClick()
            compose.waitForText("No drivable days")
            runBlocking { deps.authRepository().signIn(email, PASSWORD) }
            // The first tap collapses the trip; the second expands it again, which fetches with
            // the restored session.
            compose.onNodeWithText("Lakes").performClick()
            compose.onNodeWithText("Lakes").performClick()
            compose.waitForText("Mälaren Aire Västerås")
            // The day's date is shown with it.
            compose.onNodeWithText("2027-06-02").assertExists()
            // Tapping a day starts the drive, whose header names the destination.
            compose.onNodeWithText("Örebro City Camping").performClick()
            compose.waitForText("to Örebro City Camping")
            // A trip planned since shows when the days open again.
            makeTrip("Unplanned", generate = false)
            // Ending navigation returns to the Drive tab. The trip made without generating appears
            // when the days open again.
            compose.onNodeWithContentDescription("End navigation").performClick()
            openDays("Unplanned", "No drivable days")
        }
    }

    @Test fun simulatedDriveGuidesSpeaksAndArrives() {
        freshSession()
        shortTrip()
        launch().use {
            // Unlike the GPS tests, no device location is set here, and the screen shows SIM.
            startDay("Short hop", "Lakeside Camping Uppsala")
            // West out of Uppsala, then left onto the campsite's meridian.
            compose.waitForText("Turn left to head south.")
            compose.onNodeWithText("SIM").assertExists()
            // The lane to take, then the other.
            compose.onNodeWithText("←").assertExists()
            // A substring match on the summary line, whose exact numbers vary.
            compose.onNodeWithText("min  ·  ", substring = true).assertExists()
            // 20 s of idle time lets the simulated drive over the roughly 4 km day reach the end.
            idleFor(20_000)
            compose.waitForText("Arrived")
            // Robolectric's ShadowTextToSpeech records what was spoken; the most recently created
            // engine is the drive screen's.
            val spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance() as TextToSpeech).spokenTextList
            // The arrival phrase is the last thing spoken.
            assertEquals("You have arrived at Lakeside Camping Uppsala.", spoken.last())
            assert(spoken.any { it.startsWith("Turn left") })
            compose.onNodeWithContentDescription("End navigation").performClick()
            compose.waitForText("Start a saved travel day")
        }
    }

    @Test fun failedRouteShowsTheErrorAndRetries() {
        val email = freshSession()
        shortTrip()
        // A device location is set before launch, so the drive uses GPS.
        setLocation(17.6389, 59.8586)
        launch().use {
            compose.onNodeWithContentDescription("Drive").performClick()
            openDays("Short hop", "Lakeside Camping Uppsala")
            // Tokens are expired after the days have loaded, so only the route fetch fails.
            TestServer.server.expireTokens(refreshToo = true)
            compose.onNodeWithText("Lakeside Camping Uppsala").performClick()
            compose.waitForText("Something went wrong")
            runBlocking { deps.authRepository().signIn(email, PASSWORD) }
            // Retry fetches the route again, now with the restored session.
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("to Lakeside Camping Uppsala")
            // Retry keeps the GPS mode.
            compose.onNodeWithText("GPS").assertExists()
        }
    }

    @Test fun grantedLocationDrivesByGps() {
        freshSession()
        shortTrip()
        // With a location available, the screen starts in GPS mode and never shows SIM.
        setLocation(17.6389, 59.8586)
        launch().use {
            startDay("Short hop", "Lakeside Camping Uppsala")
            compose.waitForText("GPS")
            compose.waitForText("to Lakeside Camping Uppsala")
            compose.onNodeWithText("SIM").assertDoesNotExist()
        }
    }
}

/*
 * UI tests of the trips side of the signed-in app: tab switching, the trip list, itinerary, day
 * and stop detail, and offline download. Each test starts with freshSession and makes trips
 * through makeTrip; the expected names and figures come from the TestServer's data. Several tests
 * call expireTokens(refreshToo = true) so that backend calls fail and the app cannot renew its
 * session. They then check either the error screen with Retry, or the fallback on an offline
 * snapshot or the route cache.
 */
package com.belnedex.app.ui.trips

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.AppTest
import com.belnedex.app.PASSWORD
import com.belnedex.app.TestServer
import com.belnedex.app.app
import com.belnedex.app.deps
import com.belnedex.app.freshSession
import com.belnedex.app.idleFor
import com.belnedex.app.makeTrip
import com.belnedex.app.waitForText
import com.belnedex.core.model.RouteLocation
import com.belnedex.core.network.BelnedexJson
import com.belnedex.core.offline.OfflineStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The trips side of the phone app, signed in, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class TripsTest : AppTest() {
    /** The trip "Lakes", then its [day]. */
    private fun openDay(day: String) {
        // Precondition: the trip list is showing and holds "Lakes".
        compose.waitForText("Lakes")
        compose.onNodeWithText("Lakes").performClick()
        compose.waitForText(day)
        compose.onNodeWithText(day).performClick()
    }

    @Test fun tabsSwitchScreens() {
        freshSession()
        launch().use {
            compose.waitForText("No trips yet")
            // Map and Drive both show the saved-travel-day prompt, and leaving the Trips tab
            // removes its empty-list message.
            compose.onNodeWithContentDescription("Map").performClick()
            compose.waitForText("Start a saved travel day")
            compose.onNodeWithText("No trips yet").assertDoesNotExist()
            compose.onNodeWithContentDescription("Drive").performClick()
            compose.waitForText("Start a saved travel day")
            compose.onNodeWithContentDescription("Trips").performClick()
            compose.waitForText("No trips yet")
        }
    }

    @Test fun listRetriesAfterAnErrorAndOpensATrip() {
        // freshSession's returned email is kept to sign back in after the tokens are expired.
        val email = freshSession()
        makeTrip("Lakes")
        // Expiring the refresh token too means the app cannot renew its session, so the first list
        // load fails.
        TestServer.server.expireTokens(refreshToo = true)
        launch().use {
            compose.waitForText("Something went wrong")
            // Signing in straight through the repository restores valid tokens without any UI, so
            // Retry can then succeed.
            runBlocking { deps.authRepository().signIn(email, PASSWORD) }
            compose.onNodeWithText("Retry").performClick()
            // The summary line joins shape, stop count and start date.
            compose.waitForText("One way  ·  3 stops  ·  2027-06-01")
            compose.onNodeWithText("Lakes").performClick()
            compose.waitForText("DAY 1")
            // The tab bar shows on the tabs only.
            compose.onNode(hasContentDescription("Map")).assertDoesNotExist()
        }
    }

    @Test fun itineraryShowsDaysAndDownloadsForOffline() {
        freshSession()
        // "Coast" has no itinerary and is never downloaded, so it serves as the trip that cannot
        // open offline.
        makeTrip("Coast", generate = false)
        // The id of "Lakes", capped at 0.5 hours of driving a day, is kept to load its offline
        // snapshot at the end.
        val id = makeTrip("Lakes", maxDriveHours = 0.5)
        launch().use { scenario ->
            compose.waitForText("Lakes")
            compose.onNodeWithText("Lakes").performClick()
            compose.waitForText("DAY 2")
            compose.onNodeWithText("Day 1 is", substring = true).assertExists()
            compose.onNodeWithText("Overnight · Mälaren Aire Västerås").assertExists()
            // 09:00 plus the 1h 16m below gives the 10:16 arrival.
            compose.onNodeWithText("Leave 09:00 → arrive 10:16").assertExists()
            compose.onNodeWithText("89 km  ·  1h 16m").assertExists()
            compose.onNodeWithText("2 stops  ·  ≈ €36").assertExists()
            compose.onNodeWithText("Edit trip").assertExists()
            compose.onNodeWithText("Download for offline").performClick()
            compose.waitForText("Saving map… ")
            compose.waitForText("✓ Saved for offline")
            // With the backend failing, a trip never saved shows the error; the saved one opens
            // from its snapshot and drives from the route cache.
            TestServer.server.expireTokens(refreshToo = true)
            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("Coast").performClick()
            compose.waitForText("Something went wrong")
            compose.onNodeWithText("Retry").assertExists()
            // Goes back from the error screen to the list through the activity's back dispatcher.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // With the backend still failing, "Lakes" opens from its saved snapshot.
            openDay("DAY 1")
            compose.waitForText("Drive this day")
            compose.onNodeWithText("Drive this day").performClick()
            compose.waitForText("to Mälaren Aire Västerås")
        }
        // The snapshot is read straight from filesDir/offline after the scenario has closed, and
        // records two driving days.
        val saved = OfflineStore(File(app.filesDir, "offline"), BelnedexJson).load(id)!!
        assertEquals("Lakes", saved.trip.title)
        assertEquals(2, saved.drivingDays)
    }

    @Test fun dayDetailSwapsTheOvernightAndDrivesTheDay() {
        freshSession()
        makeTrip("Lakes")
        launch().use {
            // Day 2 runs from Västerås to Örebro, with Örebro City Camping as its overnight.
            openDay("DAY 2")
            compose.waitForText("Örebro City Camping")
            compose.onNodeWithText("From Västerås to Örebro.").assertExists()
            compose.onNodeWithText("Change overnight").performClick()
            compose.waitForText("Hjälmaren Forest Spot")
            compose.onNodeWithText("Hjälmaren Forest Spot").performClick()
            // The day reloads with the new overnight.
            compose.waitUntil(15_000) { idleFor(20); compose.onAllNodesWithText("Örebro City Camping").fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Change overnight")
            compose.onNodeWithText("Hjälmaren Forest Spot").assertExists()
            // The cost is fuel alone now, the campsite's €30 night gone.
            compose.onNodeWithText("≈ €22").assertExists()
            compose.onNodeWithText("Drive this day").performClick()
            // The drive heads for the newly chosen overnight.
            compose.waitForText("to Hjälmaren Forest Spot")
        }
    }

    @Test fun stopDetailShowsTheEnrichedStopAndOvernight() {
        freshSession()
        makeTrip("Lakes")
        launch().use {
            openDay("DAY 1")
            compose.waitForText("Uppsala Cathedral")
            compose.onNodeWithText("Uppsala Cathedral").performScrollTo().performClick()
            compose.waitForText("The tallest church")
            compose.onNodeWithText("Church").assertExists()
            compose.onNodeWithText("08:00–18:00").assertExists()
            compose.onNodeWithText("Wikipedia").assertExists()
            // Waits up to 15 s for a node described as "Uppsala Cathedral", which is separate from
            // the title text found earlier.
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Uppsala Cathedral")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Mälaren Aire Västerås")
            compose.onNodeWithText("Mälaren Aire Västerås").performClick()
            // The overnight's detail shows its phone number and a "Dump station" entry.
            compose.waitForText("+46 21 000 102")
            compose.onNodeWithText("Dump station").performScrollTo().assertExists()
            // The coordinate is matched as "59.6000", four decimals, within a longer text.
            compose.onNodeWithText("59.6000", substring = true).assertExists()
        }
    }

    /**
     * A route fetched once with the backend working must come back equal after every call starts
     * failing, so the second answer comes from the route cache.
     */
    @Test fun routeComesFromTheCacheWhenTheBackendFails() {
        freshSession()
        val routes = deps.routeRepository()
        val from = RouteLocation(59.8586, 17.6389)
        val to = RouteLocation(59.6099, 16.5448)
        val fresh = runBlocking { routes.route(from, to) }
        TestServer.server.expireTokens(refreshToo = true)
        assertEquals(fresh, runBlocking { routes.route(from, to) })
    }
}

/*
 * Compose tests of the trip planner against TestServer, each starting from a fresh session.
 * openPlanner waits for the empty trips list, then opens the form. typePlace types a place into
 * the form and adds it. The tests cover planning with AI into a new trip, a steered plan that asks
 * a question, building from places picked on the map, rejoining a run left waiting on its
 * question, and a planner error with the way back to the form.
 */
package com.belnedex.app.ui.plan

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.AppTest
import com.belnedex.app.deps
import com.belnedex.app.freshSession
import com.belnedex.app.waitForNode
import com.belnedex.app.waitForText
import com.belnedex.core.model.PlanArea
import com.belnedex.core.model.PlanInput
import com.belnedex.core.network.AuthInterceptor
import com.belnedex.core.network.BelnedexJson
import com.belnedex.core.network.NetworkModule
import com.belnedex.core.network.PlanEvent
import com.belnedex.core.network.PlannerClient
import com.belnedex.core.network.TokenAuthenticator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith

/** The planner, reached from the trips list, signed in, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class PlanTest : AppTest() {
    private fun openPlanner() {
        // "No trips yet" shows that the list has loaded before the button is pressed.
        compose.waitForText("No trips yet")
        compose.onNodeWithContentDescription("Plan a trip").performClick()
        compose.waitForText("Plan with AI")
    }

    private fun typePlace(name: String) {
        // The input is found by its hint and scrolled into view, since the form scrolls.
        compose.onNode(hasSetTextAction() and hasText("Or type a place")).performScrollTo().performTextInput(name)
        // Add is matched only while enabled, so the tap lands once the typed text has made it
        // clickable.
        compose.onNode(hasText("Add") and isEnabled()).performClick()
    }

    @Test fun planNeedsPlacesThenStreamsToTheNewTrip() {
        freshSession()
        launch().use {
            openPlanner()
            // Planning stays disabled until places are added.
            compose.onNodeWithText("Plan with AI").performScrollTo().assertIsNotEnabled()
            typePlace("Uppsala")
            typePlace("Västerås")
            // Typed places have no coordinates to build from.
            compose.onNodeWithText("Build from my places").performScrollTo().assertIsNotEnabled()
            // Two typed places are enough for planning with AI.
            compose.onNodeWithText("Plan with AI").performScrollTo().assertIsEnabled().performClick()
            // The streamed trip opens with its title and first day.
            compose.waitForText("Trip to Västerås")
            compose.waitForText("DAY 1")
            // Back on the list, the new trip shows.
            compose.onNodeWithContentDescription("Back").performClick()
            // The trips list summarises the new trip.
            compose.waitForText("One way  ·  2 stops")
        }
    }

    @Test fun steeredPlanAsksThenFinishes() {
        freshSession()
        launch().use {
            openPlanner()
            typePlace("Uppsala")
            typePlace("Västerås")
            // Scrolls to the toggle by a partial match, then checks its full label.
            compose.onNode(hasText("Steer the planner", substring = true)).performScrollTo()
            compose.onNodeWithText("Steer the planner (it asks as it goes)").assertExists()
            // onNode needs exactly one match, so this is the form's only toggleable node; tapping
            // it turns on steering.
            compose.onNode(androidx.compose.ui.test.isToggleable()).performClick()
            compose.onNodeWithText("Plan with AI").performScrollTo().performClick()
            // The question arrives while the status still reads as reading the brief.
            compose.waitForText("on the first day?")
            compose.onNodeWithText("Reading your brief…").assertExists()
            // Answering with "Add stop" gives three stops: the two typed places plus one added.
            compose.onNodeWithText("Add stop").performClick()
            compose.waitForText("DAY 1")
            compose.onNodeWithText("3 stops", substring = true).assertExists()
        }
    }

    @Test fun buildsStraightFromPickedPlaces() {
        freshSession()
        launch().use {
            openPlanner()
            compose.onNodeWithText("Pick places on the map").performScrollTo().performClick()
            compose.waitForText("Pick your route")
            for (place in listOf("Uppsala", "Västerås")) {
                // The picker's search input sits beside its GPS button. The result is the
                // clickable node with the same text that is not the input.
                compose.onNode(hasSetTextAction() and hasAnySibling(hasText("GPS"))).performTextInput(place)
                compose.waitForNode(hasText(place) and hasClickAction() and !hasSetTextAction())
                compose.onNode(hasText(place) and hasClickAction() and !hasSetTextAction()).performClick()
            }
            compose.onNodeWithText("Done · 2 stops").performClick()
            // Picked places carry coordinates, so building from them is enabled, unlike with typed
            // places.
            compose.onNodeWithText("Build from my places").performScrollTo().performClick()
            compose.waitForText("My trip")
            compose.waitForText("DAY 1")
        }
    }

    @Test fun replanningATripStillBuildingRejoinsItsRun() {
        freshSession()
        val auth = deps.authRepository()
        // A PlannerClient on the app's auth repository, so a run can start before the UI is
        // launched.
        val planner = PlannerClient(NetworkModule.bffClient(AuthInterceptor(auth), TokenAuthenticator(auth)), BelnedexJson)
        // A steered run waits on its question, so its trip stays "building".
        runBlocking {
            // first() returns at the first Ask event and stops collecting, so the run is left
            // waiting.
            planner.plan(PlanInput(listOf(PlanArea("Uppsala"), PlanArea("Västerås")), title = "Half built", steer = true))
                .first { it is PlanEvent.Ask }
        }
        launch().use {
            // The trip list marks the waiting run as one that can be resumed.
            compose.waitForText("Planning… · tap to resume")
            compose.onNodeWithText("Half built").performClick()
            compose.waitForText("on the first day?")
            // Skipping the question lets the run finish with its days.
            compose.onNodeWithText("Skip").performClick()
            compose.waitForText("DAY 1")
        }
    }

    @Test fun plannerErrorShowsItsMessage() {
        freshSession()
        launch().use {
            openPlanner()
            // "Atlantis" cannot be placed, and the error names it; "Back to the brief" returns to
            // the form.
            typePlace("Atlantis")
            typePlace("Uppsala")
            compose.onNodeWithText("Plan with AI").performScrollTo().performClick()
            compose.waitForText("Couldn't find \"Atlantis\" on the map.")
            compose.onNodeWithText("Back to the brief").performClick()
            compose.waitForText("Plan with AI")
        }
    }
}

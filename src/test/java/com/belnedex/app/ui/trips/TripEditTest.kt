/*
 * UI tests of the trip editor, driven through Compose test APIs on the launched app. Each test
 * starts with freshSession and creates a trip with makeTrip, then opens the editor from the trip
 * list through the itinerary's "Edit trip". openEditor waits until the editor alone is on screen,
 * and settled waits until a save has finished. Results are checked either on screen after going
 * back to the itinerary, or by reading the trip from the repository after the activity scenario is
 * closed.
 */
package com.belnedex.app.ui.trips

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.AppTest
import com.belnedex.app.UPPSALA
import com.belnedex.app.VASTERAS
import com.belnedex.app.deps
import com.belnedex.app.freshSession
import com.belnedex.app.idleFor
import com.belnedex.app.makeTrip
import com.belnedex.app.waitForNode
import com.belnedex.app.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The trip editor, reached from the itinerary's "Edit trip", against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class TripEditTest : AppTest() {
    /**
     * Precondition: the trip list is showing. The trip is opened by its title, then "Edit trip" is
     * tapped on its itinerary.
     */
    private fun openEditor(title: String) {
        compose.waitForText(title)
        compose.onNodeWithText(title).performClick()
        compose.waitForText("Edit trip")
        compose.onNodeWithText("Edit trip").performClick()
        // Until the editor has replaced the itinerary, both show "Edit trip".
        compose.waitUntil { idleFor(20); compose.onAllNodesWithText("Edit trip").fetchSemanticsNodes().size == 1 }
        // "Save changes" only appears once the editor's form has loaded.
        compose.waitForText("Save changes")
    }

    /** Waits until the edit has gone through and the editor shows the reloaded trip. */
    private fun settled() = compose.waitUntil {
        // The condition holds only when no "Saving…" label remains and a "Save changes" node is
        // present again.
        idleFor(20)
        compose.onAllNodesWithText("Saving…").fetchSemanticsNodes().isEmpty() &&
            compose.onAllNodesWithText("Save changes").fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Scrolls first, because the editor's lower buttons can sit outside the visible part of the
     * scrolling form.
     */
    private fun scrollClick(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test fun savedTitleShowsOnTheItinerary() {
        freshSession()
        makeTrip("Lakes")
        launch().use {
            openEditor("Lakes")
            // The title field is the editable node whose text is "Trip title";
            // performTextReplacement replaces its whole content instead of appending.
            compose.onNode(hasSetTextAction() and hasText("Trip title")).performTextReplacement("Coast run")
            scrollClick("Save changes")
            settled()
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Coast run")
            // "DAY 1" shows that the itinerary itself reloaded, not only its header.
            compose.waitForText("DAY 1")
        }
    }

    @Test fun newRouteOfThreePlacesIsRegenerated() {
        freshSession()
        // The trip starts with two places; the test adds Örebro as a third and keeps the id to
        // read the saved route afterwards.
        val id = makeTrip("Lakes", places = listOf(UPPSALA, VASTERAS))
        launch().use {
            openEditor("Lakes")
            scrollClick("Edit route")
            compose.waitForText("Pick your route")
            // The place search box is the editable node with a "GPS" sibling.
            compose.onNode(hasSetTextAction() and hasAnySibling(hasText("GPS"))).performTextInput("Örebro")
            // The suggestion is a clickable node showing "Örebro" that is not editable, which
            // keeps it apart from the text just typed into the search box.
            compose.waitForNode(hasText("Örebro") and hasClickAction() and !hasSetTextAction())
            compose.onNode(hasText("Örebro") and hasClickAction() and !hasSetTextAction()).performClick()
            // The button's label counts the picked stops, here 3.
            compose.onNodeWithText("Done · 3 stops").performClick()
            compose.waitForText("3  Örebro")
            compose.onNodeWithContentDescription("Back").performClick()
            // The route of three places is regenerated into an itinerary that reaches a second
            // day.
            compose.waitForText("DAY 2")
        }
        // Read after the scenario has closed; the saved labels must keep the picked order, with
        // the new place last.
        assertEquals(listOf("Uppsala", "Västerås", "Örebro"), runBlocking { deps.tripRepository().get(id) }.waypoints.map { it.label })
    }

    @Test fun regenerateDraftsTheItinerary() {
        freshSession()
        // With generate = false the trip has no itinerary, so "DAY 2" can only come from the
        // regeneration.
        makeTrip("Lakes", generate = false)
        launch().use {
            openEditor("Lakes")
            scrollClick("Regenerate itinerary")
            settled()
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("DAY 2")
        }
    }

    @Test fun replanOpensThePlannerFilledFromTheTrip() {
        freshSession()
        makeTrip("Lakes")
        launch().use {
            openEditor("Lakes")
            scrollClick("Re-plan with AI")
            compose.waitForText("Plan with AI")
            // The planner lists the trip's third stop, Örebro, and the title field holds "Lakes",
            // so both come from the trip.
            compose.waitForText("3  Örebro")
            compose.onNode(hasSetTextAction() and hasText("Lakes")).assertExists()
            // Re-planned with one place fewer, the itinerary shows the new single day.
            compose.onNodeWithContentDescription("Remove Örebro").performClick()
            compose.onNodeWithText("Plan with AI").performScrollTo().performClick()
            compose.waitForText("DAY 1")
            // With only two places left, the plan must not reach a second day.
            compose.onNodeWithText("DAY 2").assertDoesNotExist()
        }
    }

    @Test fun deleteAfterConfirmingReturnsToTheList() {
        freshSession()
        makeTrip("Lakes")
        launch().use {
            openEditor("Lakes")
            scrollClick("Delete trip")
            // "Delete trip" only opens a confirmation; the trip is removed after tapping "Delete".
            compose.onNodeWithText("Delete").performClick()
            // "Lakes" was the only trip, so the empty-list message shows.
            compose.waitForText("No trips yet")
        }
    }

    @Test fun failedEditShowsItsErrorUntilDismissed() {
        freshSession()
        makeTrip("Lakes")
        launch().use {
            openEditor("Lakes")
            // The server rejects this end date with HTTP 422, and the error stays on the editor.
            compose.onNode(hasSetTextAction() and hasText("End date")).performTextReplacement("2027-05-01")
            scrollClick("Save changes")
            compose.waitForText("HTTP 422")
            compose.onNodeWithText("Dismiss").performScrollTo().performClick()
            // Matching by substring means no node whose text contains the status may remain after
            // dismissing.
            compose.onNodeWithText("HTTP 422", substring = true).assertDoesNotExist()
        }
    }
}

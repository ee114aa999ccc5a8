/*
 * Compose tests of the Map tab and the waypoint picker, using the MapLibre view. tapCathedral
 * moves the camera, polls the "pois" source until it holds the cathedral, then taps its projected
 * screen point. Both tests start from that tap. The first test covers taps, current location and
 * search through to starting navigation. The second covers the picker's list operations, bottom
 * insets, a pin save that fails and then succeeds, and handing the stops back to the planner.
 */
package com.belnedex.app.ui.map

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.AppTest
import com.belnedex.app.PASSWORD
import com.belnedex.app.TestServer
import com.belnedex.app.deps
import com.belnedex.app.freshSession
import com.belnedex.app.setLocation
import com.belnedex.app.shownMap
import com.belnedex.app.tap
import com.belnedex.app.idleFor
import com.belnedex.app.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource

/** The Map tab, signed in, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class MapTest : AppTest() {
    /** Moves the shown map to Uppsala, close enough for places, waits for them and taps the cathedral. */
    private fun tapCathedral(): Pair<MapView, MapLibreMap> {
        // The MapView and its MapLibreMap as currently shown.
        val (view, map) = shownMap()
        map.cameraPosition = CameraPosition.Builder().target(LatLng(59.85, 17.63)).zoom(11.0).build()
        // idleFor(20) on each poll lets the main looper run so the source can update, for up to 15
        // s.
        compose.waitUntil(15_000) {
            idleFor(20)
            map.style?.getSourceAs<GeoJsonSource>("pois")?.geoJson?.contains("Uppsala Cathedral") == true
        }
        // Projects the cathedral's coordinates to pixels, so the tap hits it at any view size.
        val cathedral = map.projection.toScreenLocation(LatLng(59.858, 17.633))
        tap(view, cathedral.x, cathedral.y)
        compose.waitForText("Uppsala Cathedral")
        return view to map
    }

    @Test fun mapShowsPoisAndRoutesFromTapsSearchAndLocation() {
        freshSession()
        // A device location is set so that "Current" can resolve.
        setLocation(18.0686, 59.3293)
        launch().use {
            compose.waitForText("No trips yet")
            compose.onNodeWithContentDescription("Map").performClick()
            compose.waitForText("Tap the map to set a start")
            val (view, _) = tapCathedral()
            // A tap near the bottom-left corner, after the cathedral became the start, drops a pin
            // as the destination and yields a route summary.
            tap(view, 10f, view.height - 10f)
            compose.waitForText("Dropped pin")
            compose.waitForText(" km · ")
            // After clearing, "Current" makes the device location the start.
            compose.onNodeWithText("Clear").performClick()
            compose.onNodeWithText("Current").performClick()
            compose.waitForText("Current location")
            // Typing "Väst" searches, and the Västerås result becomes the destination.
            compose.onNode(hasSetTextAction()).performTextInput("Väst")
            compose.waitForText("Västerås")
            compose.onNodeWithText("Västerås").performClick()
            compose.waitForText(" km · ")
            compose.onNodeWithText("Start navigation").performClick()
            compose.waitForText("to Västerås")
        }
    }

    @Test fun waypointPickerAddsOrdersAndHandsBackStops() {
        val email = freshSession()
        setLocation(18.0686, 59.3293)
        launch().use {
            compose.waitForText("No trips yet")
            compose.onNodeWithContentDescription("Plan a trip").performClick()
            compose.onNodeWithText("Pick places on the map").performClick()
            compose.waitForText("Pick your route")
            val (view, map) = tapCathedral()
            // With a navigation bar, Done stays above it.
            val navBar = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build()
            // Applies a 48 px bottom navigation bar. Done's bottom must then sit at least 48 px
            // above the root's bottom.
            ViewCompat.dispatchApplyWindowInsets(view.rootView, navBar)
            compose.waitForIdle()
            assertTrue(compose.onNodeWithText("Done", substring = true).fetchSemanticsNode().boundsInRoot.bottom <= view.rootView.height - 48)
            // A top-left tap adds a pin and GPS adds the current location, giving [Cathedral, Pin,
            // Current].
            tap(view, 10f, 10f)
            compose.onNodeWithText("GPS").performClick()
            compose.waitForText("Current location")
            // [Cathedral, Pin, Current] → [Cathedral, Current, Pin]
            compose.onAllNodesWithContentDescription("Move up")[2].performClick()
            // A pin that can't be saved says why; once signed in again, it saves.
            TestServer.server.expireTokens(refreshToo = true)
            // Index 1 is the pin's row. With both tokens expired the save fails, and the reason is
            // shown.
            compose.onAllNodesWithContentDescription("Save as custom pin")[1].performClick()
            compose.waitForText("HTTP 401")
            runBlocking { deps.authRepository().signIn(email, PASSWORD) }
            // After signing in again the same button saves the pin.
            compose.onAllNodesWithContentDescription("Save as custom pin")[1].performClick()
            compose.waitForText("saved pin")
            // → [Current, Pin] → [Pin, Current], the pin anchored
            compose.onAllNodesWithContentDescription("Remove")[0].performClick()
            // After the cathedral is removed, moving row 0 down swaps the current location and the
            // pin.
            compose.onAllNodesWithContentDescription("Move down")[0].performClick()
            compose.onAllNodesWithContentDescription("Anchor")[0].performClick()
            // Waits until the "picks" source shows the anchor mark on stop 1.
            compose.waitUntil { map.style!!.getSourceAs<GeoJsonSource>("picks")!!.geoJson.contains("★1") }
            // The two stops are handed back and listed in the planner in order, with the pin
            // first.
            compose.onNodeWithText("Done · 2 stops").performClick()
            compose.waitForText("1  Pin (")
            compose.onNodeWithText("2  Current location").assertExists()
        }
    }
}

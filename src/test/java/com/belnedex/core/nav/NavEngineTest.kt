/*
 * Tests NavEngine on a straight northbound line of three points with a maneuver at each point, and
 * tests laneArrow's mapping of direction words to glyphs.
 */
package com.belnedex.core.nav

import com.belnedex.app.ui.drive.laneArrow
import com.belnedex.core.model.GeoJsonLineString
import com.belnedex.core.model.Maneuver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NavEngineTest {
    // Three points 1.11 km apart, due north along the prime meridian.
    private val line = GeoJsonLineString(coordinates = listOf(listOf(0.0, 0.0), listOf(0.0, 0.01), listOf(0.0, 0.02)))
    private val turns = listOf(Maneuver("Start", beginShapeIndex = 0), Maneuver("Keep left", beginShapeIndex = 1), Maneuver("Arrive", beginShapeIndex = 2))
    /**
     * The destination is the line's last point.
     */
    private val engine = NavEngine(line, turns, LngLat(0.0, 0.02))

    @Test fun progressNamesTheNextManeuverAndWhatIsLeft() {
        // A point just south-east of the middle vertex snaps to index 1.
        assertEquals(1, engine.nearestIndex(LngLat(0.0001, 0.0098)))
        // 0.001° of longitude at the equator is about 111 m east of the line, so 0.111 km.
        assertEquals(0.111, engine.offRouteKm(LngLat(0.001, 0.01)), 0.001)
        val p = engine.progressAt(LngLat(0.0, 0.0049))
        assertEquals("Keep left", p.next!!.instruction)
        // From latitude 0.0049 to the "Keep left" point at 0.01 is 0.0051°, about 567 m.
        assertEquals(567, p.metersToNext)
        assertEquals(2.224, p.remainingKm, 0.001)
        assertEquals(0.0, p.bearing, 0.001)
        assertFalse(p.arrived)
        val end = engine.progressAt(LngLat(0.0, 0.0199))
        // 0.0199 is about 11 m short of the end, close enough to count as arrived.
        assertTrue(end.arrived)
        assertEquals("Arrive", end.next!!.instruction)
        assertEquals(0.0, end.remainingKm, 0.0)
    }

    @Test fun positionsAlongTheRouteStayOnIt() {
        // 1668 m north is about 0.015° of latitude.
        assertEquals(0.015, engine.positionAtMeters(1668.0).lat, 0.0001)
        // Distances before the start and past the end clamp to the first and last points.
        assertEquals(LngLat(0.0, 0.0), engine.positionAtMeters(-5.0))
        assertEquals(LngLat(0.0, 0.02), engine.positionAtMeters(99_000.0))
    }

    @Test fun laneArrowsReadLooseDirections() {
        // Case, a leading space and spaces against underscores do not change the match.
        assertEquals("↖", laneArrow(" Slight Left"))
        assertEquals("↷", laneArrow("uturn_right"))
        assertEquals("↑", laneArrow("through"))
    }
}

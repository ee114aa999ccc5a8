/*
 * Checks WaypointDraft's index-checked list edits. It also checks the marker and connector GeoJSON
 * built from the waypoints, which skips waypoints without coordinates.
 */
package com.belnedex.core.plan

import com.belnedex.core.model.PickedWaypoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class WaypointDraftTest {
    private val a = PickedWaypoint("A", 1.0, 2.0)
    private val b = PickedWaypoint("B")
    private val c = PickedWaypoint("C", 3.0, 4.0, isAnchor = true)
    private val list = listOf(a, b, c)

    @Test fun editsClampOrIgnoreOutOfRangeIndexes() {
        // Target 5 clamps to the last index, 2, so a moves to the end. Target -1 clamps to 0, so c
        // moves to the front.
        assertEquals(listOf(b, c, a), WaypointDraft.move(list, 0, 5))
        assertEquals(listOf(c, a, b), WaypointDraft.move(list, 2, -1))
        assertSame(list, WaypointDraft.move(list, 3, 0))
        assertEquals(listOf(a, c), WaypointDraft.removeAt(list, 1))
        assertSame(list, WaypointDraft.removeAt(list, -1))
        assertEquals(listOf(a.copy(isAnchor = true), b, c), WaypointDraft.toggleAnchor(list, 0))
        assertSame(list, WaypointDraft.toggleAnchor(list, 3))
    }

    /**
     * b has no coordinates, so it gets no marker. c still carries label 3 from its list position,
     * with a star in front because it is an anchor.
     */
    @Test fun geoJsonSkipsGapsButKeepsTheirNumbers() {
        assertEquals(
            """{"type":"FeatureCollection","features":[""" +
                """{"type":"Feature","properties":{"lbl":"1","anchor":false},"geometry":{"type":"Point","coordinates":[1.0,2.0]}},""" +
                """{"type":"Feature","properties":{"lbl":"★3","anchor":true},"geometry":{"type":"Point","coordinates":[3.0,4.0]}}]}""",
            WaypointDraft.markersGeoJson(list),
        )
        assertEquals(
            """{"type":"Feature","properties":{},"geometry":{"type":"LineString","coordinates":[[1.0,2.0],[3.0,4.0]]}}""",
            WaypointDraft.connectorGeoJson(list),
        )
        // With only one located waypoint there is nothing to connect, so the collection is empty.
        assertEquals("""{"type":"FeatureCollection","features":[]}""", WaypointDraft.connectorGeoJson(listOf(a, b)))
    }
}

/*
 * Pins the exact text that Format's helpers produce and the result of TripSummary.isBuilding,
 * including the null and blank cases.
 */
package com.belnedex.app.ui

import com.belnedex.core.model.TripSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FormatTest {
    @Test fun formatsDistancesDurationsCostsAndLabels() {
        // Distances round to whole kilometres; 12.6 gives 13.
        assertEquals("13 km", Format.distanceKm(12.6))
        assertEquals("—", Format.distanceKm(null))
        // Durations are minutes rounded to the nearest minute: 139.6 gives 140, shown as 2h 20m;
        // 59.6 gives 60, shown as 1h with no minutes part; 0.4 gives 0m.
        assertEquals("2h 20m", Format.duration(139.6))
        assertEquals("1h", Format.duration(59.6))
        assertEquals("0m", Format.duration(0.4))
        assertEquals("—", Format.duration(null))
        assertEquals("≈ €31", Format.cost(30.6))
        assertNull(Format.cost(null))
        // Underscores become spaces and only the first letter is capitalised; a blank label gives
        // an empty string.
        assertEquals("Truck routes", Format.label("truck_routes"))
        assertEquals("", Format.label(" "))
    }

    @Test fun onlyTheExactBuildingStatusIsBuilding() {
        fun summary(status: String?) = TripSummary(id = "t", title = "T", shape = "loop", buildStatus = status)
        assertTrue(summary("building").isBuilding)
        // The check is case-sensitive.
        assertFalse(summary("Building").isBuilding)
        assertFalse(summary(null).isBuilding)
    }
}

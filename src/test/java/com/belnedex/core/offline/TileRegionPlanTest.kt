/*
 * Checks TileRegionPlan. It covers the buffered, clamped box around route coordinate lists and the
 * per-zoom tile-count estimate. It also covers the highest zoom that keeps that estimate within
 * MAX_TILES.
 */
package com.belnedex.core.offline

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TileRegionPlanTest {
    @Test fun corridorIsTheBufferedClampedBoxOfAllRoutes() {
        // The lowest values, 49 and 10, less the 0.1 buffer give 48.9 and 9.9. The highest, 84.99
        // and 179.99, plus 0.1 are clamped to 85.0 and 180.0. The one-number entry [7.0] adds
        // nothing.
        val routes = listOf(listOf(listOf(10.0, 50.0), listOf(179.99, 84.99)), listOf(listOf(11.0, 49.0), listOf(7.0)))
        assertEquals(GeoBounds(48.9, 9.9, 85.0, 180.0), TileRegionPlan.corridorBounds(routes, bufferDeg = 0.1))
        assertNull(TileRegionPlan.corridorBounds(listOf(listOf(listOf(7.0)))))
    }

    @Test fun tileCountsAndTheZoomCap() {
        val point = GeoBounds(59.0, 17.0, 59.0, 17.0)
        // One tile per zoom for a point.
        assertEquals(10L, TileRegionPlan.estimateTileCount(point, 5, 14))
        assertEquals(TileRegionPlan.MAX_ZOOM, TileRegionPlan.cappedMaxZoom(point))
        val wide = GeoBounds(55.0, 10.0, 60.0, 20.0)
        val z = TileRegionPlan.cappedMaxZoom(wide)
        // z must be the largest zoom whose count still fits, because one level more overflows
        // MAX_TILES.
        assert(TileRegionPlan.estimateTileCount(wide, 5, z) <= TileRegionPlan.MAX_TILES)
        assert(TileRegionPlan.estimateTileCount(wide, 5, z + 1) > TileRegionPlan.MAX_TILES)
        // Never below the floor, however small the cap.
        assertEquals(5, TileRegionPlan.cappedMaxZoom(wide, cap = 1))
    }
}

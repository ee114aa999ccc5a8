package com.belnedex.core.offline

/**
 * The deterministic math behind offline map download: the region covered by
 * the routes and the tile count it needs.
 */
object TileRegionPlan {
    /** Hard cap on tiles per region. */
    const val MAX_TILES = 6000
    /** Zoom floor/ceiling for the saved region. */
    const val MIN_ZOOM = 5
    const val MAX_ZOOM = 14

    /** Bounding box of every route geometry ([[ [lon,lat], ... ], ...]) plus a buffer
     *  (degrees), clamped to ±85° latitude and ±180° longitude. Null if no route has a point. */
    fun corridorBounds(routes: List<List<List<Double>>>, bufferDeg: Double = 0.05): GeoBounds? {
        // These sentinels make the first valid point set both min and max.
        var minLat = Double.MAX_VALUE; var minLon = Double.MAX_VALUE
        var maxLat = -Double.MAX_VALUE; var maxLon = -Double.MAX_VALUE
        var any = false
        routes.forEach { line ->
            line.forEach { c ->
                if (c.size >= 2) {
                    val lon = c[0]; val lat = c[1]
                    any = true
                    if (lat < minLat) minLat = lat
                    if (lat > maxLat) maxLat = lat
                    if (lon < minLon) minLon = lon
                    if (lon > maxLon) maxLon = lon
                }
            }
        }
        // Also null when every point has fewer than two values.
        if (!any) return null
        return GeoBounds(
            (minLat - bufferDeg).coerceAtLeast(-85.0), (minLon - bufferDeg).coerceAtLeast(-180.0),
            (maxLat + bufferDeg).coerceAtMost(85.0), (maxLon + bufferDeg).coerceAtMost(180.0),
        )
    }

    /** Approximate raster tile count over the zooms minZoom..maxZoom. */
    fun estimateTileCount(b: GeoBounds, minZoom: Int = MIN_ZOOM, maxZoom: Int = MAX_ZOOM): Long {
        var total = 0L
        for (z in minZoom..maxZoom) {
            val x0 = lon2x(b.minLon, z); val x1 = lon2x(b.maxLon, z)
            val y0 = lat2y(b.maxLat, z); val y1 = lat2y(b.minLat, z) // y grows southward
            // At least one column and row are counted per zoom, even when x1 or y1 falls below x0
            // or y0.
            val w = (x1 - x0 + 1).coerceAtLeast(1); val h = (y1 - y0 + 1).coerceAtLeast(1)
            total += w.toLong() * h.toLong()
        }
        return total
    }

    /** The deepest zoom in minZoom..maxZoom whose tile estimate fits [cap]. */
    fun cappedMaxZoom(b: GeoBounds, minZoom: Int = MIN_ZOOM, maxZoom: Int = MAX_ZOOM, cap: Int = MAX_TILES): Int {
        var z = maxZoom
        // Each step re-estimates from minZoom up to z. The loop stops at minZoom even if the count
        // still exceeds cap.
        while (z > minZoom && estimateTileCount(b, minZoom, z) > cap) z--
        return z
    }

    private fun lon2x(lon: Double, z: Int): Int =
        (((lon + 180.0) / 360.0) * (1 shl z)).toInt().coerceIn(0, (1 shl z) - 1)

    private fun lat2y(lat: Double, z: Int): Int {
        val r = Math.toRadians(lat); val n = 1 shl z
        // Web Mercator row formula. Latitude 0 gives n/2, so row 1 at z=1.
        return (((1.0 - Math.log(Math.tan(r) + 1.0 / Math.cos(r)) / Math.PI) / 2.0) * n)
            .toInt().coerceIn(0, n - 1)
    }
}

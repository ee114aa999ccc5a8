/*
 * Tests the offline pieces: RouteCache keyed by route endpoints, OfflineStore snapshots per trip,
 * and OfflineRepository.download. download fetches a trip and its itinerary, warms routes for the
 * days it can drive, then saves a snapshot. Each test gets its own temporary directory, because
 * JUnit 4 builds a new instance for every test method. The backend is a reflective proxy that
 * answers trip, itinerary and route, and throws on anything else.
 */
package com.belnedex.core.offline

import com.belnedex.core.data.RouteRepository
import com.belnedex.core.model.GeoJsonLineString
import com.belnedex.core.model.Itinerary
import com.belnedex.core.model.ItineraryDay
import com.belnedex.core.model.Overnight
import com.belnedex.core.model.RouteLocation
import com.belnedex.core.model.RouteRequest
import com.belnedex.core.model.RouteResponse
import com.belnedex.core.model.TripDetail
import com.belnedex.core.network.BelnedexApi
import com.belnedex.core.network.BelnedexJson
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class OfflineTest {
    private val dir = Files.createTempDirectory("offline").toFile()
    private val trip = TripDetail(id = "t1", title = "Lakes", shape = "one_way")
    private val route = RouteResponse(summaryKm = 12.0)
    private val a = RouteLocation(59.85861, 17.63891)
    private val b = RouteLocation(59.6099, 16.5448)

    /**
     * A second point shifted by 0.000001° still hits the cache, but the reversed pair (b, a)
     * misses, so direction is part of the key.
     */
    @Test fun routeCacheRoundTripsByRoundedEndpoints() {
        val cache = RouteCache(dir, BelnedexJson)
        assertNull(cache.get(a, b))
        cache.put(a, b, route)
        assertEquals(route, cache.get(RouteLocation(a.lat + 0.000001, a.lon), b))
        assertNull(cache.get(b, a))
        // The cache's only file is overwritten with invalid JSON; get then returns null rather
        // than throwing.
        dir.listFiles()!!.single().writeText("{broken")
        assertNull(cache.get(a, b))
    }

    @Test fun offlineStoreRoundTripsAndMisses() {
        val store = OfflineStore(dir, BelnedexJson)
        assertNull(store.load("t1"))
        val snapshot = OfflineTrip(trip, Itinerary(), downloadedAtMs = 5, drivingDays = 0)
        store.save("t1", snapshot)
        assertEquals(snapshot, store.load("t1"))
        // downloadedIds lists saved trips, and delete removes one so that isDownloaded is false.
        assertEquals(listOf("t1"), store.downloadedIds())
        store.delete("t1")
        assertFalse(store.isDownloaded("t1"))
    }

    /** A backend answering the trip, its itinerary and routes; [routed] records each route's end. */
    private fun api(itinerary: Itinerary?, routed: MutableList<List<Double>>): BelnedexApi =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BelnedexApi::class.java)) { _, m, args ->
            when (m.name) {
                "trip" -> trip
                "itinerary" -> itinerary ?: error("offline")
                "route" -> route.also {
                    // Records the last location of each route request as [lon, lat], the same
                    // order as the GeoJSON coordinates.
                    val to = (args[0] as RouteRequest).locations.last()
                    routed += listOf(to.lon, to.lat)
                }
                else -> error(m.name)
            }
        } as BelnedexApi

    @Test fun downloadWarmsRoutesOfDrivableDaysOnlyAndSaves() {
        val line = GeoJsonLineString(coordinates = listOf(listOf(17.6, 59.8), listOf(16.5, 59.6)))
        // d0 has a route and an overnight, d1 has no route, d2 has a route of a single point, and
        // d3 has a route but no overnight.
        val days = listOf(
            ItineraryDay(id = "d0", dayIndex = 0, route = line, overnight = Overnight(lon = 16.56, lat = 59.6)),
            ItineraryDay(id = "d1", dayIndex = 1),
            ItineraryDay(id = "d2", dayIndex = 2, route = GeoJsonLineString(coordinates = listOf(listOf(16.5, 59.6)))),
            ItineraryDay(id = "d3", dayIndex = 3, route = line),
        )
        val routed = mutableListOf<List<Double>>()
        val store = OfflineStore(dir, BelnedexJson)
        val api = api(Itinerary(days), routed)
        val repo = OfflineRepository(api, RouteRepository(api, RouteCache(dir.resolve("routes"), BelnedexJson)), store)
        val snapshot = runBlocking { repo.download("t1", nowMs = 42) }
        // Only d0 and d3 are routed. d0 ends at its overnight (16.56, 59.6) rather than at its
        // line's end, and d3, with no overnight, ends at its line's last point (16.5, 59.6).
        assertEquals(listOf(listOf(16.56, 59.6), listOf(16.5, 59.6)), routed)
        // The snapshot carries the trip, the full four-day itinerary, the passed time of 42 and a
        // driving-day count of 4.
        assertEquals(OfflineTrip(trip, Itinerary(days), 42, 4), snapshot)
        assertEquals(snapshot, store.load("t1"))
    }

    @Test fun failedDownloadSavesNothing() {
        val store = OfflineStore(dir, BelnedexJson)
        val api = api(null, mutableListOf())
        val repo = OfflineRepository(api, RouteRepository(api, RouteCache(dir, BelnedexJson)), store)
        // The itinerary fetch throws, and download lets the IllegalStateException through.
        assertThrows(IllegalStateException::class.java) { runBlocking { repo.download("t1") } }
        // Nothing is saved when the download fails.
        assertTrue(store.downloadedIds().isEmpty())
    }
}

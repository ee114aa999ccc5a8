/*
 * Unit tests of MapViewModel and WaypointPickerViewModel over a proxy BelnedexApi. The proxy
 * counts searches and records the bbox string of each "pois" call. It defers "createPin" and one
 * route through later() until awaitLater() releases them, and it picks each route answer by the
 * destination's longitude. JUnit 4 creates a new instance per test, so each test gets fresh
 * counters and a fresh view model. The tests trace planner state through tap order, failed routes,
 * clearing during a load, viewport formatting, pin linking after a reorder, and search rules.
 */
package com.belnedex.app.ui.map

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.HostTest
import com.belnedex.app.app
import com.belnedex.app.awaitLater
import com.belnedex.app.idleFor
import com.belnedex.app.later
import com.belnedex.app.waitFor
import com.belnedex.core.data.PoiRepository
import com.belnedex.core.data.RouteRepository
import com.belnedex.core.location.LocationProvider
import com.belnedex.core.model.GeoJsonLineString
import com.belnedex.core.model.IdResponse
import com.belnedex.core.model.PickedWaypoint
import com.belnedex.core.model.Place
import com.belnedex.core.model.PoiFeatureCollection
import com.belnedex.core.model.RouteRequest
import com.belnedex.core.model.RouteResponse
import com.belnedex.core.model.SearchPoi
import com.belnedex.core.model.SearchResults
import com.belnedex.core.network.BelnedexApi
import com.belnedex.core.network.BelnedexJson
import com.belnedex.core.offline.RouteCache
import java.lang.reflect.Proxy
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** MapViewModel's and the waypoint picker's rules, over a backend that answers search, places, pins and routes. */
@RunWith(AndroidJUnit4::class)
class MapViewModelTest : HostTest() {
    /**
     * Counts calls that reach the backend's search.
     */
    private var searches = 0
    /**
     * Each bbox string passed to "pois", in call order.
     */
    private val bboxes = mutableListOf<String?>()
    private val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BelnedexApi::class.java)) { _, m, args ->
        when (m.name) {
            "search" -> {
                searches++
                SearchResults(
                    pois = listOf(SearchPoi("p1", "seed", "sight", name = "Castle", lon = 1.0, lat = 1.0), SearchPoi("p2", "seed", "sight", lon = 2.0, lat = 2.0)),
                    places = (1..7).map { Place("Town $it", it.toDouble(), 0.0) },
                )
            }
            "pois" -> PoiFeatureCollection().also { bboxes += args[0] as String? }
            "createPin" -> later(args) { IdResponse("pin-1") }
            // To longitude 5 a single point, which is no route; to longitude 9 none at all; to
            // longitude 7 the route comes late.
            "route" -> (args[0] as RouteRequest).locations.last().lon.let { to ->
                check(to != 9.0) { "Unreachable." }
                // For longitude 5, take(1) leaves a single point; for any other reachable
                // destination, a two-point line from (1, 2) to (to, 0).
                val route = RouteResponse(GeoJsonLineString(coordinates = listOf(listOf(1.0, 2.0), listOf(to, 0.0)).take(if (to == 5.0) 1 else 2)), 5.0, 6.0)
                // The longitude-7 route is held back until awaitLater(), so a test can act while
                // it is still loading.
                if (to == 7.0) later(args) { route } else route
            }
            else -> error(m.name)
        }
    } as BelnedexApi
    /**
     * Built at field initialisation, with one proxy serving POIs and routes.
     */
    private val vm = MapViewModel(
        PoiRepository(api),
        RouteRepository(api, RouteCache(app.cacheDir, BelnedexJson)),
        LocationProvider(app),
        BelnedexJson,
    )

    @Test fun tapsSetTheStartThenTheDestination() {
        // A POI tap with no name starts the route, labelled "Place". Later map taps set the
        // destination, so (5, 6) replaces (3, 4).
        vm.onPoiTap(1.0, 2.0, null)
        vm.onMapTap(3.0, 4.0)
        vm.onMapTap(5.0, 6.0)
        val p = vm.planner.value
        assertEquals("Place", p.originLabel)
        assertEquals(5.0, p.dest!!.lon, 0.0)
        assertEquals("Dropped pin", p.destLabel)
        waitFor { !vm.planner.value.loading }
        // The one-point route to longitude 5 is reported as no route.
        assertEquals("No route between these points.", vm.planner.value.error)
        assertNull(vm.planner.value.routeGeoJson)
        // A failed route clears the route drawn before and its summary.
        vm.onMapTap(3.0, 4.0)
        // Longitude 3 gives a two-point route, which is drawn. Longitude 9 then throws
        // "Unreachable.", and the state clears the route and its summary.
        waitFor { vm.planner.value.routeGeoJson != null }
        vm.onMapTap(9.0, 9.0)
        waitFor { !vm.planner.value.loading }
        assertEquals("Unreachable.", vm.planner.value.error)
        assertNull(vm.planner.value.routeGeoJson)
        assertNull(vm.planner.value.summaryKm)
    }

    @Test fun aRouteClearedWhileLoadingLeavesTheClearedState() {
        vm.onPoiTap(1.0, 2.0, null)
        vm.onMapTap(7.0, 0.0)
        // The route to longitude 7 is held back, so loading is still true when the route is
        // cleared.
        assertEquals(true, vm.planner.value.loading)
        vm.clearRoute()
        awaitLater()
        // Releasing the late route leaves the default state, so the cleared result is not
        // overwritten.
        assertEquals(MapViewModel.PlannerState(), vm.planner.value)
    }

    @Test fun pickerSendsItsViewportWithDotsAndLinksASavedPinWhereverItMoved() {
        val picker = WaypointPickerViewModel(PoiRepository(api), LocationProvider(app), BelnedexJson)
        val locale = Locale.getDefault()
        // The German locale formats decimals with commas. The bbox must still use dots and four
        // decimals, in the order minLon,minLat,maxLon,maxLat.
        Locale.setDefault(Locale.GERMANY)
        try {
            picker.onBoundsChanged(17.5, 59.75, 17.75, 59.9)
        } finally {
            Locale.setDefault(locale)
        }
        waitFor { bboxes.isNotEmpty() }
        assertEquals(listOf("17.5000,59.7500,17.7500,59.9000"), bboxes)
        picker.reset(listOf(PickedWaypoint("A", 1.0, 1.0), PickedWaypoint("B", 2.0, 2.0)))
        // Saves B, at index 1, whose id is held back. B is then moved to index 0. Once released,
        // "pin-1" lands on B at its new place, not on A, which now sits at index 1.
        picker.saveAsCustomPin(1)
        picker.move(1, 0)
        awaitLater()
        assertEquals(listOf("B" to "pin-1", "A" to null), picker.state.value.waypoints.map { it.label to it.poiId })
    }

    @Test fun searchNeedsTwoLettersAndListsPlacesThenNamedPlaces() {
        // Trimmed, " a " is a single letter, so no search is sent.
        vm.search(" a ")
        // Past the search's 300 ms delay.
        idleFor(400)
        assertEquals(0, searches)
        vm.search("Tow")
        waitFor { vm.planner.value.searchResults.isNotEmpty() }
        // The seven places come before the POIs, and the unnamed POI p2 is left out.
        assertEquals((1..7).map { "Town $it" } + "Castle", vm.planner.value.searchResults.map { it.name })
        vm.setDest(1.0, 1.0, "Castle")
        // Choosing a destination empties the results.
        assertEquals(emptyList<Place>(), vm.planner.value.searchResults)
    }
}

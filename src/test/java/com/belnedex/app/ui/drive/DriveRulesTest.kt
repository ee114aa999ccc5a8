/*
 * Tests DriveViewModel's guidance and DriveDaysViewModel's day list against a BelnedexApi built as
 * a reflective proxy. The proxy answers only "route" and "itinerary" and counts each route
 * request. GPS fixes go in through Robolectric's shadow LocationManager, and each one is followed
 * by an idle pause. driving() builds the view model and starts collecting its spoken phrases
 * before the first route arrives. It then waits for that route and switches to GPS, so the tests
 * can check what was said and how many routes were requested.
 */
package com.belnedex.app.ui.drive

import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.HostTest
import com.belnedex.app.app
import com.belnedex.app.idleFor
import com.belnedex.app.setLocation
import com.belnedex.app.waitFor
import com.belnedex.core.data.RouteRepository
import com.belnedex.core.data.TripRepository
import com.belnedex.core.location.LocationProvider
import com.belnedex.core.model.GeoJsonLineString
import com.belnedex.core.model.Itinerary
import com.belnedex.core.model.ItineraryDay
import com.belnedex.core.model.Maneuver
import com.belnedex.core.model.Overnight
import com.belnedex.core.model.RouteResponse
import com.belnedex.core.network.BelnedexApi
import com.belnedex.core.network.BelnedexJson
import com.belnedex.core.offline.RouteCache
import java.lang.reflect.Proxy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** DriveViewModel's guidance rules over GPS fixes, and DriveDaysViewModel's drivable days. */
@RunWith(AndroidJUnit4::class)
class DriveRulesTest : HostTest() {
    /**
     * Incremented on each "route" call; driving() leaves it at 1, so a reroute takes it to 2.
     */
    private var routes = 0
    // Due north from (0, 0), a point every 100 m; "Keep left" at 1 km.
    private val line = GeoJsonLineString(coordinates = (0..20).map { listOf(0.0, it * 0.0009) })
    /**
     * The overnight's latitude 0.018 is 20 × 0.0009, the line's last point, so the day ends where
     * the route ends.
     */
    private val day = ItineraryDay(id = "d1", dayIndex = 0, route = line, overnight = Overnight(name = "Camp", lon = 0.0, lat = 0.018))
    /**
     * Any other method fails through error(m.name), so an unexpected call raises an exception
     * naming that method.
     */
    private val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BelnedexApi::class.java)) { _, m, _ ->
        when (m.name) {
            "route" -> RouteResponse(line, 2.0, 3.0, listOf(Maneuver("Start", beginShapeIndex = 0), Maneuver("Keep left", "Keep left now.", 10), Maneuver("Arrive", beginShapeIndex = 20))).also { routes++ }
            "itinerary" -> Itinerary(listOf(day, day.copy(id = "d2", dayIndex = 1, route = null), day.copy(id = "d3", dayIndex = 2, overnight = null, route = GeoJsonLineString(coordinates = line.coordinates.take(1))), day.copy(id = "d4", dayIndex = 3, overnight = null)))
            else -> error(m.name)
        }
    } as BelnedexApi

    /** A GPS fix, a second after the last one (updates come at most once a second). */
    private fun fix(lon: Double, lat: Double) {
        // The shadow lets the test deliver a Location as if the GPS provider had reported it.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                // Stamped with the current elapsed-realtime clock, so each fix carries the time at
                // which it was delivered.
                longitude = lon; latitude = lat; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        // 1.1 s of idle is just over the once-a-second limit, so the next fix is not dropped as
        // too early.
        idleFor(1_100)
    }

    private fun driving(): Pair<DriveViewModel, MutableList<String>> {
        // Starts at (0, 0), the line's first point, matching fromLon/fromLat below.
        setLocation(0.0, 0.0)
        // SavedStateHandle values are strings. The destination (0, 0.018) is the line's end and
        // the overnight.
        val vm = DriveViewModel(
            RouteRepository(api, RouteCache(app.cacheDir, BelnedexJson)), LocationProvider(app), BelnedexJson,
            SavedStateHandle(mapOf("fromLon" to "0", "fromLat" to "0", "destLon" to "0", "destLat" to "0.018", "label" to "Camp")),
        )
        val said = mutableListOf<String>()
        // Collection starts before loading finishes, so no phrase emitted after this point is
        // missed.
        MainScope().launch { vm.speak.collect { said += it } }
        // Once loading is false the first route request has completed, so routes is 1 from here
        // on.
        waitFor { !vm.state.value.loading }
        vm.enableGps()
        return vm to said
    }

    @Test fun eachManeuverIsSpokenOnce() {
        val (vm, said) = driving()
        // 0.0081 / 0.0009 = 9, so each of these fixes is 900 m north, 100 m short of the "Keep
        // left" maneuver at index 10. The repeated fixes and the one after them still produce a
        // single phrase.
        repeat(3) { fix(0.0, 0.0081) }
        fix(0.0, 0.0083)
        assertEquals(listOf("Keep left now."), said)
        assertEquals(DriveMode.GPS, vm.state.value.mode)
    }

    @Test fun threeOffRouteFixesInARowReroute() {
        val (_, said) = driving()
        // Longitude 0.01 is off the line, which runs along longitude 0. The on-route fix at (0,
        // 0.005) breaks the streak, so the two fixes that follow still leave routes at 1.
        repeat(2) { fix(0.01, 0.005) }
        fix(0.0, 0.005)
        repeat(2) { fix(0.01, 0.005) }
        assertEquals(1, routes)
        fix(0.01, 0.005)
        // The reroute request is asynchronous, so the test waits for it before checking the
        // phrase.
        waitFor { routes == 2 }
        assertEquals(listOf("Rerouting."), said)
    }

    /**
     * d1 is drivable. d2 has no route and d3 has a one-point route, so neither appears. d4 has no
     * overnight, so it is labelled "Day 4" (dayIndex 3 + 1), and its end (0, 0.018) can only come
     * from its route's last point.
     */
    @Test fun onlyRoutesOfTwoPointsOrMoreAreDrivable() {
        val vm = DriveDaysViewModel(TripRepository(api))
        // Expanding "t1" starts the fetch; the map gains the key once the days have arrived.
        vm.toggle("t1")
        waitFor { vm.days.value.containsKey("t1") }
        assertEquals(
            listOf(DriveDay(0, null, "Camp", 0.0, 0.0, 0.0, 0.018), DriveDay(3, null, "Day 4", 0.0, 0.0, 0.0, 0.018)),
            vm.days.value["t1"],
        )
    }
}

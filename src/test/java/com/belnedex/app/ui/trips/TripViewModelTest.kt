/*
 * Tests TripViewModel over a reflective proxy of BelnedexApi, with its repositories all built on
 * that one proxy. The proxy logs each method name in calls and each TripPatch it gets in patches,
 * and answers the rest with fixed values; any other method throws. When holdUpdates is set,
 * updateTrip suspends and parks its continuation in held, so a test can hold an edit open and try
 * others.
 */
package com.belnedex.app.ui.trips

import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.HostTest
import com.belnedex.app.app
import com.belnedex.app.offline.OfflineTileDownloader
import com.belnedex.app.waitFor
import com.belnedex.core.data.PoiRepository
import com.belnedex.core.data.ProfileRepository
import com.belnedex.core.data.RouteRepository
import com.belnedex.core.data.TripRepository
import com.belnedex.core.model.IdResponse
import com.belnedex.core.model.Itinerary
import com.belnedex.core.model.NewWaypoint
import com.belnedex.core.model.PickedWaypoint
import com.belnedex.core.model.TripDetail
import com.belnedex.core.model.TripPatch
import com.belnedex.core.network.BelnedexApi
import com.belnedex.core.network.BelnedexJson
import com.belnedex.core.offline.OfflineRepository
import com.belnedex.core.offline.OfflineStore
import com.belnedex.core.offline.RouteCache
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Response

/** TripViewModel's editing rules, over a backend that records the calls it gets. */
@RunWith(AndroidJUnit4::class)
class TripViewModelTest : HostTest() {
    private val calls = mutableListOf<String>()
    private val patches = mutableListOf<TripPatch>()
    /** While set, an update waits here until the test resumes it. */
    private var holdUpdates = false
    private var held: Continuation<IdResponse>? = null

    /**
     * A suspend method reaches the proxy with its Continuation as the last argument, so
     * updateTrip's args are the id, the patch and the continuation.
     */
    @Suppress("UNCHECKED_CAST")
    private val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BelnedexApi::class.java)) { _, m, args ->
        calls += m.name
        when (m.name) {
            "trip" -> TripDetail("t1", "Lakes", "one_way")
            "itinerary" -> Itinerary()
            "profiles" -> emptyList<Any>()
            "generateItinerary" -> Response.success(Unit)
            "updateTrip" -> {
                patches += args[1] as TripPatch
                // Returning COROUTINE_SUSPENDED without resuming tells the caller the call is
                // still running, so the view model's edit stays Working until the test resumes
                // held.
                if (holdUpdates) COROUTINE_SUSPENDED.also { held = args[2] as Continuation<IdResponse> } else IdResponse("t1")
            }
            else -> error(m.name)
        }
    } as BelnedexApi

    /**
     * The tripId "t1" matches the id the proxy's trip and updateTrip answers give.
     */
    private val vm = TripViewModel(
        TripRepository(api),
        PoiRepository(api),
        ProfileRepository(api),
        OfflineRepository(api, RouteRepository(api, RouteCache(app.cacheDir, BelnedexJson)), OfflineStore(app.cacheDir, BelnedexJson)),
        OfflineTileDownloader(app),
        SavedStateHandle(mapOf("tripId" to "t1")),
    )

    /**
     * Only the first edit reaches the backend, and the parked update keeps the status Working for
     * the calls that follow.
     */
    @Test fun secondEditWhileOneRunsIsIgnored() {
        holdUpdates = true
        vm.saveTrip(TripPatch(title = "A"))
        vm.saveTrip(TripPatch(title = "B"))
        vm.regenerate()
        assertEquals(EditStatus.Working, vm.edit.value)
        // Resuming finishes the first update; waitFor then runs the main looper until the view
        // model settles back to Idle.
        held!!.resume(IdResponse("t1"))
        waitFor { vm.edit.value == EditStatus.Idle }
        assertEquals(listOf(TripPatch(title = "A")), patches)
        assertEquals(0, calls.count { it == "generateItinerary" })
    }

    /**
     * A picked waypoint given only a name is left out of the saved route, and regenerating needs
     * two placed stops.
     */
    @Test fun routeKeepsPlacedStopsAndRegeneratesOnlyFromTwo() {
        vm.saveRoute(listOf(PickedWaypoint("Oslo", 10.75, 59.91), PickedWaypoint("Typed")))
        waitFor { vm.edit.value == EditStatus.Idle }
        assertEquals(listOf(NewWaypoint(10.75, 59.91, "Oslo")), patches.last().waypoints)
        assertEquals(0, calls.count { it == "generateItinerary" })
        vm.saveRoute(listOf(PickedWaypoint("Oslo", 10.75, 59.91), PickedWaypoint("Karlstad", 13.5, 59.38, isAnchor = true)))
        waitFor { calls.contains("generateItinerary") }
        assertEquals(2, patches.last().waypoints!!.size)
    }
}

/*
 * Drives the car app through the androidx.car.app testing classes under Robolectric, with the test
 * server behind the app's repositories. Each test signs in or out, seeds trips with makeTrip,
 * starts the service and session, then reads templates off the top screen and clicks rows and
 * actions through their click delegates. shown polls until list and route-preview templates stop
 * loading, because the screens fetch their data in the background.
 */
package com.belnedex.app.car

import android.content.Intent
import androidx.car.app.OnDoneCallback
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ListTemplate
import androidx.car.app.navigation.model.LaneDirection
import androidx.car.app.navigation.model.Maneuver
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.MessageInfo
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.navigation.model.PlaceListNavigationTemplate
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import androidx.car.app.navigation.model.RoutingInfo
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.car.app.testing.navigation.TestNavigationManager
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.HostTest
import com.belnedex.app.UPPSALA
import com.belnedex.app.app
import com.belnedex.app.freshSession
import com.belnedex.app.idleFor
import com.belnedex.app.makeTrip
import com.belnedex.app.waitFor
import com.belnedex.core.model.Lane
import com.belnedex.core.model.NewWaypoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The car app as a car host starts it: the service, its session, then its screens. */
@RunWith(AndroidJUnit4::class)
class CarTest : HostTest() {
    /**
     * Lazy, so the car context is made only once a test first needs it; JUnit builds a new
     * instance, and so a new context, for each test.
     */
    private val car by lazy { TestCarContext.createCarContext(app) }
    private val screens get() = car.getCarService(TestScreenManager::class.java)

    private fun startCar() {
        // The host's connection is up, so the screens it shows are resumed.
        car.lifecycleOwner.registry.currentState = Lifecycle.State.RESUMED
        // setupService runs the service's onCreate; the session is then created as a host would
        // create it, and moving it to RESUMED puts its first screen on top of the screen manager.
        val service = Robolectric.setupService(BelnedexCarAppService::class.java)
        SessionController(service.onCreateSession(), car, Intent()).moveToState(Lifecycle.State.RESUMED)
    }

    /** The top screen's template once it has loaded. */
    private fun shown(): Template {
        // waitFor runs the main looper while polling and fails after its default 15 s; other
        // template types count as ready at once.
        waitFor {
            when (val t = screens.top.onGetTemplate()) {
                is ListTemplate -> !t.isLoading
                is RoutePreviewNavigationTemplate -> !t.isLoading
                else -> true
            }
        }
        // Asks the screen again so the template returned is the loaded one.
        return screens.top.onGetTemplate()
    }

    /**
     * The OnDoneCallback does nothing; the click runs the screen's listener, and the tests read
     * its effects through shown.
     */
    private fun click(row: Row) = row.onClickDelegate!!.sendClick(object : OnDoneCallback {})
    private fun click(action: Action) = action.onClickDelegate!!.sendClick(object : OnDoneCallback {})
    /**
     * Expects each item to be a Row; any other item type fails with a cast exception.
     */
    private fun ListTemplate.rows() = singleList!!.items.map { it as Row }
    /**
     * Matches the exact title text; first throws if no action has that title.
     */
    private fun NavigationTemplate.action(title: String) = actionStrip!!.actions.first { it.title.toString() == title }

    /**
     * Starts the car app, clicks the trips row whose title equals trip, and expects a route
     * preview in return.
     */
    private fun openRoute(trip: String): RoutePreviewNavigationTemplate {
        startCar()
        click((shown() as ListTemplate).rows().first { it.title.toString() == trip })
        return shown() as RoutePreviewNavigationTemplate
    }

    @Test fun tripsListShowsTheTrips() {
        freshSession()
        makeTrip("Lakes")
        startCar()
        val row = (shown() as ListTemplate).rows().single()
        assertEquals("Lakes", row.title.toString())
        // makeTrip's default list of three places gives the 3 stops.
        assertEquals("One way · 3 stops", row.texts.single().toString())
    }

    @Test fun tripsListExplainsWhenThereIsNothingToShow() {
        freshSession(signedIn = false)
        startCar()
        // Signed out, the trip list cannot load, so the empty list asks the user to sign in on the
        // phone.
        assertEquals("Couldn't load trips. Sign in on your phone, then reconnect.", (shown() as ListTemplate).singleList!!.noItemsMessage.toString())
        // Signs a new account in, then pops the screen and starts a new session so the list loads
        // again, now with no trips.
        freshSession()
        screens.pop()
        startCar()
        assertEquals("No trips yet — plan one on your phone.", (shown() as ListTemplate).singleList!!.noItemsMessage.toString())
    }

    @Test fun routeOverviewOffersTheFirstDrivableDay() {
        freshSession()
        makeTrip("Lakes")
        // Created with generate = false, so this trip has no itinerary.
        makeTrip("Unplanned", generate = false)
        val preview = openRoute("Lakes")
        // Three places make two days, yet only one row is offered: the first drivable day.
        val day = preview.itemList!!.items.single() as Row
        assertEquals("Day 1 → Mälaren Aire Västerås", day.title.toString())
        assertEquals("89 km · 1h 16m", day.texts.single().toString())
        assertEquals("Start", preview.navigateAction!!.title.toString())
        // Back on the trips list, where both trips are listed.
        screens.pop()
        click((shown() as ListTemplate).rows().first { it.title.toString() == "Unplanned" })
        // With no itinerary, the trip opens a message template instead of a route preview.
        assertEquals("This trip has no drivable day yet.", (shown() as MessageTemplate).message.toString())
    }

    @Test fun unknownManeuversAndLaneShapesFallBackToStraight() {
        // carManeuverType and carLanes are called directly, without starting the car app; 99 is
        // not a known type here, so it maps to straight.
        assertEquals(Maneuver.TYPE_STRAIGHT, carManeuverType(99))
        // The unknown "wiggle" becomes straight but keeps the lane's active flag. Null and empty
        // direction lists both give one inactive straight direction, so lanes[1] equals lanes[2].
        val lanes = carLanes(listOf(Lane(listOf("Slight Right", "wiggle"), active = true), Lane(null), Lane(emptyList())))
        assertEquals(
            listOf(LaneDirection.create(LaneDirection.SHAPE_SLIGHT_RIGHT, true), LaneDirection.create(LaneDirection.SHAPE_STRAIGHT, true)),
            lanes[0].directions,
        )
        assertEquals(listOf(LaneDirection.create(LaneDirection.SHAPE_STRAIGHT, false)), lanes[1].directions)
        assertEquals(lanes[1], lanes[2])
    }

    @Test fun navigationGuidesShowsStopsAndArrives() {
        freshSession()
        // Two places close together, so guidance can reach arrival within the 20 s run further
        // down.
        makeTrip("Short hop", places = listOf(UPPSALA, NewWaypoint(17.66, 59.87, "Gamla Uppsala")))
        click(openRoute("Short hop").navigateAction!!)
        val nav = car.getCarService(TestNavigationManager::class.java)
        // Pressing Start reports the start to the navigation manager exactly once.
        assertEquals(1, nav.navigationStartedCount)
        val guidance = shown() as NavigationTemplate
        val step = (guidance.navigationInfo as RoutingInfo).currentStep!!
        // West out of Uppsala, then left: the turn's lane active, the through lane not.
        assertEquals("Turn left to head south.", step.cue.toString())
        assertEquals(Maneuver.TYPE_TURN_NORMAL_LEFT, step.maneuver!!.type)
        assertEquals(
            listOf(listOf(LaneDirection.create(LaneDirection.SHAPE_NORMAL_LEFT, true)), listOf(LaneDirection.create(LaneDirection.SHAPE_STRAIGHT, false))),
            step.lanes.map { it.directions },
        )
        // The lanes image is 72 px wide per lane, so the step's two lanes give 144.
        assertEquals(2 * 72, step.lanesImage!!.icon!!.bitmap!!.width)
        assertTrue(guidance.destinationTravelEstimate!!.remainingDistance!!.displayDistance > 0)
        // Stops opens a place list whose first row is the first stop.
        click(guidance.action("Stops"))
        val stops = shown() as PlaceListNavigationTemplate
        assertEquals("Lakeside Camping Uppsala", (stops.itemList!!.items.first() as Row).title.toString())
        screens.pop()
        // Moves the main looper's clock 20 s ahead so guidance runs on to arrival.
        idleFor(20_000)
        assertEquals("Arrived at Lakeside Camping Uppsala", ((shown() as NavigationTemplate).navigationInfo as MessageInfo).title.toString())
        click((shown() as NavigationTemplate).action("End"))
        assertTrue(screens.top is RouteOverviewScreen)
        // Allows for more than one end report.
        assertTrue(nav.navigationEndedCount >= 1)
        // A stop asked by the host ends guidance as End does.
        click((shown() as RoutePreviewNavigationTemplate).navigateAction!!)
        // Taken before the host's stop so the assertion below can see the count rise.
        val ended = nav.navigationEndedCount
        // Calls the callback the app registered, as a host does when it stops navigation.
        nav.navigationManagerCallback!!.onStopNavigation()
        assertTrue(screens.top is RouteOverviewScreen)
        assertTrue(nav.navigationEndedCount > ended)
    }
}

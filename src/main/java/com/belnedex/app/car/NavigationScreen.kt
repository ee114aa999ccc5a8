package com.belnedex.app.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarColor
import androidx.car.app.model.DateTimeWithZone
import androidx.car.app.model.Distance
import androidx.car.app.model.Template
import androidx.car.app.navigation.NavigationManager
import androidx.car.app.navigation.NavigationManagerCallback
import androidx.car.app.navigation.model.Maneuver
import androidx.car.app.navigation.model.MessageInfo
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.navigation.model.RoutingInfo
import androidx.car.app.navigation.model.Step
import androidx.car.app.navigation.model.TravelEstimate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.belnedex.core.model.ItineraryDay
import com.belnedex.core.model.Lane
import com.belnedex.core.model.RouteResponse
import com.belnedex.core.nav.LngLat
import com.belnedex.core.nav.NavEngine
import java.util.TimeZone
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/** Turn-by-turn guidance on the car screen, driven by [NavEngine]. A simulated position
 *  advances along the route on a fixed tick and the template is refreshed each time;
 *  [NavigationManager] is told when navigation starts and ends. */
class NavigationScreen(
    carContext: CarContext,
    route: RouteResponse,
    private val dest: LngLat,
    private val label: String,
    private val day: ItineraryDay,
) : Screen(carContext) {

    // A route with no geometry can't be navigated.
    private val engine = NavEngine(requireNotNull(route.geometry), route.maneuvers, dest)
    // Total leg minutes from summary_min, 0 when absent.
    private val totalMinutes = route.summaryMin ?: 0.0

    // The next maneuver's type + lane geometry ride on the template alongside the cue text so
    // Android Auto draws the native arrow + lane strip.
    private var instruction = ""
    private var maneuverType = 0
    private var lanes: List<Lane> = emptyList()
    private var metersToNext = 0
    private var remainingKm = engine.totalKm
    /**
     * The ETA starts at the full leg: 42.5 min gives 2550 s.
     */
    private var etaSeconds = (totalMinutes * 60).roundToLong()
    private var arrived = false

    /**
     * Navigation is reported as started when the screen is constructed. It is reported as ended on
     * lifecycle destroy and also from the End action, which a stop asked by the host takes too.
     */
    private val navManager: NavigationManager =
        carContext.getCarService(NavigationManager::class.java).also { nm ->
            nm.setNavigationManagerCallback(object : NavigationManagerCallback {
                override fun onStopNavigation() { nm.navigationEnded(); screenManager.remove(this@NavigationScreen) }
                // Auto-drive requests trigger nothing here: guidance is always simulated.
                override fun onAutoDriveEnabled() {}
            })
            nm.navigationStarted()
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) { nm.navigationEnded() }
            })
        }

    /**
     * The simulation starts on construction. It runs in lifecycleScope, so destroying the screen
     * cancels it.
     */
    init { simulate() }

    // Synthetic position walking the route via NavEngine.positionAtMeters until the end is reached.
    private fun simulate() {
        lifecycleScope.launch {
            var meters = 0.0
            while (true) {
                val pos = engine.positionAtMeters(meters)
                val p = engine.progressAt(pos)
                // The route ends once the walked metres cover its length: a 12.3 km route ends at
                // the first tick with meters ≥ 12300.
                val end = engine.totalKm > 0 && meters / 1000.0 >= engine.totalKm
                val next = p.next
                instruction = next?.instruction.orEmpty()
                maneuverType = next?.type ?: 0
                lanes = next?.lanes ?: emptyList()
                metersToNext = p.metersToNext
                remainingKm = p.remainingKm
                // The total time is scaled by the fraction of distance left: 60 min with 5 of 20
                // km left gives 900 s.
                etaSeconds = if (engine.totalKm > 0)
                    (totalMinutes * 60 * p.remainingKm / engine.totalKm).roundToLong() else 0L
                arrived = end
                // Every tick publishes the new state by asking the host for a fresh template.
                invalidate()
                // The loop breaks only after the arrived state is published, so the last template
                // shows "Arrived".
                if (end) break
                meters += SIM_METERS_PER_TICK
                delay(SIM_TICK_MS)
            }
        }
    }

    override fun onGetTemplate(): Template {
        val strip = ActionStrip.Builder()
            .addAction(
                Action.Builder().setTitle("Stops")
                    .setOnClickListener { screenManager.push(StopsScreen(carContext, day)) }
                    .build(),
            )
            .addAction(
                Action.Builder().setTitle("End")
                    .setOnClickListener {
                        // The end is reported before popping, and onDestroy reports it again.
                        navManager.navigationEnded()
                        screenManager.pop()
                    }
                    .build(),
            )
            .build()

        val template = NavigationTemplate.Builder().setActionStrip(strip)
        // After arrival only the message is shown, with no step and no travel estimate.
        if (arrived) {
            return template
                .setNavigationInfo(MessageInfo.Builder("Arrived at $label").build())
                .build()
        }

        // The current step: cue text (or "Continue" when blank), the maneuver arrow and,
        // when the next maneuver has lanes, the lane guidance.
        val step = Step.Builder()
            .setCue(instruction.ifBlank { "Continue" })
            .setManeuver(Maneuver.Builder(carManeuverType(maneuverType)).build())
        if (lanes.isNotEmpty()) {
            // Native lanes plus one strip image in which the active lane(s) are drawn bright.
            for (lane in carLanes(lanes)) step.addLane(lane)
            step.setLanesImage(lanesImage(lanes))
        }

        // The distance is clamped at 0 because Distance.create rejects negative values.
        val info = RoutingInfo.Builder()
            .setCurrentStep(step.build(), Distance.create(metersToNext.toDouble().coerceAtLeast(0.0), Distance.UNIT_METERS))
            .build()

        // The arrival time is recomputed on every build as now plus the ETA: 900 s gives now +
        // 900000 ms.
        val arrivalMs = System.currentTimeMillis() + etaSeconds * 1000
        // Remaining distance and time to the destination.
        val destinationEstimate = TravelEstimate.Builder(
            Distance.create(remainingKm.coerceAtLeast(0.0), Distance.UNIT_KILOMETERS),
            DateTimeWithZone.create(arrivalMs, TimeZone.getDefault()),
        )
            .setRemainingTimeSeconds(etaSeconds.coerceAtLeast(0L))
            .setRemainingTimeColor(CarColor.GREEN)
            .build()

        return template
            .setNavigationInfo(info)
            .setDestinationTravelEstimate(destinationEstimate)
            .build()
    }

    private companion object {
        /**
         * The simulated speed is 90 m per 280 ms, about 321 m/s.
         */
        const val SIM_TICK_MS = 280L
        const val SIM_METERS_PER_TICK = 90.0
    }
}

/** Maps a Valhalla maneuver type to the car app library's maneuver type; unmapped types fall back to straight. */
fun carManeuverType(valhalla: Int): Int = when (valhalla) {
    // Several Valhalla types share one car maneuver type, so the mapping cannot be reversed.
    1, 2, 3 -> Maneuver.TYPE_DEPART
    4, 5, 6 -> Maneuver.TYPE_DESTINATION
    9 -> Maneuver.TYPE_TURN_SLIGHT_RIGHT
    10 -> Maneuver.TYPE_TURN_NORMAL_RIGHT
    11 -> Maneuver.TYPE_TURN_SHARP_RIGHT
    12 -> Maneuver.TYPE_U_TURN_RIGHT
    13 -> Maneuver.TYPE_U_TURN_LEFT
    14 -> Maneuver.TYPE_TURN_SHARP_LEFT
    15 -> Maneuver.TYPE_TURN_NORMAL_LEFT
    16 -> Maneuver.TYPE_TURN_SLIGHT_LEFT
    18, 20 -> Maneuver.TYPE_ON_RAMP_NORMAL_RIGHT
    19, 21 -> Maneuver.TYPE_ON_RAMP_NORMAL_LEFT
    23 -> Maneuver.TYPE_KEEP_RIGHT
    24 -> Maneuver.TYPE_KEEP_LEFT
    25 -> Maneuver.TYPE_MERGE_SIDE_UNSPECIFIED
    else -> Maneuver.TYPE_STRAIGHT
}

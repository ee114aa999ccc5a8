package com.belnedex.app

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.view.children
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belnedex.app.car.CarEntryPoint
import com.belnedex.core.auth.AuthState
import com.belnedex.core.model.CreateTripRequest
import com.belnedex.core.model.NewWaypoint
import com.belnedex.core.network.AuthInterceptor
import com.belnedex.core.network.BelnedexApi
import com.belnedex.core.network.BelnedexJson
import com.belnedex.core.network.NetworkModule
import com.belnedex.core.network.TokenAuthenticator
import com.belnedex.stub.StubServer
import dagger.hilt.android.EntryPointAccessors
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.BeforeClass
import org.junit.Rule
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The stand-in server for the whole test run, and the setting that points the app at it. */
object TestServer {
    val server: StubServer by lazy { StubServer().start().also { System.setProperty("belnedex.server", it.url) } }
}

/** A test under the Android host: the stand-in server starts before the app, which reads its address. */
abstract class HostTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }
}

/** A test of the app's screens as its host starts it, against the stand-in server. */
abstract class AppTest : HostTest() {
    @get:Rule val compose = createEmptyComposeRule()

    /** MainActivity, as the launcher starts it. */
    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)
}

const val PASSWORD = "secret-123"

val app: BelnedexApp get() = ApplicationProvider.getApplicationContext()

/** The app's shared repositories, as the car app reaches them. */
val deps: CarEntryPoint get() = EntryPointAccessors.fromApplication(app, CarEntryPoint::class.java)

/**
 * Waits for the start-up bootstrap, then signs a new account up and returns its email; with
 * [signedIn] false it signs out instead.
 */
fun freshSession(signedIn: Boolean = true): String = runBlocking {
    val auth = deps.authRepository()
    auth.state.first { it !is AuthState.Loading }
    if (!signedIn) return@runBlocking "".also { auth.signOut() }
    "user-${UUID.randomUUID()}@example.com".also { auth.signUp(it, PASSWORD) }
}

/** Waits for [text] on screen while the main looper's clock runs on, for delays in the app. */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 15_000) = waitForNode(hasText(text, substring = true), timeoutMs)

/** Waits for a node that [matcher] matches, while the main looper's clock runs on. */
fun ComposeTestRule.waitForNode(matcher: SemanticsMatcher, timeoutMs: Long = 15_000) = waitUntil(timeoutMs) {
    idleFor(20)
    onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
}

/** The backend API as the app builds it, for the signed-in user. */
fun backend(): BelnedexApi = deps.authRepository().let { auth ->
    NetworkModule.belnedexApi(NetworkModule.bffClient(AuthInterceptor(auth), TokenAuthenticator(auth)), BelnedexJson)
}

/** Seed places of the stand-in server. */
val UPPSALA = NewWaypoint(17.6389, 59.8586, "Uppsala")
val VASTERAS = NewWaypoint(16.5448, 59.6099, "Västerås")
val OREBRO = NewWaypoint(15.2134, 59.2753, "Örebro")

/** A trip of the signed-in user with its itinerary generated: one day per pair of places. */
fun makeTrip(
    title: String,
    places: List<NewWaypoint> = listOf(UPPSALA, VASTERAS, OREBRO),
    maxDriveHours: Double? = null,
    generate: Boolean = true,
): String = runBlocking {
    val trips = deps.tripRepository()
    trips.create(CreateTripRequest(title, startDate = "2027-06-01", maxDriveHoursPerDay = maxDriveHours, waypoints = places))
        .also { if (generate) trips.regenerate(it) }
}

/** Answers a proxied suspend call (its [args]) with [value] a little later from another thread, as a server does. */
@Suppress("UNCHECKED_CAST")
fun later(args: Array<Any?>, value: () -> Any?): Any? =
    suspend { withContext(Dispatchers.IO) { Thread.sleep(200) }; value() }.startCoroutineUninterceptedOrReturn(args.last() as Continuation<Any?>)

/** Waits out [later]'s answers, then runs what they handed to the main thread. */
fun awaitLater() {
    Thread.sleep(1000)
    idleFor(20)
}

/** Lets the main looper's clock run on, for delays and gesture timeouts. */
fun idleFor(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

/** The device's location: granted, with a last known fix at [lon], [lat]. */
fun setLocation(lon: Double, lat: Double) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    val fix = Location(LocationManager.GPS_PROVIDER).apply { longitude = lon; latitude = lat }
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
}

/** The map view last shown (in the activity or a dialog) and its map. */
fun shownMap(): Pair<MapView, MapLibreMap> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val instance = global.getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
    fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
    val view = roots.reversed().firstNotNullOf(::find)
    var map: MapLibreMap? = null
    view.getMapAsync { map = it }
    waitFor { map != null }
    return view to map!!
}

/** A finger tap on [view] at its pixel [x], [y], confirmed as a single tap. */
fun tap(view: View, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    idleFor(400)
}

/** Runs the main looper until [done] holds, while the app's background work goes on. */
fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        idleFor(20)
        Thread.sleep(5)
    }
}

package com.belnedex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Intent
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.car.BelnedexCarAppService
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start commands (not part of the test run): the phone app or the car app started as
 * its host starts it, against the stand-in server. `-Dstart.signedIn=true` starts signed in.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    private val signedIn = System.getProperty("start.signedIn").toBoolean()

    /** BelnedexApp, then MainActivity; writes what the screen shows to target/phone.png. */
    @Test fun phone() {
        freshSession(signedIn)
        launch().use { scenario ->
            compose.waitForIdle()
            idleFor(2_000)
            compose.waitForIdle()
            val out = File(System.getProperty("start.out"))
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("Screen written to ${out.absolutePath}")
        }
    }

    /** BelnedexCarAppService, its session and first screen, with TestCarContext as the car host; prints the template. */
    @Test fun car() {
        freshSession(signedIn)
        val service = Robolectric.setupService(BelnedexCarAppService::class.java)
        val carContext = TestCarContext.createCarContext(app)
        carContext.lifecycleOwner.registry.currentState = Lifecycle.State.RESUMED
        val session = service.onCreateSession()
        SessionController(session, carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
        val screen = carContext.getCarService(TestScreenManager::class.java).top
        waitFor { (screen.onGetTemplate() as? ListTemplate)?.isLoading == false }
        val t = screen.onGetTemplate() as ListTemplate
        val list = t.singleList!!
        println("Car screen ${screen.javaClass.simpleName}: ListTemplate \"${t.title}\"")
        list.items.filterIsInstance<Row>().forEach { println("  ${it.title} — ${it.texts.joinToString(" / ")}") }
        list.noItemsMessage?.let { println("  $it") }
    }
}

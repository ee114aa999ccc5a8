package com.belnedex.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.core.auth.CredentialsRequest
import com.belnedex.core.auth.TokenStore
import com.belnedex.core.network.BelnedexJson
import com.belnedex.core.network.NetworkModule
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith

/** The phone app as its host starts it: BelnedexApp, then MainActivity. */
@RunWith(AndroidJUnit4::class)
class AppStartTest : AppTest() {
    @Test fun storedSessionIsRestoredToTheTripsTab() {
        freshSession(signedIn = false)
        // A session stored by an earlier run, then the bootstrap that BelnedexApp runs at start.
        runBlocking {
            val goTrue = NetworkModule.goTrueApi(NetworkModule.authClient(), BelnedexJson)
            TokenStore(app).save(goTrue.signUp(CredentialsRequest("stored-${UUID.randomUUID()}@example.com", PASSWORD)))
            deps.authRepository().bootstrap()
        }
        launch().use {
            compose.waitForText("No trips yet")
            compose.onNodeWithContentDescription("Map").assertExists()
        }
    }
}

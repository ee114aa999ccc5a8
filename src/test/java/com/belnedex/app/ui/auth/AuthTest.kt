/*
 * Checks authentication against the test server's sign-in service and against a GoTrueApi built in
 * the test that fails every call. The UI test drives the Compose login form through MainActivity.
 * The refresh test uses the server's expireTokens to force 401s on trip listing. The wording test
 * gives LoginViewModel one failure at a time and reads back the error text.
 */
package com.belnedex.app.ui.auth

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.AppTest
import com.belnedex.app.PASSWORD
import com.belnedex.app.TestServer
import com.belnedex.app.app
import com.belnedex.app.deps
import com.belnedex.app.freshSession
import com.belnedex.app.waitFor
import com.belnedex.app.waitForText
import com.belnedex.core.auth.AuthRepository
import com.belnedex.core.auth.CredentialsRequest
import com.belnedex.core.auth.GoTrueApi
import com.belnedex.core.auth.RefreshRequest
import com.belnedex.core.auth.SupabaseSession
import com.belnedex.core.auth.TokenStore
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException
import retrofit2.Response

/** Sign-in, sign-up, sign-out and token refresh, against the stand-in sign-in service. */
@RunWith(AndroidJUnit4::class)
class AuthTest : AppTest() {
    @Test fun createAccountSignOutThenSignInAgain() {
        // Starts signed out, so MainActivity opens on the login form.
        freshSession(signedIn = false)
        val email = "new-${UUID.randomUUID()}@example.com"
        launch().use {
            compose.waitForText("Plan it. Then drive it.")
            // Disabled while both fields are empty.
            compose.onNodeWithText("Sign in").assertIsNotEnabled()
            compose.onNodeWithText("Email").performTextInput(email)
            // Still disabled while the password is blank.
            compose.onNodeWithText("Sign in").assertIsNotEnabled()
            compose.onNodeWithText("Create account").assertIsNotEnabled()
            compose.onNodeWithText("Password").performTextInput(PASSWORD)
            // Creating the account signs in at once: the trips tab appears, with no trips for the
            // new address.
            compose.onNodeWithText("Create account").performClick()
            compose.waitForText("No trips yet")
            compose.onNodeWithContentDescription("Sign out").performClick()
            compose.waitForText("Plan it. Then drive it.")
            // The same form, in the same run, refuses a wrong password and then signs in.
            compose.onNodeWithText("Email").performTextReplacement(email)
            compose.onNodeWithText("Password").performTextReplacement("wrong-password")
            compose.onNodeWithText("Sign in").performClick()
            // A refused password is shown as the invalid-credentials message, and the user stays
            // on the form.
            compose.waitForText("Invalid email or password.")
            compose.onNodeWithText("Password").performTextReplacement(PASSWORD)
            compose.onNodeWithText("Sign in").performClick()
            compose.waitForText("No trips yet")
        }
    }

    @Test fun unauthorizedCallRefreshesTheTokenOnceAndRetries() {
        freshSession()
        val auth = deps.authRepository()
        val before = auth.peekAccessToken()
        // After expireTokens, the list call has to return without throwing, and the test passes
        // only if the access token has changed.
        TestServer.server.expireTokens()
        runBlocking { deps.tripRepository().list() }
        assertNotEquals(before, auth.peekAccessToken())
        // A refresh that fails too ends with the 401.
        TestServer.server.expireTokens(refreshToo = true)
        // With the refresh refused as well, the failure reaches the caller as Retrofit's
        // HttpException with code 401, not as an AuthException.
        val e = assertThrows(HttpException::class.java) { runBlocking { deps.tripRepository().list() } }
        assertEquals(401, e.code())
    }

    @Test fun failuresAreWordedByReason() {
        // Builds a fresh AuthRepository and LoginViewModel for each failure, so no state carries
        // from one case to the next.
        fun errorFor(failure: Exception): String? {
            // Every call throws the given failure.
            val goTrue = object : GoTrueApi {
                override suspend fun token(grantType: String, body: CredentialsRequest): SupabaseSession = throw failure
                override suspend fun signUp(body: CredentialsRequest): SupabaseSession = throw failure
                override suspend fun refresh(grantType: String, body: RefreshRequest): SupabaseSession = throw failure
            }
            val vm = LoginViewModel(AuthRepository(goTrue, TokenStore(app)))
            vm.signIn("a@example.com", PASSWORD)
            // Runs the main looper until the view model clears submitting, then reads its error.
            waitFor { !vm.state.value.submitting }
            return vm.state.value.error
        }
        // Wraps a Retrofit error response with the given status and an empty JSON object body.
        fun http(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody()))
        // 403 is worded as bad credentials, 404 as a server error, and an IOException as a
        // connection problem.
        assertEquals("Invalid email or password.", errorFor(http(403)))
        assertEquals("Server error. Please try again.", errorFor(http(404)))
        assertEquals("Can't reach the server. Check the connection and try again.", errorFor(IOException("down")))
    }
}

package com.belnedex.core.auth

import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * The one place that holds the signed-in session, owns the auth state machine, and refreshes tokens.
 *
 * The session is held in memory ([session]) for fast reads and persisted through [tokenStore].
 * [blockingRefresh] runs under [refreshMutex] so concurrent callers refresh one at a time.
 */
@Singleton
class AuthRepository @Inject constructor(
    private val goTrue: GoTrueApi,
    private val tokenStore: TokenStore
) {
    /**
     * Volatile so peekAccessToken on any thread sees the latest session without the mutex.
     */
    @Volatile
    private var session: SupabaseSession? = null

    private val _state = MutableStateFlow<AuthState>(AuthState.Loading)
    val state: StateFlow<AuthState> = _state.asStateFlow()

    private val refreshMutex = Mutex()

    /** Load any persisted session into memory; moves [state] off [AuthState.Loading]. */
    suspend fun bootstrap() {
        // A null load still leaves Loading, as SignedOut.
        adopt(tokenStore.load())
    }

    /** Sign in with email + password. Throws [AuthException] on the expected failure modes. */
    suspend fun signIn(email: String, password: String): Unit = translatingErrors {
        adopt(goTrue.token(grantType = "password", body = CredentialsRequest(email, password)))
    }

    /** Create an account with email + password. Throws [AuthException] on the expected failure modes. */
    suspend fun signUp(email: String, password: String): Unit = translatingErrors {
        adopt(goTrue.signUp(CredentialsRequest(email, password)))
    }

    /** Run an auth call, translating transport/HTTP failures into stable [AuthException] reasons. */
    private inline fun <T> translatingErrors(call: () -> T): T = try {
        call()
    } catch (e: HttpException) {
        // Codes 400 to 403 count as bad credentials, so 401 maps to INVALID_CREDENTIALS while 404
        // or 500 map to SERVER.
        throw AuthException(
            if (e.code() in 400..403) AuthException.Reason.INVALID_CREDENTIALS
            else AuthException.Reason.SERVER,
            e
        )
    } catch (e: IOException) {
        throw AuthException(AuthException.Reason.NETWORK, e)
    }

    suspend fun signOut() {
        session = null
        tokenStore.clear()
        _state.value = AuthState.SignedOut
    }

    /** Current access token, synchronously. */
    fun peekAccessToken(): String? = session?.accessToken

    /**
     * Refresh the session and return the new access token. Blocks the calling thread.
     * Returns null if there is no session or the refresh failed.
     */
    fun blockingRefresh(): String? = runBlocking {
        refreshMutex.withLock {
            // The session is read only after taking the lock, so a caller that waited uses the
            // refresh token adopted by the refresh before it.
            val refreshToken = session?.refreshToken ?: return@withLock null
            // Any failure yields null and leaves the session and state as they were.
            runCatching { goTrue.refresh(grantType = "refresh_token", body = RefreshRequest(refreshToken)) }
                .getOrNull()
                ?.also { adopt(it) }
                ?.accessToken
        }
    }

    private suspend fun adopt(newSession: SupabaseSession?) {
        // Memory is updated before the store, so peekAccessToken sees the new token at once. A
        // null session changes only memory and state, not the store.
        session = newSession
        if (newSession != null) {
            tokenStore.save(newSession)
            _state.value = AuthState.SignedIn(newSession.user)
        } else {
            _state.value = AuthState.SignedOut
        }
    }
}

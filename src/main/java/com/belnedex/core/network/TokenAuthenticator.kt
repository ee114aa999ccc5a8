package com.belnedex.core.network

import com.belnedex.core.auth.AuthRepository
import javax.inject.Inject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * On HTTP 401, refresh the access token and retry the original request with it.
 * Gives up when the refresh fails or yields the token that was already rejected.
 */
class TokenAuthenticator @Inject constructor(
    private val authRepository: AuthRepository,
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val old = response.request.header("Authorization")?.removePrefix("Bearer ")
        val fresh = authRepository.blockingRefresh() ?: return null
        // Retrying with the same rejected token would only repeat the 401; returning null makes
        // OkHttp give up and pass this response on.
        if (fresh == old) return null
        return response.request.newBuilder().header("Authorization", "Bearer $fresh").build()
    }
}

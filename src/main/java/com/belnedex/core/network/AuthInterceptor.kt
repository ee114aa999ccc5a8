package com.belnedex.core.network

import com.belnedex.core.auth.AuthRepository
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Puts the current access token on every backend call; without a session the call goes out bare. */
class AuthInterceptor @Inject constructor(
    private val authRepository: AuthRepository,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = authRepository.peekAccessToken() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}

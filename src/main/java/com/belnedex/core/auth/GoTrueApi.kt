/*
 * Retrofit endpoints for sign-in, sign-up and session refresh; each suspends and returns a
 * SupabaseSession.
 */
package com.belnedex.core.auth

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface GoTrueApi {
    @POST("auth/v1/token")
    suspend fun token(
        @Query("grant_type") grantType: String,
        @Body body: CredentialsRequest,
    ): SupabaseSession

    @POST("auth/v1/signup")
    suspend fun signUp(@Body body: CredentialsRequest): SupabaseSession

    /**
     * Posts to the same path as token; only the grantType and body type differ.
     */
    @POST("auth/v1/token")
    suspend fun refresh(
        @Query("grant_type") grantType: String,
        @Body body: RefreshRequest,
    ): SupabaseSession
}

package com.belnedex.core.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A sign-in session as the sign-in service returns it from `token` and `signup`. */
@Serializable
data class SupabaseSession(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("expires_at") val expiresAt: Long = 0L,
    val user: SupabaseUser? = null,
)

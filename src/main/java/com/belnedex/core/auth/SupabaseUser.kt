package com.belnedex.core.auth

import kotlinx.serialization.Serializable

/** The signed-in account; the service may leave out the email. */
@Serializable
data class SupabaseUser(
    val id: String,
    val email: String? = null,
)

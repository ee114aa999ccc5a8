/*
 * Serializable email-and-password body sent by GoTrueApi's token and signUp calls.
 */
package com.belnedex.core.auth

import kotlinx.serialization.Serializable

@Serializable
data class CredentialsRequest(val email: String, val password: String)

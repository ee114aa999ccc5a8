/*
 * Refresh body; SerialName gives its single field the refresh_token key.
 */
package com.belnedex.core.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(@SerialName("refresh_token") val refreshToken: String)

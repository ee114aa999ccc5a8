/*
 * Serializable single-field wrapper; id has no default, so decoding input without id fails.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class IdResponse(
    val id: String,
)

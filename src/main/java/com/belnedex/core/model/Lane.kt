/*
 * Serializable lane with optional direction strings; absent fields decode as null directions and
 * inactive.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Lane(
    val directions: List<String>? = null,
    val active: Boolean = false
)

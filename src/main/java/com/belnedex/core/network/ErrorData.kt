package com.belnedex.core.network

import kotlinx.serialization.Serializable

/** Payload of the planner's `error` event. */
@Serializable
internal data class ErrorData(val message: String? = null)

/*
 * Serializable holder of a trip id that defaults to null.
 */
package com.belnedex.core.network

import kotlinx.serialization.Serializable

@Serializable
internal data class TripData(val trip_id: String? = null)

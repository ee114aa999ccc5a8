/*
 * Carries route locations plus optional vehicle and preferences; alternates defaults to zero when
 * absent.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RouteRequest(
    val locations: List<RouteLocation>,
    val vehicle: VehicleProfile? = null,
    val prefs: RoutePrefs? = null,
    val alternates: Int = 0,
)

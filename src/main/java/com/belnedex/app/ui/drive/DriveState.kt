/*
 * Holds one immutable snapshot of the drive screen: the loading, error, arrival and reroute
 * status, the current instruction and its distance, the remaining trip figures, the lanes, the
 * route as GeoJSON text, and the vehicle position and bearing.
 */
package com.belnedex.app.ui.drive

import com.belnedex.core.model.Lane
import com.belnedex.core.nav.LngLat

/**
 * With its defaults, loading is true and mode is SIMULATE.
 */
data class DriveState(
    val loading: Boolean = true,
    val error: String? = null,
    val arrived: Boolean = false,
    val rerouting: Boolean = false,
    val mode: DriveMode = DriveMode.SIMULATE,
    val instruction: String? = null,
    val metersToNext: Int = 0,
    val remainingKm: Double = 0.0,
    val etaMinutes: Int = 0,
    val lanes: List<Lane> = emptyList(),
    val routeGeoJson: String? = null,
    val position: LngLat? = null,
    val bearing: Double = 0.0,
    val destLabel: String = "",
)

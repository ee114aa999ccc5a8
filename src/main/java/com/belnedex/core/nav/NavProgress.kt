/*
 * This is the snapshot returned by NavEngine.progressAt, and nearestIndex indexes into coords.
 */
package com.belnedex.core.nav

import com.belnedex.core.model.Maneuver

data class NavProgress(
    val nearestIndex: Int,
    val next: Maneuver?,
    val metersToNext: Int,
    val remainingKm: Double,
    val arrived: Boolean,
    val bearing: Double,
)

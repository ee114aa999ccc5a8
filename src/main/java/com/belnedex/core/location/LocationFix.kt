package com.belnedex.core.location

import com.belnedex.core.nav.LngLat

/** One position fix; [bearing] is null when the device reports no heading. */
data class LocationFix(val position: LngLat, val bearing: Float?)

package com.belnedex.app.car

import com.belnedex.core.auth.AuthRepository
import com.belnedex.core.data.RouteRepository
import com.belnedex.core.data.TripRepository

/** Access point through which the car screens reuse the shared repositories
 *  rather than a second copy. */
interface CarEntryPoint {
    /**
     * Each method exposes one shared repository, so car screens and phone screens work on the same
     * instances.
     */
    fun routeRepository(): RouteRepository
    fun authRepository(): AuthRepository
    fun tripRepository(): TripRepository
}

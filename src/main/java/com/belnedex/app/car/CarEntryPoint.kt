package com.belnedex.app.car

import androidx.car.app.CarContext
import com.belnedex.core.auth.AuthRepository
import com.belnedex.core.data.RouteRepository
import com.belnedex.core.data.TripRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/** Access point through which the car screens reuse the shared repositories
 *  rather than a second copy. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CarEntryPoint {
    /**
     * Each method exposes one shared repository, so car screens and phone screens work on the same
     * instances.
     */
    fun routeRepository(): RouteRepository
    fun authRepository(): AuthRepository
    fun tripRepository(): TripRepository
}

/** The app's shared repositories, reached from the car context's application. */
internal fun carDeps(carContext: CarContext): CarEntryPoint =
    EntryPointAccessors.fromApplication(carContext.applicationContext, CarEntryPoint::class.java)

/*
 * Turns Android's LocationManager callbacks into a cold Flow of LocationFix. Each collection
 * registers its own GPS listener on the main looper. It sends the last known fix first when the
 * system has one, and it unregisters the listener when the collector stops.
 */
package com.belnedex.core.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.belnedex.core.nav.LngLat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** GPS fixes from Android's location service. Callers hold the fine-location permission. */
@Singleton
class LocationProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /** The last known fix, if any, then every new one while collected. */
    @SuppressLint("MissingPermission")
    fun updates(): Flow<LocationFix> = callbackFlow {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // trySend does not suspend the main-looper callback; if the channel cannot take a fix, the
        // failed result is ignored and that fix is dropped.
        val listener = LocationListener { trySend(it.toFix()) }
        // Sent before updates are requested so a collector gets a position at once; when GPS has
        // no fix yet, nothing is emitted until the first update.
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { trySend(it.toFix()) }
        // Asks for an update at most every 1000 ms with a 0 m minimum distance, so a device that
        // is not moving keeps reporting.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
        // Holds the flow open until the collector cancels, then removes this listener.
        awaitClose { manager.removeUpdates(listener) }
    }

    /**
     * Location.bearing reads 0 when there is none, so hasBearing decides between a real heading
     * and null.
     */
    private fun Location.toFix() = LocationFix(LngLat(longitude, latitude), if (hasBearing()) bearing else null)
}

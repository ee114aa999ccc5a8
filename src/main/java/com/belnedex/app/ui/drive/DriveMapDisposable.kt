/*
 * Ends a MapView's lifecycle when a Compose disposable effect leaves composition, calling pause,
 * stop and destroy in that order.
 */
package com.belnedex.app.ui.drive

import androidx.compose.runtime.DisposableEffectResult
import org.maplibre.android.maps.MapView

class DriveMapDisposable(private val mapView: MapView) : DisposableEffectResult {
    override fun dispose() {
        mapView.onPause(); mapView.onStop(); mapView.onDestroy()
    }
}

package com.belnedex.app.offline

import android.content.Context
import com.belnedex.core.offline.GeoBounds
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.maplibre.android.MapLibre
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.OfflineRegionError
import org.maplibre.android.offline.OfflineRegionStatus
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition

/**
 * Downloads offline map tiles for a [GeoBounds] region via MapLibre.
 */
@Singleton
class OfflineTileDownloader @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Done and Failed are always followed by close(), so either one is the last value the flow
     * emits.
     */
    sealed interface Progress {
        data class Running(val completed: Long, val required: Long) : Progress
        data object Done : Progress
        data class Failed(val message: String) : Progress
    }

    fun download(
        styleJson: String,
        bounds: GeoBounds,
        minZoom: Int,
        maxZoom: Int,
    ): Flow<Progress> = callbackFlow {
        // MapLibre must be initialised before OfflineManager can be used.
        MapLibre.getInstance(context)

        // Write the style JSON to the cache dir so the region definition
        // can reference it by file URL.
        val styleFile = File(context.cacheDir, "offline-style.json")
        styleFile.writeText(styleJson)

        val definition = OfflineTilePyramidRegionDefinition(
            "file://${styleFile.absolutePath}",
            LatLngBounds.from(bounds.maxLat, bounds.maxLon, bounds.minLat, bounds.minLon),
            minZoom.toDouble(),
            maxZoom.toDouble(),
            context.resources.displayMetrics.density,
        )

        // The created region, stopped when the flow ends or its collector goes.
        var region: OfflineRegion? = null
        val callback = object : OfflineManager.CreateOfflineRegionCallback {
            override fun onCreate(offlineRegion: OfflineRegion) {
                region = offlineRegion
                offlineRegion.setObserver(object : OfflineRegion.OfflineRegionObserver {
                    override fun onStatusChanged(status: OfflineRegionStatus) {
                        // Sending Done and then closing ends the flow for the collector.
                        if (status.isComplete) {
                            trySend(Progress.Done)
                            close()
                        } else {
                            trySend(
                                Progress.Running(
                                    completed = status.completedResourceCount,
                                    required = status.requiredResourceCount,
                                )
                            )
                        }
                    }

                    // A failed resource is re-requested by MapLibre itself and the download goes
                    // on, so a region error does not end the flow.
                    override fun onError(error: OfflineRegionError) {
                    }

                    override fun mapboxTileCountLimitExceeded(limit: Long) {
                        trySend(Progress.Failed("tile limit ($limit) exceeded"))
                        close()
                    }
                })
                // Creating a region does not start fetching; the download only begins once its
                // state is set to active.
                offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE)
            }

            override fun onError(error: String) {
                trySend(Progress.Failed(error))
                close()
            }
        }

        OfflineManager.getInstance(context)
            .createOfflineRegion(definition, ByteArray(0), callback)

        // Keeps the flow open until one of the callbacks calls close() or the collector goes; then
        // the region stops downloading and reporting.
        awaitClose {
            region?.setObserver(null)
            region?.setDownloadState(OfflineRegion.STATE_INACTIVE)
        }
    }
}

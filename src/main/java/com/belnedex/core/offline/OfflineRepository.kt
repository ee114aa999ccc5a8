package com.belnedex.core.offline

import com.belnedex.core.data.RouteRepository
import com.belnedex.core.model.RouteLocation
import com.belnedex.core.network.BelnedexApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Downloads a trip's itinerary and warms the route cache for each driving day, so the trip can
 * be viewed offline.
 */
@Singleton
class OfflineRepository @Inject constructor(
    private val api: BelnedexApi,
    private val routeRepository: RouteRepository,
    private val store: OfflineStore
) {
    /**
     * Fetch the trip + itinerary, prefetch routes for every driving day, and persist the snapshot.
     * Throws if the trip or itinerary can't be loaded (that's the signal the download failed).
     */
    suspend fun download(tripId: String, nowMs: Long = System.currentTimeMillis()): OfflineTrip {
        // Failures here propagate before anything is saved, so a failed download leaves no
        // snapshot.
        val trip = api.trip(tripId)
        val itinerary = api.itinerary(tripId)

        for (day in itinerary.days) {
            val geo = day.route ?: continue
            val coords = geo.coordinates
            if (coords.size < 2) continue
            val first = coords.first()
            val last = coords.last()
            // A position needs at least lon and lat; otherwise the day is skipped.
            if (first.size < 2 || last.size < 2) continue
            // Coordinates are [lon, lat], so index 1 is latitude.
            val origin = RouteLocation(lat = first[1], lon = first[0])
            // Prefer the overnight stop as the destination, falling back to the route's last point.
            val destination = RouteLocation(
                lat = day.overnight?.lat ?: last[1],
                lon = day.overnight?.lon ?: last[0]
            )
            // Catching per day keeps one failed route from losing the whole snapshot.
            try {
                routeRepository.route(origin, destination)   // warms the route cache (best-effort)
            } catch (e: Throwable) {
                // ignore — a failed route doesn't fail the download
            }
        }

        // drivingDays counts every itinerary day, including those skipped above.
        val snapshot = OfflineTrip(
            trip = trip,
            itinerary = itinerary,
            downloadedAtMs = nowMs,
            drivingDays = itinerary.days.size
        )
        store.save(tripId, snapshot)
        return snapshot
    }

    fun isDownloaded(tripId: String): Boolean = store.isDownloaded(tripId)
    fun load(tripId: String): OfflineTrip? = store.load(tripId)
    fun remove(tripId: String) = store.delete(tripId)
    fun downloadedIds(): List<String> = store.downloadedIds()
}

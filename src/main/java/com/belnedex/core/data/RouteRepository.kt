package com.belnedex.core.data

import com.belnedex.core.model.RouteLocation
import com.belnedex.core.model.RoutePrefs
import com.belnedex.core.model.RouteRequest
import com.belnedex.core.model.RouteResponse
import com.belnedex.core.network.BelnedexApi
import com.belnedex.core.offline.RouteCache
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

/**
 * Routing with offline fallback: a fresh route is cached by origin/destination,
 * and when the computation fails the cached route is returned instead.
 */
@Singleton
class RouteRepository @Inject constructor(
    private val api: BelnedexApi,
    private val cache: RouteCache,
) {
    suspend fun route(
        from: RouteLocation,
        to: RouteLocation,
        prefs: RoutePrefs? = null,
    ): RouteResponse = try {
        // The request carries exactly two waypoints, origin then destination.
        val response = api.route(RouteRequest(listOf(from, to), prefs = prefs))
        cache.put(from, to, response)
        response
    } catch (e: Exception) {
        // A cancelled caller is cancelled, not served the cache. With nothing cached for this
        // pair, the original failure is rethrown.
        if (e is CancellationException) throw e
        cache.get(from, to) ?: throw e
    }
}

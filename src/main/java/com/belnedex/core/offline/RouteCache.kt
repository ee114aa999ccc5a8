package com.belnedex.core.offline

import com.belnedex.core.model.RouteLocation
import com.belnedex.core.model.RouteResponse
import java.io.File
import java.util.Locale
import kotlinx.serialization.json.Json

/** Caches [RouteResponse]s on disk, keyed by their endpoint pair (rounded
 *  to ~1 m). Failures are swallowed: a failed write is ignored and a failed
 *  read yields null. */
class RouteCache(private val dir: File, private val json: Json) {

    // Coordinates rounded to ~1 m so float jitter doesn't miss the cache.
    private fun key(from: RouteLocation, to: RouteLocation): String =
        "%.5f_%.5f__%.5f_%.5f".format(Locale.US, from.lat, from.lon, to.lat, to.lon)

    /**
     * The file name is the rounded key, so a later put for the same endpoints overwrites the
     * earlier entry. Swapping from and to gives a different file.
     */
    private fun file(from: RouteLocation, to: RouteLocation) = File(dir, "${key(from, to)}.json")

    fun put(from: RouteLocation, to: RouteLocation, response: RouteResponse) {
        runCatching {
            // Creates the directory on each put, so writes still work if the directory is missing
            // or was deleted.
            dir.mkdirs()
            file(from, to).writeText(json.encodeToString(RouteResponse.serializer(), response))
        }
    }

    fun get(from: RouteLocation, to: RouteLocation): RouteResponse? = runCatching {
        val f = file(from, to)
        // A missing file returns null directly. Unreadable or undecodable JSON also ends as null
        // through getOrNull.
        if (f.exists()) json.decodeFromString(RouteResponse.serializer(), f.readText()) else null
    }.getOrNull()
}

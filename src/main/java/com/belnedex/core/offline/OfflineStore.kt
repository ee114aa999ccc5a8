package com.belnedex.core.offline

import java.io.File
import kotlinx.serialization.json.Json

/**
 * On-disk store of downloaded trips, one JSON file per trip.
 */
class OfflineStore(private val dir: File, private val json: Json) {

    private fun file(tripId: String): File = File(dir, "$tripId.json")

    fun save(tripId: String, snapshot: OfflineTrip) {
        // A write error reaches the caller, so a snapshot that wasn't saved isn't reported as
        // saved.
        dir.mkdirs()
        file(tripId).writeText(json.encodeToString(OfflineTrip.serializer(), snapshot))
    }

    fun load(tripId: String): OfflineTrip? = runCatching {
        val f = file(tripId)
        // A missing file and an unreadable or undecodable one both yield null.
        if (!f.exists()) null else json.decodeFromString(OfflineTrip.serializer(), f.readText())
    }.getOrNull()

    /**
     * This checks only that the file exists, so a corrupt file counts as downloaded even though
     * load returns null.
     */
    fun isDownloaded(tripId: String): Boolean = file(tripId).exists()

    fun downloadedIds(): List<String> =
        dir.listFiles()?.filter { it.isFile && it.extension == "json" }?.map { it.nameWithoutExtension }
            ?: emptyList()

    fun delete(tripId: String) {
        runCatching { file(tripId).delete() }
    }
}

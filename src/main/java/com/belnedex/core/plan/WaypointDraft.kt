package com.belnedex.core.plan

import com.belnedex.core.model.PickedWaypoint

/**
 * Pure edits to the draft waypoint list. The input list is never mutated; changes come back as a
 * new list.
 */
object WaypointDraft {

    fun add(list: List<PickedWaypoint>, wp: PickedWaypoint): List<PickedWaypoint> = list + wp

    fun removeAt(list: List<PickedWaypoint>, index: Int): List<PickedWaypoint> =
        if (index !in list.indices) list else list.filterIndexed { i, _ -> i != index }

    /** Move the item at [from] to position [to] (clamped to the list). No-op when [from] is out of range. */
    fun move(list: List<PickedWaypoint>, from: Int, to: Int): List<PickedWaypoint> {
        if (from !in list.indices) return list
        // An empty list has already returned above, so lastIndex is at least 0 and coerceIn gets a
        // valid range.
        val target = to.coerceIn(0, list.lastIndex)
        if (from == target) return list
        val out = list.toMutableList()
        // The item lands exactly at target: after removal the list has lastIndex items, so
        // inserting at target is always in bounds. For example, [A,B,C] with from 0 and to 5
        // clamps to 2 and becomes [B,C,A].
        out.add(target, out.removeAt(from))
        return out
    }

    fun toggleAnchor(list: List<PickedWaypoint>, index: Int): List<PickedWaypoint> {
        if (index !in list.indices) return list
        return list.mapIndexed { i, w -> if (i == index) w.copy(isAnchor = !w.isAnchor) else w }
    }

    /**
     * GeoJSON for the numbered marker FeatureCollection. Anchors are flagged and their label is
     * prefixed with ★; gaps (`hasCoords == false`) are omitted but still count towards numbering.
     */
    fun markersGeoJson(list: List<PickedWaypoint>): String {
        val features = list.mapIndexedNotNull { i, w ->
            if (!w.hasCoords) return@mapIndexedNotNull null
            // Numbers come from the full list index, so a gap at index 1 leaves labels 1 and 3.
            val label = if (w.isAnchor) "★${i + 1}" else (i + 1).toString()
            """{"type":"Feature","properties":{"lbl":"$label","anchor":${w.isAnchor}},"geometry":{"type":"Point","coordinates":[${w.lon},${w.lat}]}}"""
        }
        return """{"type":"FeatureCollection","features":[${features.joinToString(",")}]}"""
    }

    /** GeoJSON for the connecting line through the captured (non-gap) points in order. */
    fun connectorGeoJson(list: List<PickedWaypoint>): String {
        // GeoJSON positions are longitude first.
        val coords = list.filter { it.hasCoords }.map { "[${it.lon},${it.lat}]" }
        // A LineString needs at least two positions, so fewer captured points yield an empty
        // FeatureCollection instead of a Feature.
        if (coords.size < 2) return """{"type":"FeatureCollection","features":[]}"""
        return """{"type":"Feature","properties":{},"geometry":{"type":"LineString","coordinates":[${coords.joinToString(",")}]}}"""
    }
}

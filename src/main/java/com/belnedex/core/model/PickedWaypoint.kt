package com.belnedex.core.model

import kotlinx.serialization.Serializable

/** One picked route waypoint. Its [lon]/[lat] may be null. */
@Serializable
data class PickedWaypoint(
    val label: String,
    val lon: Double? = null,
    val lat: Double? = null,
    val isAnchor: Boolean = false,
    val poiId: String? = null,
) {
    /**
     * A waypoint with only one of lon or lat counts as having no coordinates.
     */
    val hasCoords: Boolean get() = lon != null && lat != null
}

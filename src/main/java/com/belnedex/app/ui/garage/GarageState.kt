package com.belnedex.app.ui.garage

import com.belnedex.core.model.VehicleProfile

/** UI state for the Garage screen. */
data class GarageState(
    val profiles: List<VehicleProfile> = emptyList(),
    val loading: Boolean = true,
    /** Profile currently being edited or created (null = list mode). */
    val editing: VehicleProfile? = null,
    val saving: Boolean = false,
    val error: String? = null,
)

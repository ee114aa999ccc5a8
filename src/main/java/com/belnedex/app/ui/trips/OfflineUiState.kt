package com.belnedex.app.ui.trips

/** State of the offline-download affordance for the open trip. */
data class OfflineUiState(
    val downloaded: Boolean = false,
    val downloading: Boolean = false,
    val error: String? = null,
    val tilesDone: Long = 0,
    val tilesTotal: Long = 0,
    val tilesComplete: Boolean = false,
)

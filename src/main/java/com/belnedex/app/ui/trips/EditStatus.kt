package com.belnedex.app.ui.trips

/** Progress of a trip edit (save, route change, regenerate, swap, delete). */
sealed interface EditStatus {
    data object Idle : EditStatus
    data object Working : EditStatus
    data class Error(val message: String) : EditStatus
}

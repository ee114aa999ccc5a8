/*
 * Serializable checklist entry; it stays unchecked when no checked value is given.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ChecklistItem(
    val label: String,
    val checked: Boolean = false,
)

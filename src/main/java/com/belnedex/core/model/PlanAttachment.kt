/*
 * Serializable attachment carrying its name, MIME type and data as strings.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PlanAttachment(
    val name: String,
    val mime: String,
    val data: String,
)

/*
 * Serializable category record whose group name is read from and written to the group_name key.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val code: String,
    val label: String,
    @SerialName("group_name") val groupName: String,
)

/*
 * Serializable record whose fields all default to null, so input missing any key still decodes;
 * poiId is read and written under the key poi_id.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DayStop(
    @SerialName("poi_id") val poiId: String? = null,
    val kind: String? = null,
    val name: String? = null,
    val category: String? = null,
    val eta: String? = null,
)

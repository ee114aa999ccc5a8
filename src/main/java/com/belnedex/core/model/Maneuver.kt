/*
 * Holds one maneuver record decoded by kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so an object missing any key still decodes. Absent lists stay
 * null, not empty, and a blank verbal value makes spoken fall back to instruction.
 */
@Serializable
data class Maneuver(
    val instruction: String = "",
    @SerialName("verbal_pre_transition_instruction") val verbal: String? = null,
    @SerialName("begin_shape_index") val beginShapeIndex: Int = 0,
    @SerialName("end_shape_index") val endShapeIndex: Int = 0,
    val length: Double = 0.0,
    val time: Double = 0.0,
    val type: Int = 0,
    @SerialName("street_names") val streetNames: List<String>? = null,
    val lanes: List<Lane>? = null,
) {
    /** The phrase used for spoken turn guidance: the verbal instruction when present. */
    val spoken: String get() = verbal?.takeIf { it.isNotBlank() } ?: instruction
}

/*
 * Describes a vehicle as a serializable record whose dimension and day-count properties map to
 * snake_case JSON keys through SerialName.
 */
package com.belnedex.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name lacks a default, so decoding fails when it is missing, while any other absent key
 * decodes as null.
 */
@Serializable
data class VehicleProfile(
    val id: String? = null,
    val name: String,

    @SerialName("height_m")  val heightM: Double?  = null,
    @SerialName("length_m")  val lengthM: Double?  = null,
    @SerialName("width_m")   val widthM: Double?   = null,
    @SerialName("weight_kg") val weightKg: Double? = null,

    val fuel: String? = null,

    @SerialName("water_days") val waterDays: Int?  = null,
    @SerialName("power_days") val powerDays: Int?  = null,
    @SerialName("waste_days") val wasteDays: Int?  = null,
)

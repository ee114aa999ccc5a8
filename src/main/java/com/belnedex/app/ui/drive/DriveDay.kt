/*
 * A drivable day's start and destination, each stored as longitude and latitude.
 */
package com.belnedex.app.ui.drive

data class DriveDay(
    val dayIndex: Int,
    val date: String?,
    val label: String,
    val fromLon: Double,
    val fromLat: Double,
    val destLon: Double,
    val destLat: Double,
)

package com.belnedex.core.designsystem

import androidx.compose.ui.graphics.Color

/**
 * POI colors per category.
 */
data class PoiColors(
    val campsite: Color,
    val aire: Color,
    val nature: Color,
    val sight: Color,
    val wild: Color,
    val service: Color,
    val fuel: Color,
    val grocery: Color,
    val practical: Color,
) {
    /** Case-insensitive lookup; unknown categories fall back to [practical]. */
    fun forCategory(category: String): Color = when (category.lowercase()) {
        "campsite" -> campsite
        "aire" -> aire
        "nature" -> nature
        "sight" -> sight
        "wild" -> wild
        "service" -> service
        "fuel" -> fuel
        "grocery" -> grocery
        else -> practical
    }
}

package com.belnedex.core.designsystem

import androidx.compose.ui.graphics.Color

/**
 * A resolved semantic palette. Screens read these roles rather than raw colors.
 *
 * Carries `isDark`, so consumers can tell which variant of the theme is active.
 */
data class BelnedexColors(
    val surface: Color,
    val surfaceRaised: Color,
    val surfaceSunken: Color,
    val surfaceInverse: Color,
    val ink: Color,
    val inkMuted: Color,
    val inkFaint: Color,
    val inkInverse: Color,
    val border: Color,
    val borderStrong: Color,
    val accent: Color,
    val accentHover: Color,
    val accentSoft: Color,
    val accentContrast: Color,
    val positive: Color,
    val warning: Color,
    val danger: Color,
    val skyFrom: Color,
    val skyTo: Color,
    val isDark: Boolean,
)

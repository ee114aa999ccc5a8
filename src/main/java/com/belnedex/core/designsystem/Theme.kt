/*
 * Defines a fixed day palette and a fixed night palette, and a composable theme that picks one of
 * them from a dark flag. BelnedexTheme passes the chosen palette to descendants through
 * LocalBelnedexColors. It also turns that palette into a Material ColorScheme with
 * toMaterialScheme, so Material components and code that reads the local draw from the same
 * colors. Both palettes are shared top-level values that every theme call reuses.
 */
package com.belnedex.core.designsystem

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The day palette: each role of [BelnedexColors] by name.
 */
val DayColors =
    BelnedexColors(
        surface = Palette.Canvas100,
        surfaceRaised = Color(0xFFFFFFFF),
        surfaceSunken = Palette.Canvas50,
        surfaceInverse = Palette.Pine900,
        ink = Color(0xFF1A2C24),
        inkMuted = Color(0xFF58675C),
        inkFaint = Color(0xFF8B9489),
        inkInverse = Palette.Star100,
        border = Color(0xFFE5D9C2),
        borderStrong = Color(0xFFCFBE9F),
        accent = Palette.Ember500,
        accentHover = Palette.Ember600,
        accentSoft = Color(0xFFFCE3CB),
        accentContrast = Color(0xFF341704),
        positive = Palette.Moss500,
        warning = Palette.Ember500,
        danger = Palette.Berry500,
        skyFrom = Color(0xFFFCE6C4),
        skyTo = Palette.Canvas100,
        isDark = false,
    )

/**
 * The night palette, with the same roles as DayColors.
 */
val NightColors =
    BelnedexColors(
        surface = Palette.Pine950,
        surfaceRaised = Palette.Pine800,
        surfaceSunken = Color(0xFF0A1714),
        surfaceInverse = Palette.Star100,
        ink = Palette.Star100,
        inkMuted = Color(0xFFAFC2B6),
        inkFaint = Color(0xFF748A7E),
        inkInverse = Palette.Pine900,
        border = Palette.Pine700,
        borderStrong = Palette.Pine600,
        accent = Palette.Lantern500,
        accentHover = Palette.Lantern400,
        accentSoft = Color(0x29F2B441),
        accentContrast = Color(0xFF20160A),
        positive = Color(0xFF79C075),
        warning = Palette.Lantern500,
        danger = Color(0xFFE0735C),
        skyFrom = Color(0xFF0B2A2E),
        skyTo = Palette.Pine950,
        isDark = true,
    )

/**
 * Fallback when no BelnedexTheme is above the reader. A static local is not tracked per read, so a
 * new provided value recomposes the whole subtree under the provider.
 */
val LocalBelnedexColors = staticCompositionLocalOf { NightColors }

/**
 * Maps the custom roles onto Material slots: accent becomes primary, surface becomes the
 * background and surfaceRaised becomes the Material surface. Hover, soft, sky, faint, positive and
 * warning colors have no slot here, so they can be read only through LocalBelnedexColors.
 */
private fun BelnedexColors.toMaterialScheme(): ColorScheme =
    if (isDark) {
        // isDark picks the builder, so any Material role not named below keeps the builder's dark
        // defaults. The argument lists in both branches are identical and must be changed together
        // when a role is added.
        darkColorScheme(
            primary = accent,
            onPrimary = accentContrast,
            secondary = surfaceInverse,
            background = surface,
            onBackground = ink,
            surface = surfaceRaised,
            onSurface = ink,
            surfaceVariant = surfaceSunken,
            onSurfaceVariant = inkMuted,
            error = danger,
            outline = border,
        )
    } else {
        lightColorScheme(
            primary = accent,
            onPrimary = accentContrast,
            secondary = surfaceInverse,
            background = surface,
            onBackground = ink,
            surface = surfaceRaised,
            onSurface = ink,
            surfaceVariant = surfaceSunken,
            onSurfaceVariant = inkMuted,
            error = danger,
            outline = border,
        )
    }

/**
 * Provides [LocalBelnedexColors] and a matching Material color scheme.
 * Follows the system dark setting unless [dark] is given.
 */
@Composable
fun BelnedexTheme(
    dark: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // For example, dark = true selects NightColors, whose isDark is true, so the dark builder runs
    // inside toMaterialScheme.
    val tokens = if (dark) NightColors else DayColors
    CompositionLocalProvider(LocalBelnedexColors provides tokens) {
        // The scheme is rebuilt from tokens each time this function recomposes, and the typography
        // is the same in both modes.
        MaterialTheme(
            colorScheme = tokens.toMaterialScheme(),
            typography = BelnedexTypography,
            content = content,
        )
    }
}

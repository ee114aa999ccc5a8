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
 * Arguments are positional and all share the Color type, so a swapped slot still compiles. Keep
 * this order in step with BelnedexColors and with NightColors.
 */
val DayColors =
    BelnedexColors(
        Palette.Canvas100,
        Color(0xFFFFFFFF),
        Palette.Canvas50,
        Palette.Pine900,
        Color(0xFF1A2C24),
        Color(0xFF58675C),
        Color(0xFF8B9489),
        Palette.Star100,
        Color(0xFFE5D9C2),
        Color(0xFFCFBE9F),
        Palette.Ember500,
        Palette.Ember600,
        Color(0xFFFCE3CB),
        Color(0xFF341704),
        Palette.Moss500,
        Palette.Ember500,
        Palette.Berry500,
        Color(0xFFFCE6C4),
        Palette.Canvas100,
        isDark = false,
    )

/**
 * Must list the same slots in the same order as DayColors, since only position ties each value to
 * its role.
 */
val NightColors =
    BelnedexColors(
        Palette.Pine950,
        Palette.Pine800,
        Color(0xFF0A1714),
        Palette.Star100,
        Palette.Star100,
        Color(0xFFAFC2B6),
        Color(0xFF748A7E),
        Palette.Pine900,
        Palette.Pine700,
        Palette.Pine600,
        Palette.Lantern500,
        Palette.Lantern400,
        Color(0x29F2B441),
        Color(0xFF20160A),
        Color(0xFF79C075),
        Palette.Lantern500,
        Color(0xFFE0735C),
        Color(0xFF0B2A2E),
        Palette.Pine950,
        isDark = true,
    )

/**
 * Fallback when no BelnedexTheme is above the reader. A static local is not tracked per read, so a
 * new provided value recomposes the whole subtree under the provider.
 */
val LocalBelnedexColors = staticCompositionLocalOf { NightColors }

/**
 * Both branches map the same fields. Only the Material baseline for unmapped roles differs, so
 * edit the two lists together.
 */
private fun BelnedexColors.toMaterialScheme(): ColorScheme =
    if (isDark) {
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
    val tokens = if (dark) NightColors else DayColors
    CompositionLocalProvider(LocalBelnedexColors provides tokens) {
        MaterialTheme(
            colorScheme = tokens.toMaterialScheme(),
            typography = BelnedexTypography,
            content = content,
        )
    }
}

/*
 * Draws a full-screen view of the active Belnedex theme: a vertical sky gradient, three lines of
 * text in the palette's ink, accent and muted colours, and a row of round map-token colour dots.
 * PlaceholderScreen reads its palette from BelnedexTheme.colors, picks eight POI colours from the
 * matching map tokens and hands them to PoiSwatchRow to draw. The two previews render it under the
 * dark and light themes.
 */
package com.belnedex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.designsystem.mapTokensFor

/**
 * Placeholder screen that renders the theme palette, sky gradient and POI map-token colours.
 */
@Composable
fun PlaceholderScreen() {
    // Every colour used below comes from this palette, so the screen reflects whichever palette is
    // active when it composes.
    val colors = BelnedexTheme.colors
    // Map tokens are picked from the active palette's isDark, so the swatches follow the theme
    // passed to BelnedexTheme.
    val map = mapTokensFor(colors.isDark)

    // The gradient runs from skyFrom at the top to skyTo at the bottom, and the text block is
    // centred in the screen.
    Box(
        modifier =
            Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(colors.skyFrom, colors.skyTo))),
        contentAlignment = Alignment.Center,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = "Belnedex",
                color = colors.ink,
                fontSize = 48.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The 8dp top padding sets the gap below the title.
            Text(
                text = "Dawn to Dusk",
                modifier = Modifier.padding(top = 8.dp),
                color = colors.accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 3.sp,
            )
            Text(
                text = "native client \u00b7 scaffold",
                modifier = Modifier.padding(top = 24.dp),
                color = colors.inkMuted,
                fontSize = 14.sp,
            )
            // List order sets the dots' left-to-right order; eight 16dp dots with 8dp gaps make a
            // row 184dp wide.
            PoiSwatchRow(
                listOf(
                    map.poi.campsite, map.poi.aire, map.poi.nature, map.poi.sight,
                    map.poi.wild, map.poi.service, map.poi.fuel, map.poi.grocery,
                )
            )
        }
    }
}

/**
 * Draws one dot per colour in the given order; an empty list gives an empty row that still adds
 * its 20dp top padding.
 */
@Composable
private fun PoiSwatchRow(swatches: List<Color>) {
    Row(
        modifier = Modifier.padding(top = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (swatch in swatches) {
            // Clip comes before background so the fill is drawn as a circle; with the two swapped
            // the swatch would be a square.
            Box(
                modifier = Modifier.size(16.dp).clip(CircleShape).background(swatch)
            )
        }
    }
}

/**
 * Each preview wraps the screen in BelnedexTheme with a fixed mode, so night and day render side
 * by side.
 */
@Preview
@Composable
private fun PlaceholderPreviewNight() = BelnedexTheme(dark = true) { PlaceholderScreen() }

@Preview
@Composable
private fun PlaceholderPreviewDay() = BelnedexTheme(dark = false) { PlaceholderScreen() }

/*
 * Draws a round map marker: a filled disc with an inset outline ring, a rounded car body centred
 * on it, and two bands across the body in the disc colour that read as windows. Every size derives
 * from the canvas, which is requested at 36dp.
 */
package com.belnedex.app.ui.drive

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.belnedex.core.designsystem.Palette

@Composable
fun CarPuck(modifier: Modifier = Modifier) {
    val bg = Palette.Aqua400
    val bgOutline = Palette.Star100
    val carBody = Palette.Pine950

    Canvas(modifier = modifier.size(36.dp)) {
        val r = size.minDimension / 2f

        drawCircle(color = bg, radius = r)
        // A stroke straddles its path, so shrinking the radius by half the width keeps the ring
        // inside the disc; with r = 18, a width of 2.16 gives radius 16.92.
        val outlineStroke = r * 0.12f
        drawCircle(
            color = bgOutline,
            radius = r - outlineStroke / 2f,
            style = Stroke(width = outlineStroke),
        )

        val carW = size.width * 0.34f
        val carH = size.height * 0.56f
        val cx = center.x
        val cy = center.y
        val left = cx - carW / 2f
        val top = cy - carH / 2f

        drawRoundRect(
            color = carBody,
            topLeft = Offset(left, top),
            size = Size(carW, carH),
            cornerRadius = CornerRadius(carW * 0.28f),
        )

        val glassW = carW * 0.60f
        val glassLeft = cx - glassW / 2f
        drawRect(
            color = bg,
            topLeft = Offset(glassLeft, top + carH * 0.14f),
            size = Size(glassW, carH * 0.18f),
        )
        // The bands start at 14% and 68% of the body height and each spans 18%, which leaves equal
        // 14% margins at both ends.
        drawRect(
            color = bg,
            topLeft = Offset(glassLeft, top + carH * 0.68f),
            size = Size(glassW, carH * 0.18f),
        )
    }
}

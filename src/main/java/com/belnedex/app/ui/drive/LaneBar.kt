/*
 * Draws lane guidance as one row of arrow glyphs, one Text per lane in list order. Each lane's
 * direction strings go through laneArrow, and active lanes get the accent colour and a heavier
 * weight.
 */
package com.belnedex.app.ui.drive

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belnedex.core.designsystem.BelnedexTheme
import com.belnedex.core.model.Lane

/** Lane guidance — one arrow per lane, active lanes highlighted. */
@Composable
fun LaneBar(lanes: List<Lane>, modifier: Modifier = Modifier) {
    // An empty list draws nothing at all, not even an empty Row.
    if (lanes.isEmpty()) return
    val colors = BelnedexTheme.colors
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        lanes.forEach { lane ->
            val arrow = lane.directions?.joinToString("") { laneArrow(it) }?.ifEmpty { "↑" } ?: "↑"
            Text(
                arrow,
                color = if (lane.active) colors.accent else colors.ink.copy(alpha = 0.4f),
                fontSize = 22.sp,
                fontWeight = if (lane.active) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
    }
}

/**
 * The key is lowercased and trimmed, and spaces become underscores, so " Slight Left " maps to
 * "↖". Any unlisted value, such as "straight", gives "↑".
 */
fun laneArrow(direction: String): String = when (direction.lowercase().trim().replace(' ', '_')) {
    "left" -> "←"
    "right" -> "→"
    "sharp_left" -> "↰"
    "sharp_right" -> "↱"
    "slight_left" -> "↖"
    "slight_right" -> "↗"
    "uturn", "uturn_left", "reverse" -> "↶"
    "uturn_right" -> "↷"
    "merge_to_left" -> "↰"
    "merge_to_right" -> "↱"
    else -> "↑"
}

package com.belnedex.app.car

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.car.app.model.CarIcon
import androidx.car.app.navigation.model.LaneDirection
import androidx.core.graphics.drawable.IconCompat
import com.belnedex.app.ui.drive.laneArrow
import com.belnedex.core.model.Lane
import java.util.Locale

/**
 * Each direction takes the lane's active flag, so an active lane marks every one of its shapes as
 * recommended.
 */
internal fun carLanes(lanes: List<Lane>): List<androidx.car.app.navigation.model.Lane> = lanes.map { lane ->
    val builder = androidx.car.app.navigation.model.Lane.Builder()
    // A lane without directions is treated as "through".
    (lane.directions?.takeIf { it.isNotEmpty() } ?: listOf("through")).forEach { shape ->
        builder.addDirection(LaneDirection.create(laneShape(shape), lane.active))
    }
    builder.build()
}

/** The whole lane strip rasterised to one image, one cell per lane, each drawn with
 *  [laneArrow] for the lane's first direction; active lanes bright, the rest dim. */
internal fun lanesImage(lanes: List<Lane>): CarIcon {
    val cell = 72
    // The width is at least one cell, because createBitmap rejects a zero width. An empty list
    // still gives a 72×72 bitmap, and 3 lanes give 216×72.
    val width = (lanes.size * cell).coerceAtLeast(cell)
    val bmp = Bitmap.createBitmap(width, cell, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = cell * 0.62f
    }
    lanes.forEachIndexed { i, lane ->
        paint.color = if (lane.active) 0xFFF2B441.toInt() else 0x66F6EEDD
        val arrow = laneArrow(lane.directions?.firstOrNull() ?: "through")
        // Each arrow is centred in cell i, with its baseline at 0.72 of the height. Lane 1, for
        // example, is centred at x=108 with its baseline at y≈51.8.
        canvas.drawText(arrow, i * cell + cell / 2f, cell * 0.72f, paint)
    }
    return CarIcon.Builder(IconCompat.createWithBitmap(bmp)).build()
}

// The wire direction name (case-insensitive, spaces as underscores) → [LaneDirection] shape.
// "uturn" and "reverse" use the left U-turn shape; an unknown name falls back to straight.
private fun laneShape(direction: String): Int = when (direction.lowercase(Locale.ROOT).trim().replace(' ', '_')) {
    "left" -> LaneDirection.SHAPE_NORMAL_LEFT
    "right" -> LaneDirection.SHAPE_NORMAL_RIGHT
    "slight_left" -> LaneDirection.SHAPE_SLIGHT_LEFT
    "slight_right" -> LaneDirection.SHAPE_SLIGHT_RIGHT
    "sharp_left" -> LaneDirection.SHAPE_SHARP_LEFT
    "sharp_right" -> LaneDirection.SHAPE_SHARP_RIGHT
    "uturn", "uturn_left", "reverse" -> LaneDirection.SHAPE_U_TURN_LEFT
    "uturn_right" -> LaneDirection.SHAPE_U_TURN_RIGHT
    else -> LaneDirection.SHAPE_STRAIGHT // "through" + fallback → straight
}

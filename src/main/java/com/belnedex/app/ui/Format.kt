package com.belnedex.app.ui

import kotlin.math.roundToInt

/** Shared display formatting for distances, durations and costs (km, decimal minutes, EUR). */
object Format {
    fun distanceKm(km: Double?): String =
        if (km == null) "—" else "${km.roundToInt()} km"

    /** Minutes → "2h 19m" — the durations arrive as a decimal count of minutes. */
    fun duration(minutes: Double?): String {
        if (minutes == null) return "—"
        // Rounding happens before the split, so 139.6 becomes 140 and shows "2h 20m", and 59.6
        // shows "1h", never "0h 60m".
        val total = minutes.roundToInt()
        val h = total / 60
        val m = total % 60
        // Under half a minute gives "0m".
        return when {
            h > 0 && m > 0 -> "${h}h ${m}m"
            h > 0 -> "${h}h"
            else -> "${m}m"
        }
    }

    /** EUR cost, or null when the value is unknown. */
    fun cost(value: Double?): String? =
        if (value == null) null else "≈ €${value.roundToInt()}"

    /** Title-case a snake_case vocabulary token: "truck_routes" → "Truck routes"; blank gives "". */
    fun label(token: String?): String {
        if (token.isNullOrBlank()) return ""
        return token.replace('_', ' ')
            .replaceFirstChar { it.uppercase() }
    }
}

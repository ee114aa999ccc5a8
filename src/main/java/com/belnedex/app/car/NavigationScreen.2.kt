package com.belnedex.app.car

/** Maps a Valhalla maneuver type to the car app library's maneuver type; unmapped types fall back to 36. */
fun carManeuverType(valhalla: Int): Int = when (valhalla) {
    // Several Valhalla types share one car maneuver type, so the mapping cannot be reversed.
    1, 2, 3 -> 1
    4, 5, 6 -> 39
    9 -> 6
    10 -> 8
    11 -> 10
    12 -> 12
    13 -> 11
    14 -> 9
    15 -> 7
    16 -> 5
    18, 20 -> 16
    19, 21 -> 15
    23 -> 4
    24 -> 3
    25 -> 29
    else -> 36
}

/*
 * Groups every color a map style needs (land and water fills, three road tiers, buildings,
 * boundaries, labels with halos, the route accent, the location ring and a nested per-category POI
 * palette) into one immutable data class. Two fixed instances cover day and night, and
 * mapTokensFor picks one from a single dark flag. toMapHex then turns any of these colors into the
 * `#RRGGBB` text form that string-based style definitions expect.
 */
package com.belnedex.core.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Day-mode vs night-mode map styling tokens.
 */
data class MapTokens(
    /** Land fill. */
    val land: Color,
    /** Water fill. */
    val water: Color,
    /** Wood / forest fill. */
    val wood: Color,
    /** Park / grass fill. */
    val park: Color,

    // ---------- Roads ----------
    val roadMinor: Color,
    val roadMajor: Color,
    val roadMotorway: Color,

    // ---------- Buildings ----------
    val building: Color,

    // ---------- Boundaries ----------
    val boundary: Color,

    // ---------- Labels ----------
    val label: Color,
    val labelHalo: Color,
    val waterLabel: Color,

    // ---------- Route accent ----------
    val route: Color,
    val routeHighlight: Color,

    // ---------- Ring / location ----------
    val ring: Color,

    // ---------- POI categories ----------
    val poi: PoiColors,
)

/**
 * Day-mode map tokens.
 */
val DayMapTokens: MapTokens = MapTokens(
    land = Color(0xFFF5ECDB),         // canvas.100
    water = Color(0xFFB6E0D6),
    wood = Color(0xFFD2E3C3),
    park = Color(0xFFDCE7C8),

    roadMinor = Color(0xFFFFFFFF),
    roadMajor = Color(0xFFF6C765),
    roadMotorway = Color(0xFFF2B441),

    building = Color(0xFFEADCC4),

    boundary = Color(0xFFCFBE9F),

    label = Color(0xFF1A2C24),
    labelHalo = Color(0xFFFBF4E7),     // canvas.50
    waterLabel = Color(0xFF1E8273),

    route = Color(0xFFF08A3C),         // ember.500
    routeHighlight = Color(0xFF2D7DA6),

    ring = Color(0xFFFBF4E7),          // canvas.50

    poi = PoiColors(
        campsite = Color(0xFF4E8C4A),
        aire = Color(0xFF1E8C7C),
        nature = Color(0xFF2F7D5E),
        sight = Color(0xFF2D7DA6),
        wild = Color(0xFF8A5E84),
        service = Color(0xFFDA6E25),
        fuel = Color(0xFFC8543F),
        grocery = Color(0xFFE0A21E),
        practical = Color(0xFF7A6A52),
    ),
)

/**
 * Night-mode map tokens.
 */
val NightMapTokens: MapTokens = MapTokens(
    land = Color(0xFF13241F),
    water = Color(0xFF0E3A49),
    wood = Color(0xFF1B3A2F),
    park = Color(0xFF1E4034),

    roadMinor = Color(0xFF466860),
    roadMajor = Color(0xFFCEA059),
    roadMotorway = Color(0xFFE8BC64),

    building = Color(0xFF243F36),

    boundary = Color(0xFF4A8C7E),

    label = Color(0xFFF6EEDD),         // star.100
    labelHalo = Color(0xFF081310),
    waterLabel = Color(0xFF6FCBBC),

    route = Color(0xFFF2B441),         // lantern.500
    routeHighlight = Color(0xFF5AA9E6),

    ring = Color(0xFFF6EEDD),          // star.100

    poi = PoiColors(
        campsite = Color(0xFF7FC97A),
        aire = Color(0xFF5FBCAD),
        nature = Color(0xFF4FB89A),
        sight = Color(0xFF6FB6D6),
        wild = Color(0xFFBC8FB4),
        service = Color(0xFFF2A35A),
        fuel = Color(0xFFE0735C),
        grocery = Color(0xFFF2B441),
        practical = Color(0xFFAE9E84),
    ),
)

/**
 * Returns one of the two shared top-level instances rather than building a new one, so repeated
 * calls with the same flag yield the same object; callers needing a variant should use copy().
 */
fun mapTokensFor(dark: Boolean): MapTokens = if (dark) NightMapTokens else DayMapTokens

/**
 * Format a Compose [Color] as a `#RRGGBB` hex string. Drops the alpha channel.
 */
fun Color.toMapHex(): String {
    // toArgb packs the color into an Int as 0xAARRGGBB, which is negative whenever alpha is
    // opaque; masking off the top byte leaves only RGB. For example, 0xFFF08A3C becomes
    // 0x00F08A3C, whereas without the mask %X would print all eight digits of the two's-complement
    // value.
    val argb = this.toArgb() and 0x00FFFFFF
    // %06X zero-pads to exactly six uppercase digits, so the night labelHalo 0x00081310 formats as
    // "#081310" rather than "#81310".
    return "#%06X".format(argb)
}

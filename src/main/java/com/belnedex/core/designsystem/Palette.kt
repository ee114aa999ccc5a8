/*
 * Named base colors, grouped by hue family with a numeric shade suffix. Several values equal
 * literals used in the map tokens, for example Canvas100 matches day land and Lantern500 matches
 * night route, but those tokens repeat the hex rather than referencing these constants.
 */
package com.belnedex.core.designsystem

import androidx.compose.ui.graphics.Color

object Palette {
    val Canvas50 = Color(0xFFFBF4E7)
    val Canvas100 = Color(0xFFF5ECDB)
    val Canvas200 = Color(0xFFEADCC4)

    val Pine500 = Color(0xFF357063)
    val Pine600 = Color(0xFF295A52)
    val Pine700 = Color(0xFF1E443F)
    val Pine800 = Color(0xFF163330)
    val Pine900 = Color(0xFF102622)
    val Pine950 = Color(0xFF0C1C18)

    val Star100 = Color(0xFFF6EEDD)
    val Star200 = Color(0xFFE7DBC4)

    val Lantern400 = Color(0xFFF6C765)
    val Lantern500 = Color(0xFFF2B441)

    val Ember500 = Color(0xFFF08A3C)
    val Ember600 = Color(0xFFDA6E25)

    val Aqua200 = Color(0xFFC2E9E1)
    val Aqua300 = Color(0xFF8FD6C9)
    val Aqua400 = Color(0xFF5FBCAD)
    val Aqua500 = Color(0xFF2C9C8A)
    val Aqua600 = Color(0xFF1E8273)

    val Moss500 = Color(0xFF5E9E5B)
    val Berry500 = Color(0xFFC8543F)
    val Bark600 = Color(0xFF6E5A45)
    val Bark700 = Color(0xFF4E4030)
}

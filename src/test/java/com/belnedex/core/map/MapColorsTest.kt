/*
 * Checks that both color-to-hex helpers write #RRGGBB and drop the alpha, so 0x800000FF becomes
 * "#0000FF".
 */
package com.belnedex.core.map

import androidx.compose.ui.graphics.Color
import com.belnedex.app.ui.map.toArgbHex
import com.belnedex.core.designsystem.toMapHex
import org.junit.Assert.assertEquals
import org.junit.Test

class MapColorsTest {
    @Test fun hexDropsAlpha() {
        assertEquals("#0000FF", Color(0x800000FF).toMapHex())
        assertEquals("#F5ECDB", Color(0xFFF5ECDB).toMapHex())
        assertEquals("#123456", Color(0x80123456).toArgbHex())
    }
}

package com.belnedex.core.designsystem

import androidx.compose.runtime.Composable

/** Access the resolved palette from any composable: `BelnedexTheme.colors.accent`. */
object BelnedexTheme {
    val colors: BelnedexColors
        /**
         * Reads a CompositionLocal, so it can only be called during composition.
         */
        @Composable get() = LocalBelnedexColors.current
}

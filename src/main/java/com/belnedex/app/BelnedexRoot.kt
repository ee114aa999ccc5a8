package com.belnedex.app

import androidx.compose.runtime.Composable
import com.belnedex.app.ui.RootScreen
import com.belnedex.core.designsystem.BelnedexTheme

/** The activity's whole UI: the auth-gated root inside the app theme. */
@Composable
fun BelnedexRoot() {
    BelnedexTheme { RootScreen() }
}

package com.belnedex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint

/**
 * Single Activity hosting the Compose UI, drawn edge to edge; screens apply
 * safe-area padding where they define chrome.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate and setContent.
        enableEdgeToEdge()
        // Hilt_MainActivity does its injection in super.onCreate, so that must run before
        // setContent composes the UI.
        super.onCreate(savedInstanceState)
        setContent {
            BelnedexRoot()
        }
    }
}

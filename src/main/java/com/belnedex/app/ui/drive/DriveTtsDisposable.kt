/*
 * Releases a TextToSpeech engine when a Compose disposable effect ends, first stopping speech and
 * then shutting the engine down.
 */
package com.belnedex.app.ui.drive

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.DisposableEffectResult

class DriveTtsDisposable(private val tts: TextToSpeech) : DisposableEffectResult {
    override fun dispose() {
        tts.stop(); tts.shutdown()
    }
}

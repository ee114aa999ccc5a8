/*
 * Sends each string collected from a flow straight to a TextToSpeech engine as it arrives.
 */
package com.belnedex.app.ui.drive

import android.speech.tts.TextToSpeech
import kotlinx.coroutines.flow.FlowCollector

// Speak each emitted guidance instruction.
private class DriveSpeechCollector(private val tts: TextToSpeech) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // QUEUE_FLUSH drops any utterance still playing or queued, so only the newest instruction
        // is heard; "nav" is the utterance id.
        tts.speak(value, TextToSpeech.QUEUE_FLUSH, null, "nav")
    }
}

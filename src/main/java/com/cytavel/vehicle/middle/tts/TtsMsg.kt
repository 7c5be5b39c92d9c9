package com.cytavel.vehicle.middle.tts

import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo
import java.io.Serializable

/**
 * One text for the TTS queue. "high" priority plays before "normal", and messages of one priority
 * are ordered by timestamp; interrupt (also read as stopCurrent) stops what is playing, clearAll
 * drops what is queued, retry keeps the text for another try. A file message (fileTTs) plays the
 * voice file at fileUrl instead of speaking the text. The callbacks stay in this process.
 */
class TtsMsg @JvmOverloads constructor(
    var text: String,
    var extend: HashMap<String, Any>? = null,
    var priority: String = "normal",
    var interrupt: Boolean = false,
    var clearAll: Boolean = false,
    var retry: Boolean = false,
    var timestamp: Long = System.currentTimeMillis()
) : Serializable {

    var stopCurrent: Boolean
        get() = interrupt
        set(value) {
            interrupt = value
        }

    var fileUrl: String? = null
    var fileTTs: Boolean? = null
    var finishRes: AckVoiceInfo? = null

    /** Whether to wait nodeTimeInterval (ms) once the channel is free before playing. */
    var timeInterval: Boolean? = null
    var nodeTimeInterval: Long = 0

    /** Set when the sender waits, by msgId in extend, to hear that playback ended. */
    var notifyPlaybackEnd: Boolean = false

    @Transient
    var onFinishedCallback: ((Boolean) -> Unit)? = null

    @Transient
    var onMsgResultI: OnMsgResultI? = null

    override fun toString(): String = "TtsMsg(text=$text, priority=$priority, interrupt=$interrupt, clearAll=$clearAll)"
}

/*
 * Sends one tracking event per voice broadcast through HiUBT, attaching the given parameters as
 * business info.
 */
package com.cytavel.vehicle.middle.tts.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * 语音播报埋点
 */
object TtsUbt {

    private fun trackOthersEvent(ttsUbtEvent: BasePointUbtEvent) {
        HiUBT.getInstance().track(ttsUbtEvent)
    }

    fun trackPlayTtsEvent(ttsParams: HashMap<String, String>?) {
        BasePointUbtEvent("triggerExpose_voice_broadcast", "ecoexpress").apply {
            // A null map still sends the event, without extra info.
            ttsParams?.let {
                this.putAllBusinessInfo(it)
            }
            trackOthersEvent(this)
        }
    }
}

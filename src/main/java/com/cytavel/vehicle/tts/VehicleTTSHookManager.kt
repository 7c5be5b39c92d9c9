package com.cytavel.vehicle.tts

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.TTSPlayListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins the vehicle's own TTS players (system TTS, media files) to the navigation SDK's play
 * listeners: a listener added here hears the SDK's speech and also each text that those players
 * report through onPlayStart and onPlayEnd.
 */
object VehicleTTSHookManager {

    /** Whether the vehicle players stand in for the SDK's voice before any switch is read. */
    @JvmField
    val DEFAULT_TTS_STATE = false

    private val listeners = CopyOnWriteArrayList<TTSPlayListener>()

    fun addTTSPlayListener(navi: AMapNavi, listener: TTSPlayListener) {
        navi.addTTSPlayListener(listener)
        listeners.addIfAbsent(listener)
    }

    fun removeTTSPlayListener(navi: AMapNavi, listener: TTSPlayListener) {
        navi.removeTTSPlayListener(listener)
        listeners.remove(listener)
    }

    fun onPlayStart(text: String) {
        listeners.forEach { it.onPlayStart(text) }
    }

    fun onPlayEnd(text: String) {
        listeners.forEach { it.onPlayEnd(text) }
    }
}

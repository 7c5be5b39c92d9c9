/*
 * Handles messages on the given looper, passing msg.obj to
 * VehicleTTSFileCacheManager.checkAndRefreshToken only when what is 0x666.
 */
package com.cytavel.vehicle.tts

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class TtsRetryHandler constructor(looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        if (msg.what == 0x666) {
            // A null or non-Int obj falls back to 3.
            VehicleTTSFileCacheManager.checkAndRefreshToken(msg.obj as? Int ?: 3)
        }
    }

}

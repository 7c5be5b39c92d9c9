/*
 * Handles started intents only, since binding returns null: pause, resume, or speak a serialized
 * TtsMsg through AMapNaviManager. A speak request with type 1 is skipped while navigation TTS is
 * playing; other types, default 2, always speak. Anything thrown while speaking is ignored, and
 * the service always asks to be restarted.
 */
package com.cytavel.vehicle.middle.tts.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.amap.api.navi.AMapNavi
import com.cytavel.vehicle.middle.tts.AMapNaviManager
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.tts.VehicleTTSHookManager

class TTSService : Service() {

    /**
     * Reads the hook manager's default state when the instance is constructed, ignoring any
     * exception.
     */
    init {
        try {
            VehicleTTSHookManager.DEFAULT_TTS_STATE
        } catch (e: Exception) {
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.cytavel.ecodriver.tts_pause" -> AMapNaviManager.pause()
            "com.cytavel.ecodriver.tts_resume" -> AMapNaviManager.resume()
            "com.cytavel.ecodriver.tts" -> {
                intent.run {
                    // type 1: skip when TTS is already playing
                    val type = getIntExtra("key_type", 2)
                    val msg = getSerializableExtra("key_tts")
                    if (type == 1 && AMapNavi.isTtsPlaying()) {
                        // Leaves only the run block, so START_STICKY is still returned below.
                        return@run
                    }
                    // Extras that are not a TtsMsg are ignored without notice.
                    if (msg is TtsMsg) {
                        try {
                            val callback = msg.onFinishedCallback
                            // Wraps the existing callback and passes each result through
                            // unchanged.
                            msg.onFinishedCallback = { success -> callback?.invoke(success) }
                            AMapNaviManager.speak(this@TTSService, msg)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            else -> Unit
        }

        return Service.START_STICKY
    }
}

/*
 * Requests and abandons transient, duck-allowed audio focus for speech with navigation-guidance
 * attributes. It uses AudioFocusRequest on API 26 and above and the older listener-based calls
 * below that. VehicleSystemTTS calls both methods from its main-looper handler. Exceptions are
 * swallowed, and focus changes are ignored.
 */
package com.cytavel.vehicle.tts

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.MainThread
import com.blankj.utilcode.util.Utils

internal object VehicleTTSAudioFocusManager : AudioManager.OnAudioFocusChangeListener {
    /**
     * Null when the service cannot be cast to AudioManager; every call on it is then skipped.
     */
    private val mAudioManager by lazy { Utils.getApp().getSystemService(Context.AUDIO_SERVICE) as? AudioManager }
    private val mAudioAttributes by lazy {
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
    }

    @MainThread
    fun abandonAudioFocus() {
        try {
            if (26 <= Build.VERSION.SDK_INT) {
                // A new request with the same settings is built each time rather than reusing the
                // one passed to requestAudioFocus.
                val afr = AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(mAudioAttributes)
                    .setOnAudioFocusChangeListener(this)
                    .build()
                mAudioManager?.abandonAudioFocusRequest(afr)
            } else {
                mAudioManager?.abandonAudioFocus(this)
            }
        } catch (_: java.lang.Exception) {
        }
    }

    @MainThread
    fun requestAudioFocus(): Int? {
        return try {
            if (26 <= Build.VERSION.SDK_INT) {
                val afr = AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(mAudioAttributes)
                    .setOnAudioFocusChangeListener(this)
                    .build()
                mAudioManager?.requestAudioFocus(afr)
            } else {
                // Before API 26 the request names STREAM_MUSIC with the same transient
                // duck-allowed gain.
                mAudioManager?.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            }
        } catch (e: Exception) {
            AudioManager.AUDIOFOCUS_NONE
        }
    }

    //无需处理
    override fun onAudioFocusChange(focusChange: Int) {
    }
}

/*
 * Holds one process-wide AudioManager and a transient-gain focus request so that voice recording
 * can take audio focus. init must run before requestAudioFocus, abandonAudioFocus or isLowVolume;
 * until then the focus calls do nothing and isLowVolume returns false. On API 26 and above, one
 * AudioFocusRequest is built lazily and then reused, so request and abandon both use the same
 * object. Below API 26, the shared listener identifies the request instead. Focus changes are only
 * logged.
 */
package com.cytavel.hitch.business.im.voice

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.cytavel.publicbundle.logger.Logger

object HitchAudioManagerHelper {
    private var audioManager: AudioManager? = null
    private var focusRequest: AudioFocusRequest? = null
    private const val TAG = "HitchAudioFocusManager"

    fun init(context: Context) {
        // The service is fetched again on every call. The cast to a nullable type leaves
        // audioManager null instead of throwing if no service is returned.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    fun requestAudioFocus(){
        if (Build.VERSION.SDK_INT >= 26) {
            if (focusRequest == null) {
                // The request is built once and kept, because abandonAudioFocusRequest must
                // receive the same request object that was passed to requestAudioFocus.
                focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build()
            }

            val request = focusRequest

            if (request != null) {
                audioManager?.requestAudioFocus(request)
            }
        } else {
            audioManager?.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
    }

    /**
     * 关闭音频焦点：
     */
    fun abandonAudioFocus(){
        if (Build.VERSION.SDK_INT >= 26) {
            if (focusRequest == null) {
                // This is the same lazy build as in requestAudioFocus, so abandoning focus before
                // any request still has an object to pass.
                focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build()
            }

            val request = focusRequest

            if (request != null) {
                audioManager?.abandonAudioFocusRequest(request)
            }
        } else {
            audioManager?.abandonAudioFocus(focusChangeListener)
        }
    }

    /**
     * 判断媒体音量是否低于最大音量的10%
     */
    fun isLowVolume(): Boolean {
        val currentVolume: Int =
            audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        val maxVolume: Int =
            audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        // Compares against a tenth of the maximum as a float. With a maximum of 15 the threshold
        // is 1.5, so a volume of 1 counts as low and 2 does not. With no manager both sides are 0,
        // so the result is false.
        return currentVolume < maxVolume * 0.1f
    }
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener {
        onAudioFocusChange(it)
    }
    private fun onAudioFocusChange(focusChange: Int) {
        var str: String? = ""
        // Codes not listed here, such as a transient gain, return before anything is logged.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                str = "audioFocusChangeListener-gain"
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                str = "audioFocusChangeListener-loss"
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                str = "audioFocusChangeListener-loss_transient or loss_transient_can_duck"
            }
            else -> return
        }

        Logger.e(TAG, str)
    }
}

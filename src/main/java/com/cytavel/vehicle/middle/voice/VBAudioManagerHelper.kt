/*
 * Keeps one process-wide AudioManager and a transient focus request so voice playback can take and
 * release audio focus around a broadcast. initAudioManager must run first; until then every call
 * is a no-op and isVoiceLess returns false. On Android O and later, request and abandon share one
 * lazily built AudioFocusRequest. On older versions the same listener is passed directly, and it
 * only logs focus changes.
 */
package com.cytavel.vehicle.middle.voice

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.cytavel.publicbundle.logger.Logger

object VBAudioManagerHelper {

    private const val TAG = "VBAudioFocusManager"

    private var mAudioManager: AudioManager? = null

    /**
     * Built on first use by either requestAudioFocus or abandonAudioFocus and then reused, so the
     * release refers to the same request object.
     */
    private var mAudioFocusRequest: AudioFocusRequest? = null

    /**
     * 语音播报获取焦点监听
     */
    private val audioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Logger.d(TAG, "audioFocusChangeListener-gain")
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Logger.d(TAG, "audioFocusChangeListener-loss")
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    Logger.d(
                        TAG,
                        "audioFocusChangeListener-loss_transient or loss_transient_can_duck"
                    )
                }
                else -> {
                }
            }
        }

    /**
     * 释放获取焦点
     */
    fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioFocusRequest == null) {
                mAudioFocusRequest =
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener).build()
            }
            mAudioFocusRequest?.apply {
                mAudioManager?.abandonAudioFocusRequest(this)
            }
        } else {
            mAudioManager?.abandonAudioFocus(audioFocusChangeListener)
        }
    }

    /**
     * 初始化AudioManager
     * @param context Context
     */
    fun initAudioManager(context: Context) {
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * 音量过小
     * @return Boolean
     */
    fun isVoiceLess(): Boolean {
        // A missing AudioManager yields 0 for both values, and 0 < 0 is false.
        val volume = mAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        val maxVolume = mAudioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        // Below ten percent of the music stream maximum counts as too quiet; with a maximum of 15
        // the limit is 1.5, so volume 1 is too quiet and 2 is not.
        return volume < maxVolume * 0.1f
    }

    /**
     * 语音播报请求获取焦点
     */
    fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioFocusRequest == null) {
                mAudioFocusRequest =
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener).build()
            }
            mAudioFocusRequest?.apply {
                mAudioManager?.requestAudioFocus(this)
            }
        } else {
            mAudioManager?.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
    }

}

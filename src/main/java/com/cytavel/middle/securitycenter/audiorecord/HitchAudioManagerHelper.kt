package com.cytavel.middle.securitycenter.audiorecord

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.cytavel.publicbundle.logger.Logger

/**
 * Call init before anything else. Until then audioManager is null and every request and abandon
 * does nothing.
 */
internal object HitchAudioManagerHelper {

    private const val logTag = "HitchAudioFocusManager"
    private var audioManager: AudioManager? = null

    /**
     * Receives every focus change code, including ones that are not logged.
     */
    var focusChangeCallback: ((Int) -> Unit)? = null

    private fun onAudioFocusChanged(focusChange: Int) {
        val focusChangeDesc = when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS ->
                "audioFocusChangeListener-loss"
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->
                "audioFocusChangeListener-loss_transient or loss_transient_can_duck"
            AudioManager.AUDIOFOCUS_GAIN ->
                "audioFocusChangeListener-gain"
            else -> null
        }
        // Only loss, transient loss and gain are logged.
        focusChangeDesc?.let { Logger.e(logTag, it) }

        focusChangeCallback?.invoke(focusChange)
    }

    /**
     * Listeners are kept as fields so the same instances are passed on every call.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { onAudioFocusChanged(it) }
    private val focusLogListener = AudioManager.OnAudioFocusChangeListener { logFocusChange(it) }


    private fun logFocusChange(focusChange: Int) {
        val focusChangeDesc = when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS ->
                "audioFocusChangeListener-loss"
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->
                "audioFocusChangeListener-loss_transient or loss_transient_can_duck"
            AudioManager.AUDIOFOCUS_GAIN ->
                "audioFocusChangeListener-gain"
            else -> return
        }
        Logger.e(logTag, focusChangeDesc)
    }

    /**
     * Built once and reused. Whichever of requestFocus or abandonFocus runs first builds it,
     * and both give it focusChangeListener.
     */
    private var focusRequest: AudioFocusRequest? = null //记录焦点申请请求信息

    fun init(context: Context) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    fun requestFocus() {
        // Android O and above use AudioFocusRequest, and older versions use the stream-based API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest == null) {
                focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build()
            }
            focusRequest?.let { audioManager?.requestAudioFocus(it) }
        } else {
            audioManager?.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            )
        }
    }

    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest == null) {
                focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(focusChangeListener).build()
            }
            // The request passed here is the same cached object that requestFocus used.
            focusRequest?.let { audioManager?.abandonAudioFocusRequest(it) }
        } else {
            audioManager?.abandonAudioFocus(focusChangeListener)
        }
    }
}

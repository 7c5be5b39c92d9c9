/*
 * Plays one audio file at a time through a single reused MediaPlayer, and sends hook callbacks and
 * audio focus changes through a main-looper Handler. play marks the previous text as ended and
 * records the new one, then resets the player and prepares it asynchronously. When preparation
 * finishes, the prepared listener starts playback and requests focus. Completion, errors and stop
 * reset the player, post an end message and abandon focus. If a reset fails, the player is
 * released, so buildPlayer creates a new one next time. cText is the shared state that the end
 * message reports to VehicleTTSHookManager before replacing it.
 */
package com.cytavel.vehicle.tts

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.MainThread
import java.io.File

/**
 * 播放TTS音频
 * @see TTSMediaPlayer.play
 */
internal object TTSMediaPlayer {

    /**
     * 当前播报文本
     */
    @JvmField
    var cText: String? = null

    /**
     * Set to null by releasePlayer, so the next play builds a fresh instance.
     */
    private var mMediaPlayer: MediaPlayer? = null

    private val mHandler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    REQUEST_AUDIO_FOCUS_MSG_WHAT -> VehicleTTSAudioFocusManager.requestAudioFocus()
                    ABANDON_AUDIO_FOCUS_MSG_WHAT -> VehicleTTSAudioFocusManager.abandonAudioFocus()
                    MSG_WHAT_TTS_PLAY_START -> {
                        TTSMediaPlayer.cText?.apply { VehicleTTSHookManager.onPlayStart(this) }
                    }
                    // Ends the current text, then adopts msg.obj as the new current text. For
                    // example, playing B while A is current reports A as ended and makes B
                    // current. The start message posted later from onPrepared therefore reports B.
                    MSG_WHAT_TTS_PLAY_END -> {
                        TTSMediaPlayer.cText?.apply {
                            VehicleTTSHookManager.onPlayEnd(this)
                            TTSMediaPlayer.cText=null
                        }
                        (msg.obj as? String)?.apply {
                            TTSMediaPlayer.cText = this
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求音频焦点
     */
    private const val REQUEST_AUDIO_FOCUS_MSG_WHAT = 2457

    /**
     * 放弃音频焦点
     */
    private const val ABANDON_AUDIO_FOCUS_MSG_WHAT = 2184

    /**
     * 音频播放开始
     */
    private const val MSG_WHAT_TTS_PLAY_START = 1911

    /**
     * 音频播放结束
     */
    private const val MSG_WHAT_TTS_PLAY_END = 1638

    @MainThread
    private fun buildPlayer(): MediaPlayer? {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer()
            }
        } catch (e: Exception) {
            mMediaPlayer = null
            Ubt.ubt("vehicle_tts_error", Constants.MEDIA_PLAYER_TTS_PLAYER_ERROR, mapOf("msg" to (e.message ?: "")))
        }
        return mMediaPlayer
    }

    private fun handleAudioFocus(msgWhat: Int) {
        // Drops any pending focus change, so rapid play and stop calls collapse to the latest
        // request or abandon.
        mHandler.removeMessages(ABANDON_AUDIO_FOCUS_MSG_WHAT)
        mHandler.removeMessages(REQUEST_AUDIO_FOCUS_MSG_WHAT)
        mHandler.sendEmptyMessage(msgWhat)
    }

    @MainThread
    private fun playerSettings(mediaPlayer: MediaPlayer?) {
        try {
            mediaPlayer?.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            mediaPlayer?.setVolume(1f, 1f)
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer?.setOnErrorListener { mp, what, extra ->
                resetPlayer(mp)
                Ubt.ubt("vehicle_tts_error", Constants.MEDIA_PLAYER_TTS_PLAYER_ERROR, mapOf("extra" to extra.toString(), "what" to what.toString()))
                true
            }
            // Start is posted before mp.start(), and releasePlayer posts an end if start throws,
            // so the hook still gets a matching end.
            mediaPlayer?.setOnPreparedListener { mp ->
                mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_START)
                try {
                    mp.start()
                    handleAudioFocus(REQUEST_AUDIO_FOCUS_MSG_WHAT)
                } catch (e: Exception) {
                    releasePlayer()
                }
            }
            mediaPlayer?.setOnCompletionListener {
                resetPlayer(it)
            }
        } catch (e: Exception) {
            Ubt.ubt("vehicle_tts_error", Constants.MEDIA_PLAYER_TTS_PLAYER_ERROR, mapOf("msg" to (e.message ?: "")))
        }
    }

    @MainThread
    private fun releasePlayer() {
        try {
            // End is posted before release, so the current text is reported as ended even if
            // release throws.
            mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
            mMediaPlayer?.release()
        } catch (e: Exception) {
        }
        mMediaPlayer = null
    }

    @MainThread
    private fun resetPlayer(mediaPlayer: MediaPlayer) {
        try {
            mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
            mediaPlayer.reset()
        } catch (e: Exception) {
            releasePlayer()
        }
        // Runs even when reset failed and the player was released, so focus is still abandoned.
        handleAudioFocus(ABANDON_AUDIO_FOCUS_MSG_WHAT)
    }

    @MainThread
    fun play(text: String, file: File) {
        try {
            // Posting the text as msg.obj ends the previous text and makes this one current before
            // any start message can arrive.
            mHandler.sendMessage(Message.obtain().apply {
                what = MSG_WHAT_TTS_PLAY_END
                obj = text
            })
            if (file.exists()) {
                buildPlayer()?.apply {
                    if (isPlaying) {
                        stop()
                    }
                    // reset returns the player to the idle state that setDataSource requires.
                    reset()
                    playerSettings(this)
                    setDataSource(file.absolutePath)
                    prepareAsync()
                }
            } else {
                // A missing file still posts an end, so the text recorded just above is reported
                // as ended and cleared.
                mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
            }
        } catch (e: Exception) {
            Ubt.ubt("vehicle_tts_error", Constants.MEDIA_PLAYER_TTS_PLAYER_ERROR, mapOf("msg" to (e.message ?: "")))
            releasePlayer()
        }
    }

    @MainThread
    fun stop() {
        try {
            mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
            mMediaPlayer?.let {
                if (it.isPlaying) {
                    it.stop()
                }
                resetPlayer(it)
            }
        } catch (e: Exception) {
            releasePlayer()
        } finally {
            // Runs in finally, so focus is abandoned even when stopping throws.
            handleAudioFocus(ABANDON_AUDIO_FOCUS_MSG_WHAT)
        }
    }

}

/*
 * Wraps the Android system text-to-speech engine in a singleton that speaks Chinese text with
 * navigation-guidance audio attributes. Loading the object starts initialization: a main-scope
 * coroutine builds the engine, registers this object as the progress listener and sets the
 * language, and an engine that cannot speak Chinese is shut down. A one-shot latch is released
 * once this finishes, so get() can block a worker thread until support is known. Utterance
 * callbacks, stop() and tts() all post messages to a main-looper handler. That handler requests or
 * abandons audio focus, and reports start and end of the current text to VehicleTTSHookManager.
 */
package com.cytavel.vehicle.tts

import android.app.Application
import android.media.AudioAttributes
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.blankj.utilcode.util.Utils
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal object VehicleSystemTTS : UtteranceProgressListener(), IVehicleTTS {

    /**
     * These what-codes are only compared with each other in TtsHandler, so they just need to be
     * distinct.
     */
    private const val ABANDON_AUDIO_FOCUS_MSG_WHAT = 2184
    private const val REQUEST_AUDIO_FOCUS_MSG_WHAT = 2457
    private const val MSG_WHAT_TTS_PLAY_END = 1638
    private const val MSG_WHAT_TTS_PLAY_START = 1911

    /**
     * Main-dispatcher scope, so the code after withContext in initTTS assigns the fields on the
     * main thread.
     */
    private val mMainScope by lazy { MainScope() }

    @Volatile
    private var mSystemTTS: TextToSpeech? = null
    @Volatile
    private var mSupport: Boolean = false
    /**
     * Count of one, released once: immediately when no Application is available, otherwise at the
     * end of the init coroutine whether or not the engine worked.
     */
    private val mCountDownLatch by lazy { CountDownLatch(1) }

    init {
        // A failure to obtain the application counts as no context, so the latch is released at
        // once and get() returns false instead of blocking.
        val context: Application? = try {
            Utils.getApp()
        } catch (ignore: Exception) {
            null
        }
        if (context != null) {
            initTTS(context)
        } else {
            mCountDownLatch.countDown()
        }
    }

    private val mHandler by lazy { TtsHandler(Looper.getMainLooper()) }

    /**
     * Clearing both pending focus messages means only the latest one runs. For example, onStart
     * quickly followed by onDone leaves just the abandon.
     */
    private fun handleAudioFocus(msgWhat: Int) {
        mHandler.removeMessages(ABANDON_AUDIO_FOCUS_MSG_WHAT)
        mHandler.removeMessages(REQUEST_AUDIO_FOCUS_MSG_WHAT)
        mHandler.sendEmptyMessage(msgWhat)
    }

    /**
     * Resumes with the engine, or null, and whether Chinese is usable. Any failure resumes with
     * false.
     */
    private suspend fun initSystemTTS(application: Application): Pair<TextToSpeech?, Boolean> = suspendCancellableCoroutine { cont ->
        var tts: TextToSpeech? = null
        try {
            tts = TextToSpeech(application) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        tts?.setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build()
                        )
                        tts?.setOnUtteranceProgressListener(VehicleSystemTTS)
                        // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED count as unsupported, so a
                        // result such as LANG_COUNTRY_AVAILABLE still counts as support.
                        val result = tts?.setLanguage(Locale.CHINESE)
                        cont.resume(Pair(tts, result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED))
                    } catch (ignore: Exception) {
                        cont.resume(Pair(tts, false))
                    }
                } else cont.resume(Pair(tts, false))
            }
        } catch (ignore: Exception) {
            cont.resume(Pair(null, false))
        }
    }

    private fun initTTS(application: Application) {
        mMainScope.launch {
            // Exceptions become null, which leaves mSystemTTS null and mSupport false, so
            // support() stays false.
            val pair = withContext(Dispatchers.IO) {
                try {
                    initSystemTTS(application)
                } catch (ignore: Exception) {
                    null
                }
            }
            if (pair != null) {
                mSystemTTS = pair.first
                mSupport = pair.second
                // An engine that was created but cannot speak Chinese is released, and mSystemTTS
                // is set back to null.
                if (mSystemTTS != null && !mSupport) shutdown()
            }
            mCountDownLatch.countDown()
        }
    }

    private fun shutdown() {
        try {
            mSystemTTS?.shutdown()
        } catch (ignore: java.lang.Exception) {
        }
        mSystemTTS = null
    }

    /**
     * Blocks until initialization ends. The latch is released on the main dispatcher, so calling
     * this on the main thread while init is pending would never return.
     */
    @WorkerThread
    fun get(): Boolean {
        try {
            mCountDownLatch.await()
        } catch (ignore: Exception) {
        }
        return mSystemTTS != null && mSupport
    }

    /**
     * Progress callbacks may arrive off the main thread, so focus changes and notifications are
     * posted to the main-looper handler.
     */
    override fun onDone(utteranceId: String?) {
        handleAudioFocus(ABANDON_AUDIO_FOCUS_MSG_WHAT)
        mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
        handleAudioFocus(ABANDON_AUDIO_FOCUS_MSG_WHAT)
        mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
        Ubt.ubt("vehicle_tts_error", "40101", mapOf("code" to errorCode.toString()))
    }

    @Deprecated("Deprecated in Java", ReplaceWith("Unit"))
    override fun onError(utteranceId: String?) {
        //不做处理
    }

    /**
     * Focus is requested only when speech actually begins, not when tts() is called.
     */
    override fun onStart(utteranceId: String?) {
        handleAudioFocus(REQUEST_AUDIO_FOCUS_MSG_WHAT)
        mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_START)
    }

    @MainThread
    override fun stop() {
        try {
            // The engine is stopped only while speaking. The finally block still abandons focus
            // and posts an end notice when nothing was playing or stop threw.
            if (support() && mSystemTTS?.isSpeaking == true) mSystemTTS?.stop()
        } catch (_: Exception) {
        } finally {
            handleAudioFocus(ABANDON_AUDIO_FOCUS_MSG_WHAT)
            mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
        }
    }

    @MainThread
    override fun support(): Boolean = mSystemTTS != null && mSupport

    @MainThread
    override fun tts(text: String) {
        try {
            // Sent first: the handler ends the previous text and makes this one current. Example:
            // cText "A", tts("B") gives onPlayEnd("A") and cText "B"; onStart then reports "B",
            // and onDone ends "B".
            val msgEnd = Message.obtain()
            msgEnd.what = MSG_WHAT_TTS_PLAY_END
            msgEnd.obj = text
            mHandler.sendMessage(msgEnd)

            Ubt.ubt("vehicle_tts_play", "1")

            if (support()) {
                val systemTTS = mSystemTTS
                // QUEUE_FLUSH drops anything still queued, and the text doubles as the utterance
                // id. On failure the extra end message ends this text at once.
                if (systemTTS != null && systemTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null, text) != TextToSpeech.SUCCESS) {
                    mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
                }
            } else {
                mHandler.sendEmptyMessage(MSG_WHAT_TTS_PLAY_END)
            }
        } catch (e: Exception) {
            Ubt.ubt("vehicle_tts_error", "40101", mapOf("msg" to e.message.orEmpty()))
        }
    }

    /**
     * Text whose playback is in progress. It is read and written only in TtsHandler on the main
     * looper.
     */
    private var cText: String? = null

    private class TtsHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Reports the end of the current text once and clears it, so repeated end messages
                // do nothing. A message carrying text then makes that text current.
                MSG_WHAT_TTS_PLAY_END -> {
                    cText?.let {
                        VehicleTTSHookManager.onPlayEnd(it)
                        cText = null
                    }
                    (msg.obj as? String)?.let {
                        cText = it
                    }
                }

                // Start is reported only when tts() has set a current text.
                MSG_WHAT_TTS_PLAY_START -> {
                    cText?.let { VehicleTTSHookManager.onPlayStart(it) }
                }

                REQUEST_AUDIO_FOCUS_MSG_WHAT -> {
                    VehicleTTSAudioFocusManager.requestAudioFocus()
                }

                ABANDON_AUDIO_FOCUS_MSG_WHAT -> {
                    VehicleTTSAudioFocusManager.abandonAudioFocus()
                }
            }
        }
    }
}

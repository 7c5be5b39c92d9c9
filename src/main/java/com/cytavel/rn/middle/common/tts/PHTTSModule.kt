/*
 * Bridges React Native JavaScript calls to the vehicle TTS service. Each React method turns its
 * arguments into a TtsMsg or a query, passes it to TTSServiceManager with the host Android
 * context, and then settles the JS promise. Status queries get their answer through a service
 * callback, which is moved onto the JS queue thread before the promise resolves. All promise
 * settling and event emitting goes through wrappers that discard exceptions, and a failed speak
 * also emits a TTSError event.
 */
package com.cytavel.rn.middle.common.tts

import androidx.annotation.Keep
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager

@Keep
class PHTTSModule(private val reactContext: ReactApplicationContext) : 
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val MODULE_NAME = "PHTTS"
        private const val EVENT_TTS_COMPLETE = "TTSComplete"
        private const val EVENT_TTS_ERROR = "TTSError"
        
        private const val PRIORITY_HIGH = 0
        private const val PRIORITY_NORMAL = 1
    }

    override fun getName(): String = MODULE_NAME
    /**
     * Maps the numeric priority from JS to the string TtsMsg takes; any value other than 0 or 1,
     * such as 5, falls back to "normal".
     */
    private fun convertPriority(priority: Int): String {
        return when (priority) {
            PRIORITY_HIGH -> "high"
            PRIORITY_NORMAL -> "normal"
            else -> "normal" 
        }
    }

    /**
     * Left empty so a JS NativeEventEmitter can subscribe to this module; the listener bookkeeping
     * stays on the JS side.
     */
    @ReactMethod
    fun addListener(eventName: String) {
    }

    @ReactMethod
    fun removeListeners(count: Int) {
    }

    @ReactMethod
    fun speak(text: String, options: ReadableMap?, promise: Promise) {
        try {
            // Each option is read only when its key is present, so a null map or a missing key
            // gives the default: interrupt true, priority 1 (normal), clearAll false, userBind
            // false and no cancelId.
            val interrupt = options?.takeIf { it.hasKey("interrupt") }?.getBoolean("interrupt") ?: true
            val priority = options?.takeIf { it.hasKey("priority") }?.getInt("priority") ?: 1
            val clearAll = options?.takeIf { it.hasKey("clearAll") }?.getBoolean("clearAll") ?: false
            val cancelId = options?.takeIf { it.hasKey("cancelId") }?.getString("cancelId")
            val userBind = options?.takeIf { it.hasKey("userBind") }?.getBoolean("userBind") ?: false
            
            val ttsMsg = TtsMsg(
                text = text,
                priority = convertPriority(priority),
                interrupt = interrupt,
                clearAll = clearAll
            )
            
            // Only attached when a cancelId is given; this is the same string that cancel and
            // isTtsPlayingByCancelId later pass to the service.
            cancelId?.let {
                ttsMsg.extend = hashMapOf<String, Any>("cancelId" to it)
            }
            TTSServiceManager.playTTS(
                context = reactContext.baseContext,
                msg = ttsMsg,
                userBind = userBind
            )
            
            // Resolves with null as soon as playTTS returns, not when the speech finishes.
            safeResolve(promise, null)
            
        } catch (e: Throwable) {
            // Besides rejecting, emits TTSError with code -1 so that event listeners learn of the
            // failure even if nothing awaits the promise.
            safeReject(promise, "TTS_ERROR", "Failed to play TTS: ${e.message}", e)
            val params = Arguments.createMap().apply {
                putInt("code", -1)
                putString("message", e.message ?: "Unknown error")
            }
            safeSendEvent(EVENT_TTS_ERROR, params)
        }
    }

    @ReactMethod
    fun stop(clearAll: Boolean?, promise: Promise) {
        try {
            // Stopping is sent as a playTTS request with empty text, high priority and interrupt
            // set; a null clearAll from JS becomes false, and userBind is true, unlike speak's
            // default.
            TTSServiceManager.playTTS(
                context = reactContext.baseContext,
                msg = TtsMsg(
                    text = "",
                    priority = "high",
                    interrupt = true,
                    clearAll = clearAll ?: false
                ),
                userBind = true
            )
            
            safeResolve(promise, null)
            
        } catch (e: Throwable) {
            safeReject(promise, "TTS_ERROR", "Failed to stop TTS: ${e.message}", e)
        }
    }

    @ReactMethod
    fun cancel(cancelId: String, promise: Promise) {
        try {
            TTSServiceManager.removeTTSByCancelId(reactContext.baseContext, cancelId)
            
            safeResolve(promise, null)
            
        } catch (e: Throwable) {
            safeReject(promise, "TTS_ERROR", "Failed to cancel TTS: ${e.message}", e)
        }
    }

    @ReactMethod
    fun isPlaying(promise: Promise) {
        try {
            // The callback may run later on another thread, so the result is posted to the JS
            // queue thread, and the promise is rejected if posting throws; the outer catch handles
            // failures from the isTtsPlaying call itself.
            TTSServiceManager.isTtsPlaying(reactContext.baseContext, true) { isPlaying ->
                runCatching {
                    reactContext.runOnJSQueueThread {
                        safeResolve(promise, isPlaying)
                    }
                }.onFailure { e ->
                    safeReject(promise, "TTS_ERROR", "Failed to check TTS status: ${e.message}", e)
                }
            }
        } catch (e: Throwable) {
            safeReject(promise, "TTS_ERROR", "Failed to check TTS status: ${e.message}", e)
        }
    }

    @ReactMethod
    fun isTtsPlayingByCancelId(cancelId: String, promise: Promise) {
        try {
            // Follows the same callback and thread hand-off as isPlaying, keyed by the cancelId
            // given to speak.
            TTSServiceManager.isTtsPlayingByCancelId(reactContext.baseContext, cancelId) { isPlaying ->
                runCatching {
                    reactContext.runOnJSQueueThread {
                        safeResolve(promise, isPlaying)
                    }
                }.onFailure { e ->
                    safeReject(promise, "TTS_ERROR", "Failed to check TTS status by cancelId: ${e.message}", e)
                }
            }
        } catch (e: Throwable) {
            safeReject(promise, "TTS_ERROR", "Failed to check TTS status by cancelId: ${e.message}", e)
        }
    }

    /**
     * runCatching discards anything thrown while settling the promise, so an error here never
     * escapes into the catch blocks or service callbacks that call these wrappers.
     */
    private fun safeReject(promise: Promise, code: String, message: String, throwable: Throwable) {
        runCatching {
            promise.reject(code, message, throwable)
        }
    }

    private fun safeResolve(promise: Promise, value: Any?) {
        runCatching {
            promise.resolve(value)
        }
    }

    /**
     * Any exception from emitting is dropped in the same way, so a failed event never hides
     * speak's rejection.
     */
    private fun safeSendEvent(eventName: String, params: WritableMap) {
        runCatching {
            reactContext.emitDeviceEvent(eventName, params)
        }
    }
}

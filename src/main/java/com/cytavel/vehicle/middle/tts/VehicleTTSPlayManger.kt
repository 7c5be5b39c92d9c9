/*
 * Tracks which TTS message is playing and reports its outcome to the content provider at
 * "<packageName>.ack.provider". begin stores spoken messages keyed by text hash, and end(text)
 * later removes and acknowledges them; end(msg) acknowledges directly. cPlayTTS records the
 * current msgId and cancelId under the class lock; the getters read them and playbackInterrupted()
 * clears them. Reports hop to the main thread, because application resolves only there, and then
 * insert on the IO dispatcher.
 */
package com.cytavel.vehicle.middle.tts

import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Looper
import androidx.annotation.MainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import java.util.concurrent.ConcurrentHashMap

object VehicleTTSPlayManger {

    /**
     * Keyed by text.hashCode() as a string, so a later message with the same text replaces the
     * earlier entry.
     */
    private val mPlayTTSMap by lazy {
        ConcurrentHashMap<String, TtsMsg>()
    }

    /**
     * Volatile, and also read and written inside synchronized blocks on the class.
     */
    @Volatile
    private var cMsgIdValue: String? = null

    @Volatile
    private var cCancelIdValue: String? = null

    fun begin(msg: TtsMsg) {
        mPlayTTSMap[msg.text.hashCode().toString()] = msg
    }

    /**
     * 记录当前播报的 msgId 与 cancelId
     */
    fun cPlayTTS(msg: TtsMsg) {
        synchronized(VehicleTTSPlayManger::class.java) {
            // If extend is missing or a value is not a String, the id becomes null.
            cMsgIdValue = msg.extend?.get(
                "msgId"
            ) as? String
            cCancelIdValue = msg.extend?.get(
                "cancelId"
            ) as? String
        }
    }

    fun end(msg: TtsMsg) {
        // ack reads application, which resolves only on the main thread, so the call is posted to
        // Dispatchers.Main.
        Dispatchers.Main.asExecutor().execute {
            ack(msg)
        }
    }

    fun getCMsgId(): String? {
        synchronized(VehicleTTSPlayManger::class.java) {
            return cMsgIdValue
        }
    }

    fun getCancelId(): String? {
        synchronized(VehicleTTSPlayManger::class.java) {
            return cCancelIdValue
        }
    }

    /**
     * Sends the interrupted report with reason "1" and source "1", and only for a non-empty msgId.
     */
    fun playbackInterrupted(msg: TtsMsg) {
        (msg.extend?.get(
            "msgId"
        ) as? String)?.let { msgIdValue ->
            if (msgIdValue.isNotEmpty()) {
                Dispatchers.Main.asExecutor().execute {
                    ubt(
                        "hitch_voice_broadcast_interrupted",
                        TYPE_HITCH,
                        mapOf(
                            "interruptedReason" to "1",
                            "source" to "1",
                            "msgId" to msgIdValue
                        )
                    )
                }
            }
        }
    }

    /**
     * Sends the broadcast report with source "3", without the provider ack that ack() performs.
     */
    fun triggeredSuccessfully(msg: TtsMsg) {
        (msg.extend?.get(
            "msgId"
        ) as? String)?.let { msgIdValue ->
            if (msgIdValue.isNotEmpty()) {
                Dispatchers.Main.asExecutor().execute {
                    ubt(
                        "hitch_voice_broadcast",
                        TYPE_HITCH,
                        mapOf(
                            "source" to "3",
                            "msgId" to msgIdValue
                        )
                    )
                }
            }
        }
    }

    fun end(text: String) {
        // Acknowledges only a message that begin stored. cancelId is cleared in every case, but
        // the current msgId is kept.
        mPlayTTSMap.remove(
            text.hashCode().toString()
        )?.let { msg ->
            Dispatchers.Main.asExecutor().execute {
                ack(msg)
            }
        }
        synchronized(VehicleTTSPlayManger::class.java) {
            cCancelIdValue = null
        }
    }

    /**
     * Uses reason "2" and source "3". The caller supplies the msgId directly rather than a
     * message.
     */
    fun playbackInterrupted(msgId: String) {
        if (msgId.isNotEmpty()) {
            Dispatchers.Main.asExecutor().execute {
                ubt(
                    "hitch_voice_broadcast_interrupted",
                    TYPE_HITCH,
                    mapOf(
                        "interruptedReason" to "2",
                        "source" to "3",
                        "msgId" to msgId
                    )
                )
            }
        }
    }

    fun playbackInterrupted() {
        synchronized(VehicleTTSPlayManger::class.java) {
            // Reports the current msgId if it is non-empty. Both ids are then cleared even when
            // nothing was reported.
            cMsgIdValue?.let { msgIdValue ->
                if (msgIdValue.isNotEmpty()) {
                    Dispatchers.Main.asExecutor().execute {
                        ubt(
                            "hitch_voice_broadcast_interrupted",
                            TYPE_HITCH,
                            mapOf(
                                "interruptedReason" to "1",
                                "source" to "2",
                                "msgId" to msgIdValue
                            )
                        )
                    }
                }
            }
            cMsgIdValue = null
            cCancelIdValue = null
        }
    }

    @MainThread
    private fun ack(msg: TtsMsg) {
        // Acts only on a non-empty msgId. It makes two inserts: the "ack" path with the msgId, and
        // a "hitch_voice_broadcast" report with source "1".
        msg.extend?.let {
            it[
                "msgId"
            ] as? String
        }?.apply {
            if (isNotEmpty()) {
                application?.also { application ->
                    val msgIdValue = this
                    // Runs on the IO dispatcher. Exceptions, such as the provider being absent,
                    // are swallowed.
                    Dispatchers.IO.asExecutor().execute {
                        try {
                            application.contentResolver.insert(
                                Uri
                                    .Builder()
                                    .scheme(
                                        ContentResolver.SCHEME_CONTENT
                                    )
                                    .authority(
                                        "${application.packageName}.ack.provider"
                                    )
                                    .appendPath(
                                        "ack"
                                    )
                                    .build(),
                                ContentValues().apply {
                                    put(
                                        "msgId",
                                        msgIdValue
                                    )
                                }
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
                // Unlike the ack insert, this is sent through ubt, which carries pointId and
                // categoryId as query parameters.
                ubt(
                    "hitch_voice_broadcast",
                    TYPE_HITCH,
                    mapOf(
                        "source" to "1",
                        "msgId" to this
                    )
                )
            }
        }
    }

    private const val TYPE_HITCH = "hitch"

    @MainThread
    private fun ubt(
        pointId: String,
        categoryId: String,
        bizParams: Map<String, String> = emptyMap()
    ) {
        // Does nothing when application is null. Otherwise it inserts at the "ubt" path with
        // pointId and categoryId in the query.
        application?.also { application ->
            Dispatchers.IO.asExecutor().execute {
                try {
                    application
                        .contentResolver
                        .insert(
                            Uri
                                .Builder()
                                .scheme(
                                    ContentResolver.SCHEME_CONTENT
                                )
                                .authority(
                                    "${application.packageName}.ack.provider"
                                )
                                .appendPath(
                                    "ubt"
                                )
                                .appendQueryParameter(
                                    "pointId",
                                    pointId
                                )
                                .appendQueryParameter(
                                    "categoryId",
                                    categoryId
                                )
                                .build(),
                            ContentValues().apply {
                                // Each entry of bizParams becomes one column, with its key as the
                                // column name.
                                bizParams.keys.forEach {
                                    if (bizParams[it] != null) {
                                        put(
                                            it,
                                            bizParams[it]
                                        )
                                    }
                                }
                            }
                        )
                } catch (e: Exception) {
                }
            }
        }
    }

    @get:MainThread
    private val application by lazy {
        // lazy keeps its first result. A first access off the main thread therefore caches null
        // for the lifetime of this object.
        try {
            val uiThread = try {
                Looper.myLooper() == Looper.getMainLooper()
            } catch (e: Exception) {
                false
            }
            if (!uiThread) {
                return@lazy null
            }
            // Reaches the Application through reflection on ActivityThread.currentApplication. Any
            // exception yields null.
            Class
                .forName(
                    "android.app.ActivityThread"
                )
                .getMethod(
                    "currentApplication"
                )
                .invoke(
                    null
                ) as Application
        } catch (e: Exception) {
            null
        }
    }
}

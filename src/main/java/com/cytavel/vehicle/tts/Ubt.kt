/*
 * Reports analytics events on two paths. The first ubt writes each event as a content-provider
 * insert on an IO-dispatcher thread. It carries pointId and source in the URI query and the extra
 * map as ContentValues, and uses the lazily created application when no context is given. The
 * second ubt builds an event from a lambda and hands it to HiUBT's tracker. Exceptions raised
 * inside either path are swallowed, and refreshBaiduAccessTokenFailedEvent builds events for the
 * second path.
 */
package com.cytavel.vehicle.tts

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

internal object Ubt {

    private val application: Application by lazy {
        createApplication()
    }

    fun ubt(pointId: String, source: String, other: Map<String, String> = emptyMap(), context: Context?=null) {
        // Runs off the caller's thread, so main-thread callers such as TTSMediaPlayer do not wait
        // on the provider.
        Dispatchers.IO.asExecutor().execute {
            try {
                var ctx=context
                if(null==context){
                    ctx=application
                }
                ctx?.contentResolver?.let { contentResolver ->
                    contentResolver.insert(Uri.Builder().scheme("content").authority("${ctx.packageName}.tts.provider").appendQueryParameter("pointId", pointId).appendQueryParameter("source", source).build(), ContentValues().apply {
                        other.forEach {
                            put(it.key, it.value)
                        }
                        // Only vehicle_tts_play events get process_name, and only when it is
                        // non-empty.
                        if ("vehicle_tts_play" == pointId) {
                            val processName = VehicleMultiProcessUtils.processName(ctx)
                            if (!TextUtils.isEmpty(processName)) {
                                put("process_name",processName)
                            }
                        }
                    })
                }
            } catch (_: Exception) {
            }
        }
    }

    fun ubt(block: (() -> BasePointUbtEvent)){
        try {
            // block runs inside the try, so a failure while building the event is swallowed too.
            HiUBT.getInstance().track(block())
        } catch (_: Exception) {
        }
    }

}

/** A failed Baidu token refresh, sent as a vehicle_tts_error of source TOKEN_FAIL with the response's code and message. */
internal fun refreshBaiduAccessTokenFailedEvent(resp: HiResponse<*>): BasePointUbtEvent =
    BasePointUbtEvent("vehicle_tts_error", "hitch").apply {
        putBusinessInfo("source", Constants.TOKEN_FAIL)
        putBusinessInfo("code", resp.code.toString())
        putBusinessInfo("msg", resp.msg.orEmpty())
    }

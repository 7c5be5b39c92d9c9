/*
 * Builds one trace id of the user guid plus the current millis and caches it. getTraceId builds it
 * on first use, and it changes only when reloadTraceId runs again.
 */
package com.cytavel.map.location.amap.utils

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import java.util.UUID

/**
 * 格式： userguid_timestamp
 */
object HLAmapTraceIdManager {
    private var traceId: String? = null
    private var timestamp = 0L

    fun getTraceId(): String? {
        if (traceId == null) {
            reloadTraceId()
        }
        return traceId
    }

    fun reloadTraceId() {
        try {
            timestamp = System.currentTimeMillis()
            val userGuid = DBAccessor.getInstance().getUserInfoAccessor().userGuid
            // With no user guid, a random UUID is used, so the id then has no timestamp part.
            traceId = if (!TextUtils.isEmpty(userGuid)) {
                "${userGuid}_${timestamp}"
            } else {
                UUID.randomUUID().toString()
            }
        } catch (e: Exception) {
            // Any failure while reading the user falls back to millis plus an _E suffix, so
            // traceId is set on every reload path.
            traceId = System.currentTimeMillis().toString() + "_E"
            e.printStackTrace()
        }
    }
}

package com.cytavel.mapbundle

import java.util.UUID

/**
 * The map session id that map and recommend events carry; it stays the same until
 * refreshTraceID starts a new session.
 */
object HLMapTraceIdManager {
    @Volatile
    private var traceId: String = UUID.randomUUID().toString()

    @JvmStatic
    fun getTraceId(): String? = traceId

    @JvmStatic
    fun refreshTraceID() {
        traceId = UUID.randomUUID().toString()
    }
}

package com.cytavel.react.monitor.crash

import com.cytavel.react.utils.ShortId

/**
 * The session id of the crash reports: one per process, made on first use.
 */
object SSIDProvider {
    private val sessionId: String by lazy { ShortId.generate() }

    fun getSsid(): String = sessionId
}

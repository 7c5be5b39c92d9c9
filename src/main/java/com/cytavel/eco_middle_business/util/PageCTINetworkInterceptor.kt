/*
 * Registers itself with CTIManagerCenter as a network interceptor when the object is first
 * accessed, which happens on the first use of pageListeners. For each page event whose page name
 * has a listener, it calls that listener with the event and its response. Every event, with or
 * without a listener, is then passed on unchanged.
 */
package com.cytavel.eco_middle_business.util

import com.cytavel.networking.http.core.HiResponse
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.interceptor.Chain
import com.teldatro.cti.interceptor.Interceptor

internal object PageCTINetworkInterceptor : Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>> {

    /**
     * Keyed by page name, so each page holds one listener and a later put replaces the earlier
     * one.
     */
    val pageListeners = mutableMapOf<String, (CTIEvent, HiResponse<*>) -> Unit>()

    init {
        CTIManagerCenter.addNetworkInterceptor(this)
    }

    override fun intercept(chain: Chain<Pair<CTIEvent, HiResponse<CTIEvent>>>): Pair<CTIEvent, HiResponse<CTIEvent>> {
        val ctiEvent = chain.input.first
        if (ctiEvent !is CTIPageEvent) {
            return chain.proceed(chain.input)
        }
        val pageName = ctiEvent.pageName

        if (pageName == null) {
            return chain.proceed(chain.input)
        }

        pageListeners[pageName]?.invoke(chain.input.first, chain.input.second)

        return chain.proceed(chain.input)
    }

    fun removeListener(pageName: String) {
        pageListeners.remove(pageName)
    }
}

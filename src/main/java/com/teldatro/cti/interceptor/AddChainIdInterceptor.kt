/*
 * Fills in a missing or empty chainId on the incoming CTIEvent with a newly generated id, then
 * passes that same event on down the chain.
 */
package com.teldatro.cti.interceptor

import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.generateId

/**
 * 增加chainId,如果chainId不存在
 */
internal object AddChainIdInterceptor : Interceptor<CTIEvent> {

    override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
        return chain.run {
            val ctiEvent = input
            if (ctiEvent.chainId.isNullOrEmpty()) {
                ctiEvent.chainId = generateId()
            }
            proceed(ctiEvent)
        }
    }
}

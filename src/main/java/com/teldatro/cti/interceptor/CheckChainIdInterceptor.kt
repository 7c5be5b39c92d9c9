/*
 * Given a request event paired with its HTTP response, fills an empty chainId on the response body
 * event from the request, then passes the pair on.
 */
package com.teldatro.cti.interceptor

import com.cytavel.networking.http.core.HiResponse
import com.teldatro.cti.events.model.CTIEvent

/**
 * 对于接口请求，如果返回的数据中 chainId 为空，则使用 request.chainId 覆盖
 */
internal object CheckChainIdInterceptor :
    Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>> {

    override fun intercept(chain: Chain<Pair<CTIEvent, HiResponse<CTIEvent>>>): Pair<CTIEvent, HiResponse<CTIEvent>> {
        return chain.run {
            val pair = input

            // With a null body nothing is copied; the request chainId is copied even when it is
            // itself empty.
            if (pair.second.data != null) {
                pair.second.data?.run { //接口返回的 body 可能为空
                    if (this.chainId.isNullOrEmpty()) {
                        this.chainId = pair.first.chainId //request 的 chainId
                    }
                }
            }

            proceed(pair)
        }
    }
}

package com.cytavel.map.navigator.net

import com.cytavel.map.navigator.protocol.model.api.CheckProtocolRequest
import com.cytavel.map.navigator.protocol.model.entity.ProtocolResult
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** 导航协议接口（经网关，action 取自请求的 @ActionValue） */
interface NaviService {

    /** 查询导航协议：用户还需同意时返回协议，已同意时无数据 */
    @POST(".")
    fun checkProtocol(@Body request: CheckProtocolRequest): Observable<HiResponse<ProtocolResult?>>
}

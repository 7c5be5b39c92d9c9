package com.cytavel.vehicle.http

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.http.model.ClickRecordRequest
import com.cytavel.vehicle.http.model.ExposureMsgRequest
import com.cytavel.vehicle.http.model.GetContainerMsgRequest
import com.cytavel.vehicle.http.model.MessageData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 触达消息接口: the pending messages per pageKey, and the exposure and click feedback on them.
 */
interface MessageService {
    @POST(".")
    @MustLogin
    fun getContainerMsg(@Body request: GetContainerMsgRequest): Call<HiResponse<List<MessageData>>>

    @POST(".")
    @MustLogin
    fun exposureMsg(@Body request: ExposureMsgRequest): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun clickRecord(@Body request: ClickRecordRequest): Call<HiResponse<Any>>
}

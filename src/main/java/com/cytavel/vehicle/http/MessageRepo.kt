package com.cytavel.vehicle.http

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.http.model.ClickRecordRequest
import com.cytavel.vehicle.http.model.ExposureMsgRequest
import com.cytavel.vehicle.http.model.GetContainerMsgRequest
import com.cytavel.vehicle.http.model.MessageData

/**
 * The hitch.msg actions that DialogManager calls, through the HITCH fetcher.
 */
object MessageRepo {
    private val service by lazy {
        FetchManager.getInstance().loadBizType(BizTypeEnum.HITCH.bizType).create(MessageService::class.java)
    }

    suspend fun getContainerMsg(): HiResponse<List<MessageData>> =
        service.getContainerMsg(GetContainerMsgRequest()).await()

    suspend fun exposureMsg(msgId: String, status: Int): HiResponse<Any> =
        service.exposureMsg(ExposureMsgRequest().apply {
            this.msgId = msgId
            this.status = status
        }).await()

    suspend fun clickRecord(status: Int, msgId: String, msgBizCode: String, index: Int): HiResponse<Any> =
        service.clickRecord(ClickRecordRequest().apply {
            this.status = status
            this.msgId = msgId
            this.msgBizCode = msgBizCode
            ext?.put("index", index)
        }).await()
}

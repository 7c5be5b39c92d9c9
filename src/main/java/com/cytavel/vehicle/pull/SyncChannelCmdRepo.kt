/*
 * Wraps the three sync-channel POST calls in suspend functions: each fills a request object, calls
 * the service built from the STATION business type and awaits the response, handing the optional
 * callback to await.
 */
package com.cytavel.vehicle.pull

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.pull.model.AckParam
import com.cytavel.vehicle.pull.model.SyncAcknowledgeReq
import com.cytavel.vehicle.pull.model.SyncBatchAcknowledgeReq
import com.cytavel.vehicle.pull.model.SyncChannelCmdReq

object SyncChannelCmdRepo{
    /**
     * Built when the object is first accessed, not lazily, so FetchManager must already be usable
     * at that point.
     */
    private val service = FetchManager.getInstance().loadBizType(BizTypeEnum.STATION.bizType).create(SyncChannelCmdService::class.java)

    suspend fun getSyncChannelCmdData(syncId:Long, callback: ApiCallback? = null) = service.getSyncChannelCmdData(SyncChannelCmdReq().apply {
        this.syncId=syncId
    }).await(callback)

    suspend fun syncAcknowledge(syncId:Long, syncStatus:Int, callback: ApiCallback? = null) = service.syncAcknowledge(SyncAcknowledgeReq().apply {
        this.syncId=syncId
        this.syncStatus=syncStatus
    }).await(callback)

    suspend fun syncBatchAcknowledge(paramsArray:List<AckParam>, callback: ApiCallback? = null) = service.syncBatchAcknowledge(SyncBatchAcknowledgeReq().apply {
        // The list is sent as given, empty or not.
        this.syncOprDataDTOList=paramsArray
    }).await(callback)

}

/*
 * Reports a push message acknowledgement by filling a request with the message id and optional
 * status and awaiting the response.
 */
package com.cytavel.vehicle.pull

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.pull.model.VehicleMsgAckReq

object VehicleMsgAckRepo {
    /**
     * The ECOTAXI-bound service is created on first use rather than when the object loads.
     */
    private val fetch by lazy {
        FetchManager.getInstance().loadBizType(BizTypeEnum.ECOTAXI.bizType).create(VehicleAckService::class.java)
    }

    suspend fun reportMsgAck(msgId: String, pushMsgStatus: Int? = null, callback: ApiCallback? = null) = fetch.reportMsgAck(VehicleMsgAckReq().apply {
        this.pushMsgId = msgId
        // A null status is passed through unchanged.
        this.pushMsgStatus = pushMsgStatus
    }).await(callback)

}

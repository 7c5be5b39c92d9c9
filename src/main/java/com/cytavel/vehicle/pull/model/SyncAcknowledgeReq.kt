/*
 * Request body for acknowledging one synced command; syncStatus is an Int here, unlike AckParam's
 * String.
 */
package com.cytavel.vehicle.pull.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 响应指令确认
 */
@ActionValue("hitch.sync.ack")
class SyncAcknowledgeReq : BaseApiModel() {
    var syncId: Long = 0
    var syncStatus: Int = 10
}

/*
 * Request that acknowledges several sync records in one call, with one AckParam per record.
 */
package com.cytavel.vehicle.pull.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("hitch.sync.batchAck")
class SyncBatchAcknowledgeReq : BaseApiModel() {
    var syncOprDataDTOList: List<AckParam> = emptyList()
}

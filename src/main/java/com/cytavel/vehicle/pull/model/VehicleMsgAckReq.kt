/*
 * Request acknowledging a push message by id and status; both start null, and unknown JSON
 * properties are ignored when it is read.
 */
package com.cytavel.vehicle.pull.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("push.message.ack")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleMsgAckReq : BaseApiModel() {
    var pushMsgId: String? = null
    var pushMsgStatus: Int? = null
}

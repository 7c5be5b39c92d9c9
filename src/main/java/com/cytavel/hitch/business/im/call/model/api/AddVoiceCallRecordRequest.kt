/*
 * Carries the initiator, the invitee, the order number, the session id, a nickname and a business
 * value, each starting empty, under the action name hitch.common.startCall.
 */
package com.cytavel.hitch.business.im.call.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.startCall")
@JsonIgnoreProperties(ignoreUnknown = true)
class AddVoiceCallRecordRequest :HitchApiModel() {
    /**
     * 发起方
     */
    var initiator:String=""
    /**
     * 接收方
     */
    var invitee:String=""
    /**
     * 订单号
     */
    var orderId:String=""
    var sessionId:String=""
    var nickName:String=""
    var business: String = ""
}

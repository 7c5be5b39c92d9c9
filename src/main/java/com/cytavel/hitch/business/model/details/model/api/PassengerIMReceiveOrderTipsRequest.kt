/*
 * IM receive-order tips request that names the order, sender, receiver, role and type.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  获取im接单信息
 */
@ActionValue(value = "hitch.im.getReceiveOrderTips")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerIMReceiveOrderTipsRequest : HitchApiModel() {
    var orderId: String? = null
    var receiverUserNewId: String? = null
    /**
     * Role is a string here, whereas the other requests use an Int roleType.
     */
    var role: String? = null
    var senderUserNewId: String? = null
    var type: String? = null
}

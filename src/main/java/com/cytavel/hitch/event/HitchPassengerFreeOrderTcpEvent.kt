/*
 * Serializable JSON payload pairing an order GUID with free-order tip info; both are null until
 * set, and Jackson ignores unknown fields, so extra keys don't break parsing.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerFreeOrderTcpEvent :Serializable{
    /**
     * 订单号
     */
    var orderGuid: String? = null
    /**
     * 免单信息
     */
    var freeOrderTipsInfo: PassengerOrderTip.FreeOrderTipsInfo? = null

}

/*
 * Holds the result of a passenger payment pre-order as mapped from JSON. Because every constructor
 * parameter has a default, Kotlin also gives the class a no-argument constructor, and any key
 * missing from the response keeps its default, such as a fixed chargeType.
 */
package com.cytavel.hitch.business.im.transfer.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Desc:转账结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PaxTransferResult(
    /**
     * 	预支付账单号
     */
    var guid : String = "",

    /**
     * 业务ID
     */
    var businessId : String = "",

    /**
     * 用户GUID
     */
    var userGuid : String = "",

    /**
     * 金额
     */
    var amount : Int = 0,

    /**
     * 付款状态
     */
    var chargeStatus : Int = 0,

    /**
     * 支付状态
     */
    var payStatus : Int = 0,

    /**
     * 免密支付状态
     */
    var freePayStatus : Int = 0,

    /**
     * 订单类型
     */
    var chargeType:String = "353"){

    /**
     * Declared in the class body rather than the constructor, so it is left out of the generated
     * equals, hashCode, toString and copy.
     */
    var supportHistoryPayChannel = false
}

/*
 * Holds the pre-payment order details that Jackson deserializes, ignoring unknown JSON properties,
 * and is Serializable so it can be passed as one object.
 */
package com.cytavel.express.business.pay

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressPrePaymentOrderInfo(
    var guid: String = "",
    var businessId: String = "",
    var userGuid: String = "",

    //订单金额
    var amount: Int = 0,

    var chargeStatus: Int? = null,

    var payStatus: Int? = null,
    var freePayStatus: Int = 0,

    var chargeType: String = "",

    var couponPackageWaitPayOrderGuid: String = "",

    var couponPackageWaitPayOrderAmount: Int = 0,
    //总待支付金额
    var totalWaitPayOrderAmount: Int = 0,

    var payMainTitle: String = "",
    var paySubTitle: String = ""
) : Serializable {

    /**
     * Values for freePayStatus, from failure (-1) through not started and in progress to success
     * (2).
     */
    companion object {
        const val HITCH_FREE_PAY_FAIL = -1
        const val HITCH_FREE_PAY_NO = 0
        const val HITCH_FREE_PAY_DOING = 1
        const val HITCH_FREE_PAY_SUCCESS = 2
    }

    /**
     * Declared in the class body, not the constructor, so it is left out of equals, hashCode,
     * toString and copy. The same holds for businessType, which defaults to the hitch code "5".
     */
    var supportHistoryPayChannel = false

    var businessType = ExpressPrePaymentOrderRequest.BUSINESS_TYPE_HITCH
}

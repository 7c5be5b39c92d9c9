/*
 * Order voucher query result; unknown JSON fields are ignored.
 */
package com.cytavel.allpay.sign.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class OrderVoucherResultData : Serializable {
    /**
     * Stays null when the response omits it, whereas the string fields below default to "".
     */
    var orderVoucherAmount: Double? = null //实际抵扣金额

    /**
     * Nullable like the amount, so a missing type stays null rather than 0.
     */
    var orderVoucherType: Int? = null //抵扣凭证类型

    var mainAccountId: String = ""

    var globalId: String = ""

    var orderVoucherNo: String = "" //抵扣凭证号

    var businessOperateCode: String = "" //业务动作代码

    var businessTradeNo: String = "" //业务订单号

    var orderStatus: String = "" //订单状态

    var accessCode: String = ""

    var businessType: String = ""

    var chargeType: String = ""

    var orderTime: String = "" //订单创建时间

    var paymentVersion: String = ""
}

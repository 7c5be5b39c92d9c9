package com.cytavel.hitch.business.im.transfer.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Desc:乘客支付请求
 */
@ActionValue("hitch.passenger.pay.preIMPaymentOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxTransferRequest:HitchApiModel(){
    /**
     * 金额
     */
    var amount :Int = 0

    /**
     * 免密支付
     */
    var freePay : Boolean = false

    /**
     * 行程ID
     */
    var passengerJourneyGuid :String = ""

    /**
     * 备注
     */
    var remark : String = ""
}

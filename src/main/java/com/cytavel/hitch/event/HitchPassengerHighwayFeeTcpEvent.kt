package com.cytavel.hitch.event

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 乘客端-现在拼车-通知乘客填写高速费
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerHighwayFeeTcpEvent :Serializable{
    /**
     * 订单号
     */
    var orderGuid: String? = null

}

/*
 * Holds a pre-payment order as it is read from JSON; Jackson skips unknown fields, so extra keys
 * in the response do not break parsing. Every constructor parameter has a default, so a missing
 * key leaves that field at its default. payStatus and chargeStatus are nullable, which lets "not
 * sent" differ from 0.
 */
package com.cytavel.hitch.business.model.pay.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *
 * 预付费订单信息
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
data class PrePaymentOrderInfo(
    var guid: String = "",                                   //订单gu
    var businessId: String = "",                             //业务对应id
    var userGuid: String = "",                               //进行交易的用户标识
    var amount: Int = 0,                                     //金额，单位：分
    var chargeStatus: Int? =null,                            //结算状态 针对不同业务，分别制定结算描述，结算阶段值
    var payStatus: Int? = null,                              //支付状态 支付状态: 0-未支付，1-支付中，2-已支付（只允许从0、1转至2，最终状态）
    var freePayStatus: Int = 0,                              //抵扣支付状态
    var chargeType: String = "",                             //订单类型
    var couponPackageWaitPayOrderGuid: String = "",          //待支付订单guid
    var couponPackageWaitPayOrderAmount: Int = 0,            //待支付订单总金额，单位：分
    var totalWaitPayOrderAmount: Int = 0,                    //当前需支付总金额，单位：分
    var payMainTitle: String = "",                           //支付标题
    var paySubTitle: String = ""                             //支付副标题
) {
    /**
     * Fields declared in the class body, like this one and businessType, are left out of the data
     * class's equals, hashCode, copy and toString.
     */
    var supportHistoryPayChannel: Boolean = false           //当前订单是否支持历史支付渠道，如微信，支付宝，金融贷款等 如果支持 是否展示切换支付方式的按钮 主要给预付费点

    /**
     * This default "5" is the same value as BUSINESS_TYPE_HITCH in HitchPrePaymentOrderRequest.
     */
    var businessType: String = "5"                           //业务类型，专线业务默认值为5

    /**
     * These names cover the states of freePayStatus, whose default 0 equals HITCH_FREE_PAY_NO.
     */
    companion object {
        const val HITCH_FREE_PAY_FAIL = -1
        const val HITCH_FREE_PAY_NO = 0
        const val HITCH_FREE_PAY_DOING = 1
        const val HITCH_FREE_PAY_SUCCESS = 2
    }
}

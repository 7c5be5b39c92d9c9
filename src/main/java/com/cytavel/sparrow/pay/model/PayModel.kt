/*
 * Serializable holder for a payment's amount, scene and orders, each defaulting to empty.
 */
package com.cytavel.sparrow.pay.model

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

import java.io.Serializable

/**
 * 支付参数
 */
class PayModel : Serializable {

    var amount: String = ""

    var scene: String = ""

    var orders: List<OrderInfoBean> = emptyList()

}

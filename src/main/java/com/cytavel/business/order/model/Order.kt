/*
 * Holds one order as a serializable data record; every property is mutable and has a default, so
 * an Order can be built with no arguments and filled in afterwards.
 */
package com.cytavel.business.order.model

import com.cytavel.bundlelibrary.model.Model

import java.io.Serializable

/**
 * businessType and status start at -1 and statusColor at a grey hex value until real values are
 * assigned.
 */
data class Order(
    var orderId: String = "",
    var createTime: String = "",
    var money: String? = "",
    var otherMoney: String = "",   //其它金额
    var businessType: Int = -1,   //业务类型
    var businessText: String = "", //业务类型描述
    var payExplanation: String = "", //支付说明
    var status: Int = -1,  //状态
    var orderDetail: List<OrderContentItem>? = emptyList(), //订单明细
    var statusText: String = "",   //状态文案
    var statusColor: String = "#999999",
    var remark: String? = "",
    var businessParams: Model? = Model() //业务参数

) : Serializable

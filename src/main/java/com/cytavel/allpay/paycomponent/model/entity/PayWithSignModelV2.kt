package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 不进入收银台，并调用签约的模型（由 JSON 构造，故各字段皆有缺省值）
 */
class PayWithSignModelV2 : Serializable {
    var businessType: String = "" //业务类型
    var signChannel: String = "" //服务提供商
    var creditModel: String = "" //交易模式
    var payMoney: String = "" //金额
    var actionOrigin: String? = "" //行为来源
    var payList: List<OrderInfoBean>? = null //待支付的订单列表
}

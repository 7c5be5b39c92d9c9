package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 不进入收银台，并调用签约的模型
 */
@Deprecated(message = "使用 PayWithSignModelV2 ")
data class PayWithSignModel(
        var businessType:String,//	业务类型	String
        var signChannel:String,//	服务提供商	String	必须
        var creditModel:String,//	交易模式	String	必须
        var payMoney:String,//	金额	String	必须
        var actionOrigin: String? = "",//行为来源
        var payList:List<OrderInfoBean>//	待支付的订单列表
) : Serializable

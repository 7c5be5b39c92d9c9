package com.cytavel.ecoexpress.business.common.data.order.model

import java.io.Serializable

/**
 * 乘客的费用信息
 */
class EcoPaxPriceInfo(  // 合计车费(不携带异常单费用)
    var paxFeeNoPool: Int = 0,
    // 距离计价费用,单位：分
    var mileageFee: Int = 0,
    // 时间计费费用
    var timeFee: Int = 0,
    // 动态跑调金额 单位：分
    var amountFee: Int = 0,
    // 谢谢费 单位：分
    var thanksFee: Int = 0,
    // 优惠券或充值优惠金额 单位：分
    var couponFee: Int = 0,
    // 候单费
    var waitFee: Int = 0,
    //计价可查看规则
    var ruleUrl: String? = "",
    // 高速费用
    var tollFee: Int = 0,
    //高速费用规则
    var tollRule: String? = "",
    var priceDetailUrl: String? = "",
    // 总优惠金额
    var totalDiscountFee: Int = 0,
    // 拼展券价
    var couponSalePrice: Int = 0,
    // 差价,是否需补差价
    var passengerNeedFillPriceDiff: Boolean = false,
    //补差价金额
    var passengerNeedPayPriceDiff: Int = 0,
    var passengerFarePrice: Int = 0,
    var offlinePay: Boolean? = null,
    var totalRemissionFee: Int = 0,
    // 议价临时（增加的单子服务费没有结算时乘客端展示）
    var bargainNoticePrice: Int = 0,
    var canShowPoolLottie: Boolean? = null,
    var diffRefund: Boolean? = null,//是否差额退款
    var priceTypeText: String? = null,
    var needShowTimeFixPriceImg: Boolean? = null,
) : Serializable

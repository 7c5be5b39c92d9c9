package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 聚合支付参数，无 UI
 */
class PayWithoutUIModel : Serializable {
    /**
     * 业务标识
     */
    var businessType: String = ""

    /**
     * 业务线编码
     */
    var businessLineCode: String? = null

    /**
     * 总支付金额
     */
    var amount: String = ""

    /**
     * 订单列表
     */
    var orders: List<OrderInfoBean> = emptyList()

    /**
     * 支付通道
     */
    var channel: String = ""

    /**
     * 路径
     */
    var path: String? = ""

    /**
     * 用户名
     */
    var userName: String? = ""


    /**
     * 分期数
     */
    var fqNum: String? = null

    /**
     * 分期的商家承担比例
     */
    var fqSellerPercent: String? = null


    /**
     * 代扣或签约项目ID
     */
    var payProjectGuid: String? = ""

    /**
     * 是否支付并授权
     */
    var payAndGranted: Boolean = false

    /**
     * 签约业务中业务使用页面业务ID
     */
    var frontPageId: String? = ""

    /**
     * 签约渠道
     */
    var signChannel: String? = ""

    /**
     * 交易模式
     */
    var creditModel: String? = "normal"

    /**
     * 营销活动ID
     */
    var marketingActivityId: String? = ""

    /**
     * 服务商间接代理标识
     */
    var indirectAppId: String? = null

    /**
     * 扩展字段
     */
    var extension: HashMap<String, Any?>? = HashMap()

    /**
     * 行为来源
     */
    var actionOrigin: String? = ""
}

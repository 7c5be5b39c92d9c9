package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * 收银台的一个支付渠道（可带子渠道与花呗分期）
 */
class PayTypeBean : Serializable {
    /** 渠道编码 */
    var channelCode: String = ""

    /** 渠道展示名 */
    var payChannel: String? = null

    /** 渠道图标 */
    var icon: String? = null

    /** 在渠道列表中的位置 */
    var position: Int = 0

    /** 是否选中 */
    var isCheck: Boolean = false

    /** 是否折叠到“更多支付方式” */
    var checkFold: Boolean = false

    /** 连续包月开关状态 */
    var switchStates: Boolean = false

    /** 子渠道列表 */
    var subChannelList: List<PayTypeBean>? = null

    /** 作为子渠道时是否被选中 */
    var selected: Boolean = false

    /** 子渠道是否展开 */
    var subChannelShow: Boolean = false

    /** 花呗分期 */
    var fqInfos: List<HuaBeiInfoBean>? = null

    /** 账户余额（余额渠道） */
    var accountBalance: String? = null

    /** 微信小程序原始 id */
    var userName: String? = null

    /** 支付宝小程序 appId */
    var indirectAppId: String? = null

    /** 是否支持免密签约 */
    var supportAgreement: Boolean = false

    /** 签约支付时的渠道编码 */
    var agreementChannelCode: String? = null

    /** 是否支持微信支付分 */
    var supportWxpayScore: Boolean = false

    /** 渠道营销提示 */
    var promptTag: String? = null

    /** 营销活动 id */
    var marketingActivityId: String? = null

    /** 组合支付开关，非组合渠道为 null */
    var composePaySwitch: Boolean? = null

    /** 余额渠道 */
    val isBalanceChannel: Boolean
        get() = channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode

    /** 余额是否足够支付 payMoney；余额或金额不是数字时视为不足 */
    fun isBalanceEnough(payMoney: String?): Boolean {
        return try {
            BigDecimal(accountBalance ?: return false) >= BigDecimal(payMoney ?: return false)
        } catch (e: NumberFormatException) {
            false
        }
    }
}

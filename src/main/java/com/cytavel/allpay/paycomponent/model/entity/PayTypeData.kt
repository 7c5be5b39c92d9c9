package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 收银台渠道查询结果
 */
class PayTypeData : Serializable {
    /** 渠道列表 */
    var channelList: List<PayTypeBean>? = null

    /** 扩展信息，defaultChannelSetting 为默认渠道配置 */
    var extraInfos: Map<String, String>? = null

    /** 连续包月默认开关 */
    var defaultAutoPaySwitch: Boolean = false

    /** 是否已签约免密 */
    var signState: Boolean? = null

    /** 免密协议默认开启 */
    var defaultOpenAgreement: Boolean? = null

    /** 营销活动 id */
    var marketingActivityId: String? = null

    /** 支付方案 guid */
    var payProjectGuid: String? = null

    /** “更多支付方式”文案 */
    var moreChannelTip: String? = null

    /** 折叠渠道的营销提示 */
    var foldPromptTag: String? = null

    /** 组合支付开关 */
    var composeSwitch: Boolean? = null

    /** 收银台样式 */
    var clientStyle: String? = null
}

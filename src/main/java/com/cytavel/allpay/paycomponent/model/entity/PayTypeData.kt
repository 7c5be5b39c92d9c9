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

    /** 收银台样式 */
    var clientStyle: String? = null
}

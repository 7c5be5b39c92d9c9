/*
 * Describes one item in a detail section: a name, a default value with min and max bounds, a
 * subType code and the buttons offered for it.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

/**
 * 顺风车司机端--请求详情页  每一条内容块的显示类别、提示描述、按钮文案
 */
class OrderTrusteeshipDetailConfigType(var name: String? = null, var defaultValue: Int? = null, var subType: Int? = null, var min: Int? = null, var max: Int? = null, var button: List<OrderTrusteeshipDetailButton>? = null) : Serializable {
    companion object {
        const val TYPE_HITCH_RATE = 0//拼车比例
        const val TYPE_START_DISTANCE = 1//接驾距离
        const val TYPE_END_DISTANCE = 2//送驾距离
        const val TYPE_ACCEPT_TIME = 3//等待接单时间
        const val TYPE_POOL_TYPE = 4//营运模式：加油费、过路费、停车费
        const val TYPE_HIGH_WAY_FEE = 5//是否接受长途 0：拒绝 1：接受
    }
}

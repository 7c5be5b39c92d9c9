/*
 * Holds the fare-negotiation input as nullable fields that default to null; extending
 * BaseAtomicContext ties it to a Context, whose AppCompatActivity lifecycle scope becomes
 * coroutine.
 */
package com.cytavel.hitch.performanceService.entity

import android.content.Context
import com.cytavel.hitch.performanceService.baseServicePresent.BaseAtomicContext

/**
 * Description 协商改价 request 参数
 */
class DiscussFareParam(override var context:Context): BaseAtomicContext() {
    // 司机订单的身份标识
    var driverJourneyGuid: String? = null
    // 乘客订单的身份标识
    var paxJourneyGuid: String? = null
    // 行程来源枚举
    // 1：乘客预约、2：司机确价预约、3：推送预约行程
    var sourceType: Int? = null
    // 是否直接接单
    // 枚举值：1：直接接单、0：发起协商（无法直接接单）
    var directReceiveOrder: Int? = null
    // 协商改价原因，抛单原因（中文）
    var bargainReason: String? = null
    // 协商价格，最终协商等于协商成功
    var driverBargainPrice: Int? = null
    /**
     * A Double, unlike the Int price fields; it stays null until set.
     */
    var hitchPercent: Double? = null
    // 预计到达时间
    var planArriveTime: String? = null
}

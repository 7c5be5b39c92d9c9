/*
 * Holds the inputs for a check run before a driver receives an order: the matched order, whether a
 * phone check is needed, and the journey and driver ids.
 */
package com.cytavel.hitch.performanceService.entity

import android.content.Context
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.performanceService.baseServicePresent.BaseAtomicContext
import kotlinx.coroutines.Deferred

class ReceiverOrderPreCheckServiceParam(override var context: Context) : BaseAtomicContext() {
    // 匹配的订单信息
    var info: MatchDriverInfo? = null

    // 是否需要检测手机号
    var needCheckPhone = false

    /**
     * A Deferred, so a consumer can await a phone verification result that was started
     * asynchronously.
     */
    var phoneVerificationTask: Deferred<Boolean>? = null

    var journeyId: String = ""

    var driverGuid: String = ""
}

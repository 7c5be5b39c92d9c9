/*
 * Declares the hitch feature's non-screen operations: a refresh trigger, a listener that receives
 * DriverAudit values, and two suspend calls that must run inside a coroutine. One returns a Triple
 * of nullable texts and the other a Pair of nullable Int and String, so callers must handle nulls
 * in each slot.
 */
package com.cytavel.routerprotocol.service.hitch.services

import androidx.fragment.app.FragmentActivity
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

interface IHitchMethodService {

    /**
     * 刷新
     */
    fun refreshHitch()

    /**
     * 监听司机认证状态
     */
    fun observeDriverAudit(result: (DriverAudit) -> Unit)

    /**
     * 查询拼车文案（订单状态、倒计时、城市等）
     */
    suspend fun queryHitchTexts(cityCode: Int, orderId: Int, driverId: Int): Triple<String?, String?, String?>

    /**
     * 订单支付
     */
    suspend fun hitchPayment(
        activity: FragmentActivity,
        orderGuid: String,
        isHitchOrder: Boolean = false,
        orderType: String = "",
        platform: String = ""
    ): Pair<Int?, String?>

}

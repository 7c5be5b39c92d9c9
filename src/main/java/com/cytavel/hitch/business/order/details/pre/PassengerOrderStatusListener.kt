/*
 * Handles pushed messages: when a message carries the expected code and describes this page's
 * order in a status other than 10, it closes this page and opens the regular order detail with
 * that status. The JSON is parsed on the Default dispatcher inside the owner's lifecycleScope, and
 * the result comes back to the scope's main thread before the activity is touched.
 */
package com.cytavel.hitch.business.order.details.pre

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 收到对应编码的消息后解析订单，状态不为10时关闭当前页并打开订单详情
 *
 */
internal class PassengerOrderStatusListener(
    private val code: Int,
    private val owner: LifecycleOwner,
    private val orderGuid: String,
    private val activity: HitchOrderDetailPassengerPreActivity,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        // Messages with any other code return at once and are never parsed.
        if (this.code != code) return
        owner.lifecycleScope.launchWhenCreated {
            val orderDetail = withContext(Dispatchers.Default) {
                JsonWrapper.fromJson(
                    data,
                    PassengerOrderDetail::class.java
                )
            }
            // A payload that does not parse or that belongs to another order is dropped. A
            // matching order with status 10 leaves the page open.
            if (orderDetail != null && orderDetail.orderGuid == orderGuid) {
                if (orderDetail.status != 10) {
                    activity.finish()
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                        activity,
                        orderDetail.orderGuid,
                        orderDetail.status
                    )
                }
            }
        }
    }
}

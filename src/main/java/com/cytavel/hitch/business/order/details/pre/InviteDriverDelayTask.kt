/*
 * Suspends for 500 ms, then calls openImChat on the activity before finishing it, so it must run
 * inside a coroutine.
 */
package com.cytavel.hitch.business.order.details.pre

import kotlinx.coroutines.delay

/**
 *
 * @description 延迟一段时间后执行后续操作并关闭页面
 */
internal class InviteDriverDelayTask(private val activity: HitchOrderDetailPassengerPreActivity) {
    suspend fun run() {
        delay(500)
        activity.openImChat()
        activity.finish()
    }
}

package com.cytavel.hitch.business.order.details.pre

import kotlinx.coroutines.delay

/**
 * 延迟 500ms 后调用 openImChat 并关闭当前页面
 *
 */
internal suspend fun HitchOrderDetailPassengerPreActivity.finishInviteAfterDelay() {
    // If the coroutine is cancelled during the delay, neither the chat nor finish() runs.
    delay(500)
    openImChat()
    // 关闭当前页面
    finish()
}

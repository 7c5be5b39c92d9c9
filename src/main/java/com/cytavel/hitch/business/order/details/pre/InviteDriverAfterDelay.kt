/*
 * Waits 500 ms, opens passenger matching for the order in the response, then closes this activity.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.networking.http.core.HiResponse

import kotlinx.coroutines.delay

/**
 * 隔500ms后发起匹配并关闭页面
 */
internal suspend fun HitchOrderDetailPassengerPreActivity.inviteDriverAfterDelay(
    response: HiResponse<PassengerOrderDetail?>) {
    delay(500)
    // If data or orderGuid is null, null is passed on as the order guid.
    HitchMatchPaxManager.openPassengerMatch(this, response.data?.orderGuid)
    finish()
}

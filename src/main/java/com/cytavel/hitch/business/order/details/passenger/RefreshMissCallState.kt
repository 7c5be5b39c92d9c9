/*
 * Fetches the order's missed-call count while suspended, then stores it and shows it on the card.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

internal suspend fun OrderDetailDriverInfoCard.refreshMissCallState(
    detail: PassengerOrderDetail
) {
    val count = missCallHelper.fetchMissedCallCount(detail.orderGuid)
    // False when the fetch returned null.
    initialized = count != null
    missCallCount = count ?: 0
    updateMissCallCount(missCallCount)
}

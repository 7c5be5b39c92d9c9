/*
 * Asks GetUnpaidJourneyManager for unpaid journeys, passing a PassengerPreUnpaidItemHandler that
 * opens each UnpaidJourneyItem's detail page.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager

/**
 * 检查未支付行程，条目交由 PassengerPreUnpaidItemHandler 处理
 *
 */
internal suspend fun HitchOrderDetailPassengerPreActivity.showUnpaidJourneys() {
    GetUnpaidJourneyManager.getBlameBalance(this, PassengerPreUnpaidItemHandler(this))
}

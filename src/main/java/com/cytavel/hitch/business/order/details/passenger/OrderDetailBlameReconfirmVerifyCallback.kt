/*
 * Reconfirm verification callback. It passes journeyId and riskFrom unchanged to
 * OrderDetailBlame.showVerifyPlatformJoinByJourney.
 */
package com.cytavel.hitch.business.order.details.passenger

internal class OrderDetailBlameReconfirmVerifyCallback(
    private val orderDetailBlame : OrderDetailBlame
) : (String, Int) -> Unit {
    override fun invoke(journeyId: String, riskFrom: Int) {
        orderDetailBlame.showVerifyPlatformJoinByJourney(journeyId, riskFrom)
    }
}

/*
 * No-argument function object that forwards a driver order click, with the order and position
 * captured at construction, to the card.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo

internal class DriverOrderClickAction(val card: HitchTempMatchOrderListCard,
                                      val orderInfo: DriverMatchOrderInfo,
                                      val position: Int) : () -> Unit {
    override fun invoke() {
        card.handleOrderClick(orderInfo, position)
    }
}

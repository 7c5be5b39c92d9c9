/*
 * No-argument callback that just runs the wrapped card's callDriver.
 */
package com.cytavel.hitch.business.order.details.passenger

/**
 * 拨打车主电话
 */
internal class CallDriverAction(
    private val card: OrderDetailDriverInfoCard
) : () -> Unit {

    override fun invoke() {
        card::callDriver.invoke()
    }
}

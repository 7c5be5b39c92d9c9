/*
 * Result of the platform join content dialog. True refreshes the order detail through the order
 * view model, and false cancels the platform join application.
 */
package com.cytavel.hitch.business.order.details.passenger

internal class OrderDetailBlamePlatformJoinContentResult(
    private val orderDetailBlame : OrderDetailBlame
) : (Boolean) -> Unit {
    override fun invoke(result : Boolean) {
        if (result) {
            orderDetailBlame.orderViewModel.refreshOrderDetail()
        } else {
            orderDetailBlame.cancelApplyPlatformJoin()
        }
    }
}

/*
 * When invoked, it sends the user back into the apply-platform-join flow through
 * OrderDetailBlame.showApplyPlatformJoin.
 */
package com.cytavel.hitch.business.order.details.passenger

internal class OrderDetailBlameCancelJoinNewAction(
    private val orderDetailBlame : OrderDetailBlame
) : () -> Unit {
    override fun invoke() {
        orderDetailBlame.showApplyPlatformJoin()
    }
}

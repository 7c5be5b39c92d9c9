/*
 * View-click callback that ignores the clicked view and runs the wrapped card's callDriver.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View

/**
 * 拨打车主电话
 */
internal class CallDriverClickListener(
    private val card: OrderDetailDriverInfoCard
) : (View) -> Unit {

    override fun invoke(view: View) {
        card::callDriver.invoke()
    }
}

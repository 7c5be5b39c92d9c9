/*
 * Routes a phone tap to a call to either the passenger or the receiver, chosen by order status.
 * Each branch logs its own phone click, and every tap then logs a general phone click as well.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hiubt.HiUBT

internal class PhoneClickAction(private val orderView: ExpressDriverOrderView) : () -> Unit {

    override fun invoke() {
        // Statuses 50, 55 and 60 call the receiver, all others the sender
        if (orderView.orderStatus != 50 && orderView.orderStatus != 55 && orderView.orderStatus != 60) {
            // For example, status 40 lands here and calls the passenger, while 55 takes the
            // receiver branch.
            orderView.callBack?.clickCallPassenger()
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                "status" to orderView.orderStatus.toString()
            )
        } else {
            orderView.callBack?.clickCallReceiver()
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE,
                "status" to orderView.orderStatus.toString()
            )
        }
        // Runs after either branch, so every tap also logs this click.
        Click.phone.putBusinessInfo("status", orderView.orderStatus)?.let { HiUBT.getInstance().track(it) }
    }
}

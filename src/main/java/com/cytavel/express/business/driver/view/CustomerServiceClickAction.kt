/*
 * Forwards a customer-service tap to the view's callback, then tracks a call_service click with
 * the order status whenever putBusinessInfo yields an event.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hiubt.HiUBT

internal class CustomerServiceClickAction(private val orderView: ExpressDriverOrderView) :
    () -> Unit {

    override fun invoke() {
        orderView.callBack?.clickCustomerService()
        Click.call_service.putBusinessInfo("status", orderView.orderStatus)
            ?.let { HiUBT.getInstance().track(it) }
    }
}

/*
 * Forwards a cancel-order tap to the view's callback, when one is set, then tracks a cancel_order
 * click carrying the order status whenever putBusinessInfo yields an event.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hiubt.HiUBT

internal class CancelOrderClickAction(private val orderView: ExpressDriverOrderView) : () -> Unit {

  override fun invoke() {
    orderView.callBack?.clickCancelOrder()
    Click.cancel_order.putBusinessInfo("status", orderView.orderStatus)
        ?.let { HiUBT.getInstance().track(it) }
  }
}

/*
 * Forwards an insurance tap to the view's callback, then tracks the life-insurance click with the
 * order status whenever putBusinessInfo yields an event.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hiubt.HiUBT

internal class InsuranceDetailClickAction(private val orderView: ExpressDriverOrderView) : () -> Unit {

  override fun invoke() {
    orderView.callBack?.clickInsurance()
    Click.hbird_driv_detail_life_insurance.putBusinessInfo("status", orderView.orderStatus)
        ?.let { HiUBT.getInstance().track(it) }
  }
}

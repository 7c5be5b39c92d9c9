/*
 * Shows the same window on the same lastPlanTimeImg anchor as ShowLastGetGoodsTimeWindowAction, so
 * both taps behave alike.
 */
package com.cytavel.express.business.driver.view

import android.widget.ImageView
import com.cytavel.hellobikeatlas.R

internal class ShowLastGetGoodsTimeWindowFromTimeAction(private val orderView: ExpressDriverOrderView) :
  () -> Unit {

  override fun invoke() {
    orderView.showLastGetGoodsTimeWindow.show(orderView.context, orderView.findViewById<ImageView>(R.id.lastPlanTimeImg))
  }
}

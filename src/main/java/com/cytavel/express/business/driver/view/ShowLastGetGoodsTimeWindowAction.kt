/*
 * Shows the view's showLastGetGoodsTimeWindow anchored on the lastPlanTimeImg image, using the
 * view's context.
 */
package com.cytavel.express.business.driver.view

import android.widget.ImageView
import com.cytavel.hellobikeatlas.R

internal class ShowLastGetGoodsTimeWindowAction(private val orderView: ExpressDriverOrderView) : () -> Unit {

  override fun invoke() {
    orderView.showLastGetGoodsTimeWindow.show(orderView.context, orderView.findViewById<ImageView>(R.id.lastPlanTimeImg))
  }
}

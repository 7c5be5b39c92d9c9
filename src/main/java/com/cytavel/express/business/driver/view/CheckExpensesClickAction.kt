/*
 * Forwards an expenses tap to the view's callback; does nothing while no callback is set.
 */
package com.cytavel.express.business.driver.view

internal class CheckExpensesClickAction(private val orderView: ExpressDriverOrderView) : () -> Unit {

  override fun invoke() {
    orderView.callBack?.clickCheckExpenses()
  }
}

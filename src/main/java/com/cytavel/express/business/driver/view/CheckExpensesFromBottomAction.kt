/*
 * Same forwarding to clickCheckExpenses as CheckExpensesClickAction, and silent when the callback
 * is null.
 */
package com.cytavel.express.business.driver.view

internal class CheckExpensesFromBottomAction(private val orderView: ExpressDriverOrderView) : () -> Unit {

  override fun invoke() {
    orderView.callBack?.clickCheckExpenses()
  }
}

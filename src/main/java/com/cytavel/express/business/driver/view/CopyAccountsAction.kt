/*
 * Delegates a tap straight to the view's copyAccounts(), with no callback check.
 */
package com.cytavel.express.business.driver.view

internal class CopyAccountsAction(private val orderView: ExpressDriverOrderView) : () -> Unit {

  override fun invoke() {
    orderView.copyAccounts()
  }
}

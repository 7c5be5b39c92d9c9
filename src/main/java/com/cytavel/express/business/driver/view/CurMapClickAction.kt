/*
 * Forwards a current-map tap to the view's callback, when one is set.
 */
package com.cytavel.express.business.driver.view

internal class CurMapClickAction(private val orderView: ExpressDriverOrderView) : () -> Unit {

  override fun invoke() {
    orderView.callBack?.clickCurMap()
  }
}

/*
 * An (Int) -> Unit that ignores its argument and does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

object DriverFinishDataIgnore : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}

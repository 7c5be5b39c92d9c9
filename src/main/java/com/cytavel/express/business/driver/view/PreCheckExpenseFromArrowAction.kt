/*
 * Sends a tap to clickPreCheckExpense in the same way as PreCheckExpenseAction.
 */
package com.cytavel.express.business.driver.view

internal class PreCheckExpenseFromArrowAction(private val view: ExpressDriverOrderPreView) : () -> Unit {
    override fun invoke() {
        view.callBack?.clickPreCheckExpense()
    }
}

/*
 * Passes a tap to callBack.clickPreCheckExpense; a null callBack ignores it.
 */
package com.cytavel.express.business.driver.view

internal class PreCheckExpenseAction(private val view: ExpressDriverOrderPreView) : () -> Unit {
    override fun invoke() {
        view.callBack?.clickPreCheckExpense()
    }
}

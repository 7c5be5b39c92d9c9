/*
 * Shared no-op action; invoking it does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

object CheckRecordStatusEmptyAction : () -> Unit {
    override fun invoke() {

    }
}

/*
 * A private singleton no-argument function object; invoking it does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver

private object CheckRecordStatusAction : () -> Unit {
    override fun invoke() {
    }
}

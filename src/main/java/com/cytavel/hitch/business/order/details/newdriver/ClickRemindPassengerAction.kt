/*
 * Wraps a no-argument block so that invoking this object runs it.
 */
package com.cytavel.hitch.business.order.details.newdriver

internal class ClickRemindPassengerAction(private val block: () -> Unit) : () -> Unit {
    override fun invoke() {
        block.invoke()
    }
}

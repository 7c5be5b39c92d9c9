/*
 * Singleton no-op function value, for callbacks that must be supplied but should do nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

object ConsoleEmptyAction : Function0<Unit> {
    override fun invoke() {}
}

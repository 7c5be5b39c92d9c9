/*
 * An (Int) -> Unit that ignores the position, for callers needing a handler that does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

object NoOpIntAction : (Int) -> Unit {
    override fun invoke(pos: Int) {
    }
}

/*
 * An index callback that ignores the index it receives, for any slot that needs an (Int) -> Unit.
 */
package com.cytavel.hitch.business.order.details.pool

internal object NoopIndexCallback : (Int) -> Unit {
    override fun invoke(index: Int) {}
}

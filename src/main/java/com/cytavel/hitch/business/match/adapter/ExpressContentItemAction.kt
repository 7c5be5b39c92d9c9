/*
 * Forwards a row click to the adapter's callback with the item's index, looked up at click time;
 * absent items are ignored.
 */
package com.cytavel.hitch.business.match.adapter

class ExpressContentItemAction(
    private val adapter: HitchMatchDriverOrderAdapter,
    private val item: HitchMatchDriverEntity
) : () -> Unit {
    override fun invoke() {
        val index = adapter.data.indexOf(item)
        if (index >= 0) {
            adapter.itemClickCallback?.invoke(item, index)
        }
    }
}

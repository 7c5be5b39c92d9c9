/*
 * Passes a row click to the adapter's click callback with the item's index, looked up at click
 * time; items no longer in the data are ignored.
 */
package com.cytavel.hitch.business.match.adapter

class TaxiContentItemAction(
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

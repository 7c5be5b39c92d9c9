/*
 * Reports a click on a row to the adapter's click callback with the item's current index, skipping
 * rows no longer listed.
 */
package com.cytavel.hitch.business.match.adapter

class ContentViewItemAction(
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

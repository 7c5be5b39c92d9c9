/*
 * On click, finds the item's current position in the adapter's data and passes both to the click
 * callback if found.
 */
package com.cytavel.hitch.business.match.adapter

class ContentViewNewItemAction(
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

/*
 * Reports a row click to the adapter's callback, passing the item's present index, or does nothing
 * once the item is gone.
 */
package com.cytavel.hitch.business.match.adapter

class ContentViewNew2ItemAction(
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

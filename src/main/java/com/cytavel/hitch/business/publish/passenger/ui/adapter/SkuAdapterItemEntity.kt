/*
 * One SKU list row: its view type constant, its payload and its background resource.
 */
package com.cytavel.hitch.business.publish.passenger.ui.adapter

data class SkuAdapterItemEntity(val viewType: Int, val data: Any, val backgroundRes: Int) {

    companion object {
        const val VIEW_TYPE_CARD = 1
        const val VIEW_TYPE_TITLE = 2
        const val VIEW_TYPE_DETAIL = 3
    }
}

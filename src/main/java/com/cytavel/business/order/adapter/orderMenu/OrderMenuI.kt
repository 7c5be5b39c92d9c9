package com.cytavel.business.order.adapter.orderMenu

/**
 * Called with the adapter position of the tapped cell, after the popup has been dismissed.
 */
interface OrderMenuI {
    /**
     * 回调选中的menu
     * @param selectIndex 选中的menu position
     */
    fun onMenuItemSelected(selectIndex: Int)
}

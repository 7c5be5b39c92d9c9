package com.cytavel.viewkit.atom.bottomtabbar

/**
 * Told of taps on the bottom tab bar: shouldSelectTab may veto the change, onTabSelected follows it.
 */
interface OnTabSelectedListener {
    fun shouldSelectTab(prePosition: Int, preItem: BottomTabItem, position: Int, item: BottomTabItem): Boolean

    fun onTabSelected(position: Int, item: BottomTabItem)
}

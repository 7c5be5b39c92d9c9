package com.cytavel.middleware.tablibrary.register

import android.view.View

/**
 * Told when a bottom tab is clicked: the tab bar position, the tab's indicator view, its shown
 * text and the registered index of the clicked tab.
 */
fun interface OnTabClickListener {
    fun onTabClick(index: Int, indicatorView: View?, currText: String?, currIndex: Int)
}

package com.cytavel.middleware.tablibrary.register

/**
 * Told when the chosen bottom tab changes from (oldIndex, oldTag) to (index, tag).
 */
fun interface OnTabChangeListener {
    fun onTabChanged(oldIndex: Int, oldTag: String?, index: Int, tag: String?)
}

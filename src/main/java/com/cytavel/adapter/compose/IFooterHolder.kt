package com.cytavel.adapter.compose

import android.view.View

/**
 * The footer of a composed list, shown in its load-more states.
 */
interface IFooterHolder {
    fun getFooterView(): View
    fun loadEnd()
    fun noLoading()
    fun onLoading()
}

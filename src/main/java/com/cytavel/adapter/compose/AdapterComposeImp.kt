package com.cytavel.adapter.compose

import androidx.recyclerview.widget.RecyclerView

/**
 * A view that brings its own adapter and layout into the composed list, with refresh and
 * load-more states.
 */
interface AdapterComposeImp {
    val adapter: RecyclerView.Adapter<*>
    val canLoadMore: Boolean
    fun layout(): LayoutEntity
    fun refresh()
    fun loadMore()
    fun loadEnd()
    fun refreshComplete()
    fun resetRefresh()
}

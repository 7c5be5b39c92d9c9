package com.cytavel.hitch.business.order.history.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.hellobikeatlas.R

/**
 * Load-more footer of the history order lists; the base class switches its states by these ids,
 * all inside hitch_history_load_more.
 */
class HistoryLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.hitch_history_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}

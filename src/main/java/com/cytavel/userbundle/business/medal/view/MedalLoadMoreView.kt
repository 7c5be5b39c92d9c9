package com.cytavel.userbundle.business.medal.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.hellobikeatlas.R

/**
 * The footer of the medal ranking list while more rows load, after a failed page and at its end.
 */
class MedalLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.user_coupon_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}

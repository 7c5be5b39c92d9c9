/*
 * Gives the adapter library's LoadMoreView base the load-more footer layout and the ids of its
 * loading, failed and ended child views.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.hellobikeatlas.R

class VipLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int {
        return R.layout.vip_recycler_item_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_end_view
    }
}

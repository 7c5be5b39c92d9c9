/*
 * Tells the adapter's load-more footer which layout and view IDs to use for its loading, failed
 * and ended states.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.hellobikeatlas.R

class CouponLoadMoreView: LoadMoreView() {
    /**
     * The three view IDs below must exist in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.user_coupon_load_more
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

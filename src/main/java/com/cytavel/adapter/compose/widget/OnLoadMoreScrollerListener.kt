/*
 * Watches RecyclerView scrolling and asks the content view behind the last visible item to load
 * more once the list end comes into view. It also sets the footer to no-loading, load-end or
 * loading from that view's flags. isLoading and totalItemCount are shared by onScrolled,
 * startLoadMore and onReset: a load sets isLoading, and a later change in item count marks it
 * finished. resetData clears this state and reruns the check.
 */
package com.cytavel.adapter.compose.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.ComposeDelegate
import com.cytavel.adapter.compose.ComposeRecyclerView
import com.cytavel.adapter.compose.utils.DoubleTapCheck
import com.cytavel.android.component.logger.core.HiLogger

class OnLoadMoreScrollerListener(
    private val composeRecyclerView: ComposeRecyclerView,
    private val delegate: ComposeDelegate
) :
    RecyclerView.OnScrollListener() {

    /**
     * Set when a load starts; cleared by onReset, or when onScrolled sees the item count change
     * while loading.
     */
    private var isLoading: Boolean = false
    /**
     * Item count recorded when onScrolled saw a pending load deliver items; zero after a reset.
     */
    private var totalItemCount = 0
    private var tapCheck = DoubleTapCheck(50)

    /**
     * Marks both the view and this listener as loading before calling loadMore, and only when
     * tapCheck.check() returns true.
     */
    private fun startLoadMore(baseView: BaseView) {
        if (!baseView.canLoadMore || baseView.isLoadEnd || baseView.isLoading) {
            return
        }
        if (tapCheck.check()) {
            baseView.isLoading = true
            isLoading = true
            HiLogger.debug("LoadMore", "view loadMore 触发加载更多")
            baseView.loadMore()
        }
    }

    fun onReset() {
        totalItemCount = 0
        isLoading = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        try {
            val layoutManager = recyclerView.layoutManager
            // The footer counts as one extra slot when the last visible position is compared with
            // itemCount.
            val needAddFooterOffset = if (composeRecyclerView.showFooter()) 1 else 0
            if (layoutManager is LinearLayoutManager) {
                var lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // The footer occupies the last slot, so step back to the last content item
                if (lastVisibleItemPosition == (layoutManager.itemCount - 1) && composeRecyclerView.showFooter()) {
                    lastVisibleItemPosition--
                }
                val position = composeRecyclerView.findAdapterPosition(lastVisibleItemPosition)
                val view = delegate.viewAt(position)
                // True when nothing is loading, or a load is pending and no items have arrived
                // yet.
                if (totalItemCount == layoutManager.itemCount || !isLoading) {
                    val itemCount = layoutManager.itemCount
                    // With the footer shown, itemCount 10 and last visible position 9 give 10 <=
                    // 10, so a load starts.
                    if (!isLoading && itemCount <= layoutManager.findLastVisibleItemPosition() + needAddFooterOffset && view != null) {
                        startLoadMore(view)
                    }
                    if (view != null) {
                        if (!view.canLoadMore) {
                            composeRecyclerView.noLoading()
                        } else if (view.isLoadEnd) {
                            composeRecyclerView.loadEnd()
                        } else {
                            composeRecyclerView.onLoading()
                        }
                    }
                    return
                }
                // Reached only while loading with a changed item count, taken as the earlier load
                // having delivered items.
                if (view == null || !view.canLoadMore || view.isLoadEnd || view.isLoading) {
                    return
                }
                totalItemCount = layoutManager.itemCount
                isLoading = false

                if (layoutManager.itemCount == layoutManager.findLastVisibleItemPosition() + needAddFooterOffset) {
                    startLoadMore(view)
                }
            }
        } catch (ignore: Exception) {
        }
    }

    fun resetData() {
        onReset()
        // Zero deltas rerun the check without any scrolling, refreshing the footer and possibly
        // starting a load.
        onScrolled(composeRecyclerView, 0, 0)
    }

}

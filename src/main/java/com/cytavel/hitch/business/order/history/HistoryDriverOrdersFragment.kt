/*
 * Shows the driver's past orders in a paged list backed by HistoryDriverOrdersPresenterImpl, which
 * calls back into showOrders, showEmpty and noMoreData. onCreate reads the show-more-dialog flag
 * from the arguments. onViewCreated registers the presenter and builds the list. Every
 * onFragmentShow asks the presenter for the first page again. Scrolling to the end calls
 * presenter.loadMore, and that page comes back through showOrders with isLoadMore set, which adds
 * it to the end of the list.
 */
package com.cytavel.hitch.business.order.history

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.history.model.entity.DriverHistoryOderListInfo
import com.cytavel.hitch.business.order.history.adapter.HistoryDriverOrderAdapter
import com.cytavel.hitch.business.order.history.presenter.HistoryDriverOrdersPresenter
import com.cytavel.hitch.business.order.history.presenter.HistoryDriverOrdersPresenterImpl
import com.cytavel.hitch.business.order.history.view.HistoryLoadMoreView
import kotlinx.android.synthetic.main.hitch_fragment_history_driver_orders.*

class HistoryDriverOrdersFragment : BaseFragment(), HistoryDriverOrdersPresenter.View {
    // Created on first access, which is the setPresenter call in onViewCreated; it keeps both the
    // activity and this view for its callbacks.
    private val presenter: HistoryDriverOrdersPresenterImpl by lazy {
        HistoryDriverOrdersPresenterImpl(mActivity, this)
    }

    private val adapter: HistoryDriverOrderAdapter by lazy {
        HistoryDriverOrderAdapter(mActivity)
    }

    /** show more dialog flag read from the arguments */
    private var showMoreDialog: Boolean = false

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.adapter = adapter
        // Bound to recyclerView, so reaching the list end triggers presenter.loadMore; the next
        // page arrives via showOrders(true, ...).
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            presenter.loadMore()
        }, recyclerView)
        adapter.setEmptyView(R.layout.hitch_layout_empty_view)
        adapter.setLoadMoreView(HistoryLoadMoreView())
        // Hidden at first so the empty layout does not show before any response; only showEmpty
        // makes it visible.
        adapter.emptyView.visibility = View.GONE
    }

    override fun showEmpty() {
        adapter.emptyView.visibility = View.VISIBLE
    }

    // The first page replaces the list. Later pages are added to the end, and loadMoreComplete
    // re-arms the listener for the next page.
    override fun showOrders(isLoadMore: Boolean, dataList: ArrayList<DriverHistoryOderListInfo>) {
        if (isLoadMore.not()) {
            adapter.setNewData(dataList)
        } else {
            adapter.addData(dataList)
            adapter.loadMoreComplete()
        }
    }

    // loadMoreEnd stops further load-more requests until the adapter gets new data.
    override fun noMoreData() {
        adapter.loadMoreEnd()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_history_driver_orders
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showMoreDialog = arguments?.getBoolean(HistoryOrderListFragment.KEY_SHOW_MORE_DIALOG) ?: false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Runs on every show, so returning to this tab reloads the first page.
        presenter.initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        initRecyclerView()
    }
}

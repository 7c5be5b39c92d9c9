/*
 * Shows a paginated list of a passenger's past orders, with the presenter fetching the data and
 * this fragment, as its view, drawing it. onFragmentShow asks for the first page, and the
 * adapter's load-more listener asks for later pages. Results come back through showOrders,
 * showEmpty or noMoreData, which only touch the adapter.
 */
package com.cytavel.hitch.business.order.history

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.business.order.history.adapter.HistoryPaxOrderAdapter
import com.cytavel.hitch.business.order.history.presenter.HistoryPaxOrdersPresenter
import com.cytavel.hitch.business.order.history.presenter.HistoryPaxOrdersPresenterImpl
import com.cytavel.hitch.business.order.history.view.HistoryLoadMoreView
import com.cytavel.hitch.databinding.HitchFragmentHistoryPaxOrdersBinding

class HistoryPaxOrdersFragment : BaseFragment(), HistoryPaxOrdersPresenter.View {

    /**
     * Built on first use with the host activity and this fragment as its view, whether that first
     * use is setPresenter or initData.
     */
    private val presenter by lazy { HistoryPaxOrdersPresenterImpl(mActivity, this) }
    private lateinit var binding: HitchFragmentHistoryPaxOrdersBinding

    private val historyPaxAdapter by lazy { HistoryPaxOrderAdapter(mActivity) }

    var showMoreDialog = false

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_history_pax_orders
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle gives false, and so does a missing key.
        showMoreDialog = arguments?.getBoolean("show_more_dialog") ?: false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Requests the first page each time this callback runs, and that page replaces the list in
        // showOrders.
        presenter.initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the first child of the root view, not the root itself, so the layout's content
        // must be that child.
        binding = HitchFragmentHistoryPaxOrdersBinding.bind(mRootView.getChildAt(0))
        setPresenter(presenter)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = historyPaxAdapter
        // Reaching the list end calls presenter.loadMore, and its page comes back through
        // showOrders with loadMore true.
        historyPaxAdapter.setOnLoadMoreListener(
            { presenter.loadMore() }, binding.recyclerView
        )
        historyPaxAdapter.setEmptyView(R.layout.hitch_layout_empty_view)
        historyPaxAdapter.setLoadMoreView(HistoryLoadMoreView())
        // Starts hidden so the empty view shows only after the presenter calls showEmpty.
        historyPaxAdapter.emptyView.visibility = View.GONE
    }

    override fun showEmpty() {
        historyPaxAdapter.emptyView.visibility = View.VISIBLE
    }

    override fun showOrders(loadMore: Boolean, dataList: ArrayList<PassengerHistoryOrderListInfo>) {
        // A first page replaces the adapter's data. A later page is appended and ends the
        // adapter's current load-more cycle so the next page can be requested.
        if (!loadMore) {
            historyPaxAdapter.setNewData(dataList)
        } else {
            historyPaxAdapter.addData(dataList)
            historyPaxAdapter.loadMoreComplete()
        }
    }

    override fun noMoreData() {
        // Marks the list as complete so the adapter stops firing load-more.
        historyPaxAdapter.loadMoreEnd()
    }

}

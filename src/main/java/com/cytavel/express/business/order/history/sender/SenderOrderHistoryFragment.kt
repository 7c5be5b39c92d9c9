/*
 * Shows the sender's order history as a paged list. onViewCreated builds the view model, sets up
 * the adapter and click handling, then collects the first-page flow; when the list scrolls to its
 * end, the adapter's load-more listener calls requestMore, which collects the next-page flow. Both
 * paths end in updateOrders, which drops status 5 orders and then replaces or appends rows. Flows
 * run in lifecycleScope, so collection is cancelled when the fragment is destroyed.
 */
package com.cytavel.express.business.order.history.sender

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.business.order.history.view.HistoryLoadMoreView
import com.cytavel.vehicle.aac.Resource
import kotlinx.android.synthetic.main.fragment_sender_order_history.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SenderOrderHistoryFragment : BaseFragment() {

    private lateinit var viewModel: SenderOrderHistoryViewModel
    override fun getContentViewId(): Int = R.layout.fragment_sender_order_history

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    /**
     * Built on first use, in initRecycler, with the host activity as its context.
     */
    private val adapter: SenderOrderHistoryAdapter by lazy {
        SenderOrderHistoryAdapter(mActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(SenderOrderHistoryViewModel::class.java)
        initRecycler()
        initItemClick()

        // initRecycler must run first, since both result paths touch the adapter and its empty
        // view; results other than Success and Error are ignored.
        viewModel.loadFirstPage().onEach {
            when (it) {
                is Resource.Success -> {
                    updateOrders(it.data, false)
                }
                is Resource.Error -> {
                    showEmptyView()
                }
                else -> {
                }
            }
        }.launchIn(lifecycleScope)
    }

    private fun openOrderDetail(info: PassengerHistoryOrderListInfo) {
        // Status 10 opens the driver list and every other status the order detail; nothing opens
        // once the fragment has no context.
        if (info.status == 10) {//订单待接单
            context?.let { ExpressConstantConfig.openDriverList(it, info.orderGuid) }
        } else {
            context?.let { ExpressConstantConfig.openOrderDetail(it, info.orderGuid) }
        }
    }


    /**
     * hasNext is false for the first page and true for later ones. First page: empty after
     * filtering shows the empty view, else replaces all rows. Later page: empty after filtering
     * ends load-more, else appends and completes load-more. A later page whose three orders all
     * have status 5 ends load-more.
     */
    private fun updateOrders(list: List<PassengerHistoryOrderListInfo>?, hasNext: Boolean) {
        var filterOrders = list?.filter {
            it.status != 5
        }
        if (filterOrders.isNullOrEmpty()) {
            if (hasNext) {
                showLoadMoreEnd()
            } else {
                showEmptyView()
            }
        } else {
            if (!hasNext) {
                adapter.setNewData(filterOrders)
            } else {
                adapter.addData(filterOrders)
                adapter.loadMoreComplete()
            }
        }
    }


    private fun showEmptyView() {
        adapter.emptyView.visibility = View.VISIBLE
    }

    private fun showLoadMoreEnd() {
        adapter.loadMoreEnd()
    }

    fun onRetry() {

    }

    private fun requestMore() {
        // The offset counts shown rows, which exclude filtered status 5 orders: 20 received with 2
        // dropped gives 18.
        viewModel.loadNextPage(adapter.data.size).onEach {
            when (it) {
                is Resource.Success -> {
                    updateOrders(it.data, true)
                }
                is Resource.Error -> {
                    // A failed later page marks load-more as failed and also shows the empty view.
                    showEmptyView()
                    adapter.loadMoreFail()
                }
                else -> {
                }
            }
        }.launchIn(lifecycleScope)
    }

    private fun initItemClick() {
        // Position and type are checked before the cast, so an out-of-range position or non-order
        // item does nothing.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, i: Int ->
            if (adapter.data.size > i && adapter.data[i] is PassengerHistoryOrderListInfo) {
                this.openOrderDetail((adapter.data[i] as PassengerHistoryOrderListInfo))
            }
        }
    }

    private fun initRecycler() {
        rvSenderHis.layoutManager = LinearLayoutManager(mActivity)
        rvSenderHis.adapter = adapter
        adapter.setOnLoadMoreListener({
            requestMore()
        }, rvSenderHis)  // 请求下一页数据
        adapter.setEmptyView(R.layout.fragment_order_history_empty)
        adapter.setLoadMoreView(HistoryLoadMoreView())
        // The empty view starts hidden and is revealed only by showEmptyView.
        adapter.emptyView.visibility = View.GONE
    }

}

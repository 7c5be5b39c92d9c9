/*
 * Shows the driver's order history as a paged RecyclerView list and opens a matching or detail
 * screen when an entry is tapped. After the view is created it binds the layout, sets up the
 * adapter, wires item clicks, then collects the view model's direction-1 flow to fill the first
 * page. Each load-more request from the adapter collects the direction-2 flow instead. Both paths
 * go through applyOrders, and Loading states are ignored.
 */
package com.cytavel.express.business.order.history.driver

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.history.model.entity.DriverHistoryOderListInfo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.history.view.HistoryLoadMoreView
import com.cytavel.hitch.databinding.FragmentDriverOrderHistoryBinding
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@ExperimentalCoroutinesApi
class DriverOrderHistoryFragment : BaseFragment() {
    /**
     * Created on first access in initRecycler, so mActivity must already be set by then.
     */
    private val adapter by lazy { DriverOrderHistoryAdapter(mActivity) }
    lateinit var binding: FragmentDriverOrderHistoryBinding
    lateinit var vm: DriverOrderHistoryViewModel

    override fun getContentViewId(): Int {
        return R.layout.fragment_driver_order_history
    }

    fun initListener() {
        adapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data.size <= position) return@setOnItemClickListener
            if (adapter.data[position] !is DriverHistoryOderListInfo) return@setOnItemClickListener
            adapter.data[position]?.let {
                openOrderDetail(it as DriverHistoryOderListInfo)
            }
        }
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the first child of the base class's root view; this must run before
        // initRecycler, which reads binding.
        binding = FragmentDriverOrderHistoryBinding.bind(mRootView.getChildAt(0))
        initRecycler()
        initListener()
        // The view model is scoped to this fragment, so the paging cursor it keeps survives
        // configuration changes.
        vm = ViewModelProvider(this)[DriverOrderHistoryViewModel::class.java]
        // A success replaces the adapter data and an error shows the empty view.
        vm.loadMoreOrders().onEach {
            when (it) {
                is Resource.Success -> applyOrders(it.data, false)
                is Resource.Error -> showEmptyView()
                is Resource.Loading -> {
                }
            }
        }.launchIn(lifecycleScope)

    }

    private fun loadMoreOrders() {
        // Each call starts a new collection of the direction-2 flow, which sends the stored plan
        // start time as the paging cursor; an error both shows the empty view and puts the adapter
        // in its failed load-more state.
        vm.refreshOrders().onEach {
            when (it) {
                is Resource.Success -> applyOrders(it.data, true)
                is Resource.Error -> {
                    showEmptyView()
                    adapter.loadMoreFail()
                }
                is Resource.Loading -> {
                }
            }
        }.launchIn(lifecycleScope)
    }

    private fun initRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        binding.recyclerView.adapter = adapter
        val onLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener =
            BaseQuickAdapter.RequestLoadMoreListener { loadMoreOrders() }
        adapter.setOnLoadMoreListener(onLoadMoreListener, binding.recyclerView)
        adapter.setEmptyView(R.layout.fragment_order_history_empty)
        adapter.setLoadMoreView(HistoryLoadMoreView())
        // Hidden at first so the empty layout appears only after a failed load or an empty first
        // page.
        adapter.emptyView.visibility = View.GONE
    }

    private fun openOrderDetail(info: DriverHistoryOderListInfo) {
        // Journey types 1, 2 and 3 route the same way: status 10 opens the match screen with the
        // driver journey guid, any other status opens the detail screen with both guids; other
        // types do nothing.
        if (info.journeyType == 2) {
            if (info.orderStatus == 10) {
                HitchMatchDriverActivity2.startDriverMatch(
                    mActivity, info.driverJourneyGuid
                )
            } else {
                HitchOrderDetailDriverActivity.startByGuids(
                    mActivity, info.passengerJourneyGuid, info.driverJourneyGuid,
                    203
                )
            }
        } else if (info.journeyType == 1 || info.journeyType == 3) {
            if (info.orderStatus == 10) {
                HitchMatchDriverActivity2.startDriverMatch(
                    mActivity, info.driverJourneyGuid
                )
            } else {
                HitchOrderDetailDriverActivity.startByGuids(
                    mActivity, info.passengerJourneyGuid, info.driverJourneyGuid,
                    203
                )
            }
        }
    }

    private fun showEmptyView() {
        adapter.emptyView.visibility = View.VISIBLE
    }

    private fun showLoadMoreEnd() {
        adapter.loadMoreEnd()
    }

    private fun applyOrders(data: MutableList<DriverHistoryOderListInfo>?, isLoadMore: Boolean) {
        // An empty load-more page ends paging via loadMoreEnd, while an empty or null first page
        // only shows the empty view and leaves the existing data.
        if (data.isNullOrEmpty()) {
            if (isLoadMore) {
                showLoadMoreEnd()
            } else showEmptyView()
        } else {
            if (!isLoadMore) {
                adapter.setNewData(data)
            } else {
                // loadMoreComplete must follow so the adapter leaves its loading state and can ask
                // for the next page.
                adapter.addData(data)
                adapter.loadMoreComplete()
            }
        }
    }

}

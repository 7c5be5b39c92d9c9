/*
 * Shows one status-filtered list of orders in a pull-to-refresh RecyclerView and acts as the view
 * half of OrderListPresenter. onViewCreated binds the views and reads the status type from the
 * arguments. It then sets up the refresh layout, footer and placeholder data, after which the
 * presenter drives the screen through showOrderList, appendOrderList, showNoMoreOrder, the error
 * and empty views, and the refresh and load-more finish callbacks. Load-more only reaches the
 * presenter for the all-orders status. Lifecycle and show/hide flags decide when
 * presenter.onPageResume runs and when the visible orders are reported again.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.resString
import com.cytavel.ui.widget.HMUIStateView
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.adapter.MultiOrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class StatusOrderListFragment : BaseFragment(), OrderListPresenter.View {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var stateView: HMUIStateView? = null
    /**
     * Replaced in onViewCreated only when arguments exist; a type that matches no OrderStatus
     * becomes "", so isAllOrder is then false.
     */
    private var orderStatusKey: String = OrderStatus.ALL_ORDER.key

    /**
     * Lazy, so requireContext runs on first use (setPresenter in onViewCreated) rather than at
     * construction.
     */
    private val presenter: OrderListPresenter by lazy {
        OrderListPresenterImpl(requireContext(), this)
    }
    private val adapter: MultiOrderListAdapter by lazy {
        MultiOrderListAdapter()
    }
    var footerView: NoDataFooterView? = null
    /**
     * Set on every pause and cleared on the next resume, so onPageResume can fire only on a resume
     * that follows a pause, never on the first one.
     */
    private var isTimerEnabled: Boolean = false
    /**
     * The first onFragmentShow only clears this flag; visible orders are reported again from the
     * second show onward.
     */
    private var isFirstShow: Boolean = true // 是否第一次显示

    /**
     * 当前Fragment是否显示
     */
    private var isFragmentShown: Boolean = true

    /**
     * 隐藏空状态视图
     */
    override fun hideStateView() {
        stateView?.visibility = View.GONE
    }

    private fun setupFooterView() {
        adapter.apply {
            // The footer layout depends on the status, and its text starts blank until
            // showOrderList or showNoMoreOrder sets it.
            footerView = NoDataFooterView(mActivity).apply {
                if (isAllOrder()) {
                    setNoDataLayout()
                } else {
                    setNoDataLayoutV2()
                }
                setFooterText("")
            }
            setFooterView(footerView)
            // The cast assumes every non-null item is an Order; a null item only shows a message.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position)
                if (item != null) {
                    presenter.onOrderClick(item as Order, position)
                } else {
                    showMessage("数据异常")
                }
            }
        }
    }

    private fun isAllOrder() = OrderStatus.ALL_ORDER.key == orderStatusKey

    override fun showOrderList(orderList: List<Order>, bottomContent: String?) {
        // Data is always replaced first; only the footer text and the no-more-data flag depend on
        // emptiness and status.
        adapter.setNewData(orderList)
        if (orderList.isEmpty()) {
            footerView?.setFooterText("")
        } else {
            //如果是全部订单，就不显示暂无更多订单，如果不是全部订单，就看下接口返回的字段
            if (!isAllOrder()) {
                footerView?.setFooterText(bottomContent)
            } else {
                // For all orders the footer is blanked and setNoMoreData(false) resets the flag a
                // previous showNoMoreOrder(true) may have set, so paging can continue after a
                // refresh.
                refreshLayout?.apply {
                    footerView?.setFooterText("")
                    setNoMoreData(false)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_order_list
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /**
     * 刷新订单列表
     */
    private fun refreshIfNeeded() {
        refreshLayout?.apply {
            // autoRefresh returns whether a refresh was started, and the state view is hidden only
            // in that case.
            if (autoRefresh()) {
                hideStateView()
            }
        }
    }

    private fun dpToPx(dp: Int) = DeviceUtil.dip2px(context, dp)

    /**
     * 将当前可见的订单逐个交给presenter处理
     */
    fun loadVisibleOrders() {
        try {
            // A missing or non-linear layout manager ends the method with nothing reported.
            val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            // The find methods return RecyclerView.NO_POSITION (-1) when nothing is visible; for
            // first 2 and last 5 the loop reports positions 2, 3, 4 and 5 once each.
            if (firstVisiblePosition < 0 || lastVisiblePosition < 0) return
            if (lastVisiblePosition < firstVisiblePosition) return
            for (position in firstVisiblePosition..lastVisiblePosition) {
                // Positions with no item, such as the footer row, are skipped.
                val order = adapter.getItem(position) ?: continue
                presenter.onOrderVisible(order, position)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * When false, only the no-more flag is cleared and load-more re-enabled; the footer text is
     * left as it was.
     */
    override fun showNoMoreOrder(noOrderMore: Boolean) {
        refreshLayout?.setNoMoreData(noOrderMore)
        if (noOrderMore) {
            footerView?.setFooterText(getString(R.string.user_order_list_no_order))
        }
        refreshLayout?.setEnableLoadMore(!noOrderMore)
    }

    override fun showErrorView(isNetError: Boolean) {
        // The error view appears only when the list has no data; a non-network error hides it
        // instead.
        if (adapter.data.isNullOrEmpty()) {
            stateView?.apply {
                setFillBtnText(resString(R.string.message_load_error2))
                visibility = if (isNetError) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                setTitleText(resString(R.string.user_error_order_title))
                setDescText("")
            }
        }
    }

    override fun showEmptyView(errorTitle: String?) {
        val title = getString(R.string.user_empty_order_title)
        stateView?.apply {
            setDescText(errorTitle.orEmpty())
            setFillBtnText("")
            // The string resource is a format template filled with the presenter's current status
            // name.
            setTitleText(String.format(title, presenter.getOrderStatusName()))
            // Replaces the click listener set in onViewCreated with the same refresh action.
            setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
                override fun onClick() {
                    refreshIfNeeded()
                }
            })
            visibility = View.VISIBLE
        }
    }

    override fun appendOrderList(orderList: List<Order>) {
        try {
            adapter.addData(orderList)
        } catch (ex: Exception) {
        }
    }

    override fun onRefreshFinish(success: Boolean) {
        // Statuses other than all orders never enable load-more here; all orders enable it only
        // after a successful refresh.
        refreshLayout?.finishRefresh(success)
        if (!isAllOrder()) {
            refreshLayout?.setEnableLoadMore(false)
        } else {
            refreshLayout?.setEnableLoadMore(success)
        }
    }

    override fun onLoadMoreFinish(success: Boolean) {
        refreshLayout?.finishLoadMore(success)
    }

    override fun onDestroyView() {
        // The presenter is notified before the base class tears down the view.
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        isTimerEnabled = true
    }

    override fun onResume() {
        super.onResume()
        if (isTimerEnabled) {
            // A resume while the fragment is hidden still clears the flag, so that pause produces
            // no onPageResume.
            if (isFragmentShown) {
                presenter.onPageResume()
            }
            isTimerEnabled = false
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        isFragmentShown = false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        isFragmentShown = true
        if (isFirstShow) {
            isFirstShow = false
        } else {
            loadVisibleOrders()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {
            refreshLayout = findViewById(R.id.refreshLayout)
            recyclerView = findViewById(R.id.recyclerView)
            stateView = findViewById(R.id.emptyView)
            setPresenter(presenter)

            arguments?.let { bundle ->
                val statusType = bundle.getInt("orderStatusType")
                orderStatusKey = OrderStatus.values().firstOrNull { it.type == statusType }?.key
                        ?: ""

                // Only reached when arguments exist; otherwise the presenter never receives a
                // status from here.
                presenter.setOrderStatus(orderStatusKey)
            }

            //初始刷新和加载更多开关设置
            refreshLayout?.apply {
                setRefreshHeader(ClassicsHeader(requireContext()))
                setRefreshFooter(ClassicsFooter(requireContext()))
                setEnableOverScrollBounce(true)
                // Load-more starts off and is switched on only by onRefreshFinish or
                // showNoMoreOrder(false).
                setEnableLoadMore(false)
                setEnableRefresh(true)
                setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(rl: RefreshLayout) {
                        // Repeats the status check, so a load-more gesture on any other status
                        // does nothing.
                        if (isAllOrder()) {
                            presenter.loadMore()
                        }
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        presenter.refresh()
                    }
                })
            }

            recyclerView?.apply {
                adapter = this@StatusOrderListFragment.adapter
                layoutManager = LinearLayoutManager(this@StatusOrderListFragment.context)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // Each item gets 10dp left, top and right and no bottom offset, so rows
                        // are spaced by their 10dp top gap.
                        outRect.set(dpToPx(10), dpToPx(10), dpToPx(10), 0)
                    }
                })
            }

            // The footer view must exist before setEmptyOrderList clears its text, or that call
            // would do nothing.
            setupFooterView()

            setEmptyOrderList()

            stateView?.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
                override fun onClick() {
                    refreshIfNeeded()
                }
            })
        }
    }

    /**
     * Seeds the adapter with the placeholder list from Order.createEmptyList until the first
     * presenter result replaces it through showOrderList.
     */
    private fun setEmptyOrderList() {
        adapter.setNewData(Order.createEmptyList())
        footerView?.setFooterText("")
    }
}

/*
 * Shows one tab of an order list whose filter is built from the fragment arguments into
 * queryParams. Loading is delegated to the presenter, which calls back the View methods here to
 * fill the adapter and to drive the refresh layout, the adapter's footerView and the empty view.
 * onViewCreated fixes the order: bind the view, register the presenter, parse arguments, start
 * loadOrders, then configure refresh, recycler and adapter. Shared state is queryParams, the last
 * response (read by the empty-view renderers) and needReload, which onFragmentHide and
 * onFragmentShow toggle. Footer calls use ?. and do nothing until setupAdapter creates footerView.
 */
package com.cytavel.business.order.neworder

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.business.order.adapter.OrderFragmentAdapterV2
import com.cytavel.business.order.databinding.OrderFragmentStatusListV2Binding
import com.cytavel.business.order.model.OrderEntry
import com.cytavel.business.order.model.OrderListResponseV2
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.QueryParams
import com.cytavel.business.order.presenter.OrderListPresenterImplV2
import com.cytavel.business.order.presenter.OrderListPresenterV2
import com.cytavel.business.order.widget.OrderNoDataFooterView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.runDelayed
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

public class OrderFragmentV2 : BaseFragment(), OrderListPresenterV2.View {
    /**
     * Assigned in onViewCreated and set to null in onDestroyView; the binding getter uses !! and
     * throws NullPointerException if read outside that window.
     */
    private var viewBinding: OrderFragmentStatusListV2Binding? = null
    private val binding: OrderFragmentStatusListV2Binding
        get() = viewBinding!!
    private var footerView: OrderNoDataFooterView? = null
    /**
     * Written by showEmptyView and showResponse, then passed to the empty-view renderers and
     * checked for lastOrderId in onListEmpty.
     */
    private var response: OrderListResponseV2? = null
    /**
     * Lazy, so requireContext runs on first access, which is setPresenter in onViewCreated; the
     * presenter receives this fragment as its View.
     */
    private val presenterLazy = lazy { OrderListPresenterImplV2(requireContext(), this) }
    /**
     * Filled by parseArguments and cleared in onDestroyView.
     */
    private var queryParams: QueryParams = QueryParams()
    private var tabPosition: String? = ""

    private val adapterLazy = lazy { OrderFragmentAdapterV2() }
    private val adapter: OrderFragmentAdapterV2
        get() = adapterLazy.value

    private val presenter: OrderListPresenterV2
        get() = presenterLazy.value

    /**
     * Starts true, so the first onFragmentShow skips the reload block; onFragmentHide sets it
     * false so the next show runs that block once.
     */
    internal var needReload = true

    /**
     * Used by the item decoration to turn the 10dp spacing into pixels for the current context.
     */
    public fun dpToPx(dp: Int): Int {
        return DeviceUtil.dp2px(context, dp.toFloat())
    }

    // MARK: - Presenter View Callbacks

    override fun clearList() {
        // Only hides the empty view; adapter rows are left as they are.
        binding.emptyView?.visibility = View.GONE
    }

    /**
     * Refresh stays enabled and load more is disabled; the error view replaces the list only when
     * the adapter has no rows, otherwise the existing rows stay visible.
     */
    override fun showErrorView(isShow: Boolean) {
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(false)
        val data = adapter.getData()
        if (data.isNullOrEmpty()) {
            clearList()
            footerView?.setFooterText("")
            binding.emptyView?.apply {
                visibility = View.VISIBLE
                // Inside apply, this two-argument call targets the empty view; its retry action
                // calls refreshData.
                showErrorView(isShow) { refreshData() }
            }
        }
    }

    override fun appendItems(items: List<OrderEntry>) {
        adapter.addData(items)
    }

    override fun showTip(tip: TipEntity?) {
        if (tip != null) {
            val tipBg = binding.tipContainer
            tipBg.visible()
            binding.tvTips.text = tip.text
            // Falls back to fixed colors when the tip has none; Color.parseColor throws
            // IllegalArgumentException on a malformed color string.
            binding.tvTips.setTextColor(Color.parseColor(tip.textColor ?: "#FF4D4D"))
            ImageLoaderManager.loadImage(tip.icon, binding.ivTips)
            val bg = GradientDrawable().apply {
                cornerRadius = DeviceUtil.dp2px(activity, 4f).toFloat()
                setColor(Color.parseColor(tip.bgColor ?: "#FFF5F2"))
            }
            tipBg.background = bg
        } else {
            binding.tipContainer.gone()
        }
    }

    override fun showBannerUrl(url: String?) {
        adapter.updateUrl(url)
    }

    /**
     * For status tabs, the adapter is seeded with OrderEntry.createEmptyList() and the footer is
     * blanked; it runs last in onViewCreated, after the adapter is configured.
     */
    private fun resetStatusList() {
        if (queryParams.isStatusType) {
            clearList()
            adapter.setNewData(OrderEntry.createEmptyList())
            footerView?.setFooterText("")
        }
    }

    /**
     * With no rows, the bike empty view is shown with isBikeEnd false, so its retry calls
     * onResumeView. With rows, a non-empty pageText becomes the footer, and tapping the footer
     * calls onResumeView through runDelayed. An empty pageText leaves the footer unchanged.
     */
    override fun showBikeCurTimeLoadEnd(resp: OrderListResponseV2) {
        binding.refreshLayout.setEnableLoadMore(true)
        val data = adapter.getData()
        if (data.isNullOrEmpty()) {
            showBikeBizEmpty(false)
            footerView?.setFooterText("")
        } else {
            val pageText = resp.pageText
            if (!pageText.isNullOrEmpty()) {
                footerView?.setFooterText(pageText, true)
                footerView?.setOnClickListener { runDelayed { presenter.onResumeView() } }
            }
        }
    }

    /**
     * Scrolls back to the first row, but only when the adapter holds data.
     */
    override fun showNoMoreFooter() {
        if (!adapter.getData().isNullOrEmpty()) {
            binding.orderList.scrollToPosition(0)
        }
    }

    override fun showListWithFooter(orderList: List<OrderEntry>?, bottomContent: String?) {
        adapter.setNewData(orderList)
    }

    /**
     * With no rows this falls back to the empty view; otherwise endDesc is shown with isBikeEnd
     * true, which keeps load more disabled.
     */
    override fun showMoreResponse(resp: OrderListResponseV2) {
        footerView?.setFooterText("")
        if (adapter.getData().isNullOrEmpty()) {
            showEmptyView(resp)
        } else {
            showEndText(resp.endDesc, true)
        }
    }

    /**
     * Load more follows the result only on the all-orders tab; every other tab keeps it off.
     */
    override fun onCancelResult(isSuccess: Boolean) {
        binding.refreshLayout.finishRefresh(isSuccess)
        if (isAllOrder()) {
            binding.refreshLayout.setEnableLoadMore(isSuccess)
        } else {
            binding.refreshLayout.setEnableLoadMore(false)
        }
    }

    /**
     * True when orderStatus equals the ALL_ORDER key, which parseArguments also sets as the
     * fallback filter.
     */
    internal fun isAllOrder(): Boolean {
        return OrderStatus.ALL_ORDER.key == queryParams.orderStatus
    }

    override fun setData(items: List<OrderEntry>) {
        adapter.setNewData(items)
    }

    override fun refreshComplete() {
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore(true)
    }

    /**
     * Re-enables load more; the footer shows the load-next text for bike types and stays blank
     * otherwise.
     */
    override fun hideEmptyView() {
        binding.refreshLayout.setEnableLoadMore(true)
        footerView?.setFooterText(if (queryParams.isBikeType) getString(R.string.user_order_load_next) else "")
    }

    /**
     * The ebike branch and the fallback branch render the same biz empty view, whose retry reloads
     * the first page. The bike branch uses the bike-specific view. Every branch ends with refresh
     * on and load more off.
     */
    fun showBizEmpty(isBikeEnd: Boolean?) {
        footerView?.setFooterText("")
        if (queryParams.isEbikeType) {
            binding.emptyView?.apply {
                visibility = View.VISIBLE
                showOrderBizEmpty(response, queryParams) { presenter.loadFirstPage() }
            }
        } else if (queryParams.isBikeType) {
            showBikeBizEmpty(isBikeEnd)
        } else {
            binding.emptyView?.apply {
                visibility = View.VISIBLE
                showOrderBizEmpty(response, queryParams) { presenter.loadFirstPage() }
            }
        }
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(false)
    }

    private fun showStatusEmpty() {
        footerView?.setFooterText("")
        binding.emptyView?.apply {
            visibility = View.VISIBLE
            showStatusEmpty(response, queryParams) { refreshData() }
        }
    }

    private fun refreshData() {
        presenter.refreshOrders()
    }

    /**
     * response is stored first because both empty renderers read it; type 1 takes the biz path,
     * and any other type takes the status path.
     */
    override fun showEmptyView(resp: OrderListResponseV2, isBikeEnd: Boolean?) {
        this.response = resp
        binding.refreshLayout.setEnableLoadMore(false)
        if (queryParams.type == 1) {
            showBizEmpty(isBikeEnd)
        } else {
            showStatusEmpty()
        }
    }

    private fun showBikeBizEmpty(isBikeEnd: Boolean?) {
        binding.emptyView?.apply {
            visibility = View.VISIBLE
            // The retry calls onResumeView only when isBikeEnd is null or false.
            showBikeBizEmpty(response, { if (isBikeEnd != true) presenter.onResumeView() }, isBikeEnd)
        }
    }

    /**
     * Net effect: load more ends up enabled exactly when isBikeEnd is false; the footer then shows
     * endText.
     */
    override fun showEndText(endText: String?, isBikeEnd: Boolean) {
        binding.refreshLayout.setEnableLoadMore(false)
        if (!isBikeEnd) {
            binding.refreshLayout.setEnableLoadMore(true)
        }
        footerView?.showEnd(endText)
    }

    /**
     * On the all-orders tab, paging follows noMoreData. For example, isFirst=true,
     * noMoreData=true, noListData=false gives the no-order footer text and disables load more,
     * while noListData=true blanks the footer. Other tabs are treated as a single page: load more
     * is off and the footer shows bottomContent unless the list is empty.
     */
    override fun showListState(
            isFirst: Boolean,
            noListData: Boolean,
            noMoreData: Boolean,
            bottomContent: String?
    ) {
        if (isAllOrder()) {
            if (noMoreData) {
                footerView?.setFooterText(getString(R.string.user_order_list_no_order))
            } else {
                footerView?.setFooterText(getString(R.string.user_order_load_next))
            }
            if (isFirst && noMoreData && noListData) {
                footerView?.setFooterText("")
            }
            binding.refreshLayout.setNoMoreData(noMoreData)
            binding.refreshLayout.setEnableLoadMore(!noMoreData)
        } else {
            footerView?.setFooterText(if (noListData) "" else bottomContent)
            binding.refreshLayout.setNoMoreData(true)
            binding.refreshLayout.setEnableLoadMore(false)
        }
    }

    override fun showResponse(resp: OrderListResponseV2) {
        response = resp
    }

    override fun setLoadMoreVisible(isShow: Boolean) {
        binding.refreshLayout.setEnableLoadMore(isShow)
    }

    override fun showRefreshResult(isSuccess: Boolean) {
        binding.refreshLayout.finishLoadMore(isSuccess)
    }

    /**
     * Badge counts reach the host only when it is an OrderListActivityV2; otherwise the call does
     * nothing.
     */
    override fun showOrderCounts(unpaidNum: Int, ongoingNum: Int) {
        (activity as? OrderListActivityV2)?.updateStatusBadges(unpaidNum, ongoingNum)
    }

    /**
     * A null list hides the empty view but keeps the current adapter rows.
     */
    override fun showOrderItems(orderList: List<OrderEntry>?) {
        clearList()
        if (orderList != null) {
            adapter.setNewData(orderList)
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so both let blocks run whenever arguments exist.
     * A code with no matching OrderStatus.type, or a blank key, leaves orderStatus null.
     */
    fun parseArguments() {
        arguments?.getInt("orderStatusType")?.let { code ->
            // 根据 type 查找对应的 OrderStatus 枚举
            val s = OrderStatus.values().firstOrNull { it.type == code }
            val key = s?.key ?: ""
            if (key.isBlank()) {
                queryParams.orderStatus = null
            } else {
                queryParams.orderStatus = key
            }
        }
        // A type of 0, which includes a missing key, means no business filter.
        arguments?.getInt("type")?.let {
            if (it == 0) queryParams.bizType = null else queryParams.bizType = it
        }
        // When queryParams.isEmpty() reports true, the filter falls back to all orders with no
        // business type.
        if (queryParams.isEmpty()) {
            queryParams.orderStatus = OrderStatus.ALL_ORDER.key
            queryParams.bizType = null
        }
        arguments?.getString("tabPosition")?.let { tabPosition = it }
        arguments?.getString("tabName")?.let { queryParams.bizName = it }
        arguments?.getString("statusName")?.let { queryParams.statusName = it }
        // The flag is consumed here because the initial loadOrders already fetches data, so
        // onFragmentShow refreshes only if it is set again later.
        if (arguments?.getBoolean("needRefresh") == true) {
            arguments?.putBoolean("needRefresh", false)
        }
    }

    /**
     * Runs on every onFragmentShow: status tabs report the order status, and other tabs report the
     * business name and tab position.
     */
    private fun trackStatus() {
        if (queryParams.isStatusType) {
            NewOrderTracker.trackStatusTab(queryParams.orderStatus)
        } else {
            NewOrderTracker.trackBizTab(queryParams.bizName, tabPosition)
        }
    }

    /**
     * The library footer is hidden and emptied, so the adapter's footerView carries the paging
     * text. Pull-to-refresh calls presenter.onPauseView, and load more shows the loading text
     * before calling presenter.onResumeView.
     */
    private fun setupRefresh() {
        binding.refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        val footer = ClassicsFooter(requireContext())
        footer.visibility = View.GONE
        footer.removeAllViews()
        binding.refreshLayout.setRefreshFooter(footer)
        binding.refreshLayout.setEnableOverScrollBounce(true)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.onPauseView()
            }

            override fun onLoadMore(rl: RefreshLayout) {
                footerView?.setFooterText(getString(R.string.user_order_footer_loading_text))
                presenter.onResumeView()
            }
        })
    }

    /**
     * The footer view is created here, after loadOrders has started, so earlier footer updates are
     * skipped.
     */
    private fun setupAdapter() {
        adapter.setStatusType(queryParams.isStatusType)

        // 设置 footerView
        footerView = OrderNoDataFooterView(mActivity).apply {
            this.setFooterText("")
            setOnClickListener {}
        }
        adapter.setFooterView(footerView)
        adapter.setOrderAdapterCallback(object : OrderFragmentAdapterV2.OrderAdapterCallback {
            override fun onRefresh() {
                presenter.onPauseView()
            }

            // The all-orders tab shows the status empty view, and it re-offers paging when the
            // last response carries a lastOrderId. Other tabs blank the footer and retry
            // refreshOrders after 2000 ms on the main looper.
            override fun onListEmpty() {
                if (queryParams.isAllOrderType) {
                    // 全部类型的单独处理逻辑
                    showStatusEmpty()
                    if (!response?.lastOrderId.isNullOrBlank()) {
                        footerView?.setFooterText(getString(R.string.user_order_load_next))
                        binding.refreshLayout.setEnableRefresh(true)
                    }
                } else {
                    footerView?.setFooterText("")
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        presenter.refreshOrders()
                    }, 2000)
                }
            }
        })
    }

    /**
     * Every row gets 10dp left, top and right insets and no bottom inset.
     */
    private fun setupRecycler() {
        binding.orderList.adapter = adapter
        binding.orderList.layoutManager = LinearLayoutManager(context)
        binding.orderList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.set(dpToPx(10), dpToPx(10), dpToPx(10), 0)
            }
        })
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        needReload = false
    }

    /**
     * After a hide, this hides the loading state, runs refreshOrders once if needRefresh was set
     * and then clears that flag; needReload returns to true.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        trackStatus()
        if (!needReload) {
            hideLoading()
            if (arguments?.getBoolean("needRefresh") == true) {
                presenter.refreshOrders()
                arguments?.putBoolean("needRefresh", false)
            }
            needReload = true
        }
    }

    /**
     * The presenter is notified before queryParams is cleared and the binding released; binding
     * must not be read after this.
     */
    override fun onDestroyView() {
        presenter.onDestroyView()
        queryParams.clear()
        viewBinding = null
        super.onDestroyView()
    }

    override fun getContentViewId(): Int {
        return R.layout.order_fragment_status_list_v2
    }

    /**
     * Left empty because all view setup happens in onViewCreated.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {}

    /**
     * The binding is assigned before super.onViewCreated and before any presenter call, so
     * callbacks can read binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = OrderFragmentStatusListV2Binding.bind(view)

        super.onViewCreated(view, savedInstanceState)

        setPresenter(presenter)
        parseArguments()
        presenter.loadOrders(queryParams)
        setupRefresh()
        setupRecycler()
        setupAdapter()

        resetStatusList()
    }
}

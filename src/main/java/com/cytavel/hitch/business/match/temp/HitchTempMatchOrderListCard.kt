/*
 * Drives the driver order-matching list screen by turning five activity-scoped view models into
 * changes on the host activity's views, all fetched lazily on first use. On create it runs
 * initEvents, initRecycler and initClicks in that order, and on destroy it drops pending posts and
 * cancels the header animators. Order list state flows from the order-list view model into the
 * main adapter through updateOrders. Package orders fill a horizontal recycler inside a header
 * added to that adapter, and the header's height is animated open and shut. Row clicks, load-more,
 * refresh and exposure callbacks go back to the order-list view model as actions, and some of its
 * events are forwarded as actions to the filter, order-info, main and bottom-notice view models.
 */
package com.cytavel.hitch.business.match.temp

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterQuickScreenView
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchBottomNoticeUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchFilterUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchMainUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderInfoUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderListUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderListUIEvent
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchBottomNoticeVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchFilterVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchMainVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchOrderInfoVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchOrderListVM
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.activity.AssociateActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HitchTempMatchOrderListCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Activity-scoped, so every card built on the same activity gets this same instance. On first
     * access it is added as a lifecycle observer of the activity, and its loadingState toggles the
     * BaseActivity loading indicator; if the host is not a BaseActivity the toggle does nothing.
     */
    internal val orderListVm by lazy {
        val fragmentActivity: FragmentActivity = activity
        (ViewModelProviders.of(fragmentActivity)[HitchTempMatchOrderListVM::class.java]).also { vm ->
            fragmentActivity.lifecycle.addObserver(vm)
            vm.loadingState.observe(fragmentActivity, Observer<Boolean> {
                // Comparing with true also treats a null value as false, so null hides the
                // indicator.
                if (it == true) {
                    (fragmentActivity as? BaseActivity)?.showLoading()
                } else {
                    (fragmentActivity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }
    /**
     * Built the same way as orderListVm, and its loadingState drives the same BaseActivity loading
     * indicator.
     */
    private val mainVm by lazy {
        val fragmentActivity: FragmentActivity = activity
        (ViewModelProviders.of(fragmentActivity)[HitchTempMatchMainVM::class.java]).also { vm ->
            fragmentActivity.lifecycle.addObserver(vm)
            vm.loadingState.observe(fragmentActivity, Observer<Boolean> {
                if (it == true) {
                    (fragmentActivity as? BaseActivity)?.showLoading()
                } else {
                    (fragmentActivity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }
    /**
     * Built the same way as orderListVm, and its loadingState drives the same BaseActivity loading
     * indicator.
     */
    private val bottomNoticeVm by lazy {
        val fragmentActivity: FragmentActivity = activity
        (ViewModelProviders.of(fragmentActivity)[HitchTempMatchBottomNoticeVM::class.java]).also { vm ->
            fragmentActivity.lifecycle.addObserver(vm)
            vm.loadingState.observe(fragmentActivity, Observer<Boolean> {
                if (it == true) {
                    (fragmentActivity as? BaseActivity)?.showLoading()
                } else {
                    (fragmentActivity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }
    /**
     * Built the same way as orderListVm, and its loadingState drives the same BaseActivity loading
     * indicator.
     */
    private val filterVm by lazy {
        val fragmentActivity: FragmentActivity = activity
        (ViewModelProviders.of(fragmentActivity)[HitchTempMatchFilterVM::class.java]).also { vm ->
            fragmentActivity.lifecycle.addObserver(vm)
            vm.loadingState.observe(fragmentActivity, Observer<Boolean> {
                if (it == true) {
                    (fragmentActivity as? BaseActivity)?.showLoading()
                } else {
                    (fragmentActivity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }

    /**
     * Built the same way as orderListVm, and its loadingState drives the same BaseActivity loading
     * indicator.
     */
    private val orderInfoVm by lazy {
        val fragmentActivity: FragmentActivity = activity
        (ViewModelProviders.of(fragmentActivity)[HitchTempMatchOrderInfoVM::class.java]).also { vm ->
            fragmentActivity.lifecycle.addObserver(vm)
            vm.loadingState.observe(fragmentActivity, Observer<Boolean> {
                if (it == true) {
                    (fragmentActivity as? BaseActivity)?.showLoading()
                } else {
                    (fragmentActivity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }

    /**
     * Main order list adapter, which also hosts the package header and the empty layout set up in
     * initRecycler.
     */
    private val orderAdapter by lazy {
        HitchMatchDriverOrderAdapter(mutableListOf())
    }

    /**
     * Adapter for the horizontal package orders inside the header; its data is replaced only
     * through updatePackageOrders.
     */
    private val packageOrderAdapter by lazy {
        HitchMatchDriverPackageOrderListAdapter(mutableListOf())
    }

    /**
     * Bound to the looper of the thread that constructs the card; it only posts the delayed header
     * expand and is cleared in onDestroy.
     */
    private val handler = Handler()

    /**
     * Package-pooling header inflated in initRecycler and added at index 0 of orderAdapter; it
     * stays null until then, so the animators before that point change nothing.
     */
    private var headerView: View? = null
    /**
     * Horizontal recycler inside headerView that the header animators resize together with the
     * header.
     */
    private var packageOrderRecycler: RecyclerView? = null
    /**
     * Non-null only while an animation runs, because the update listener clears it on the final
     * frame; while it is set, no second animation of the same kind can start.
     */
    private var expandAnimator: ValueAnimator? = null
    private var collapseAnimator: ValueAnimator? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // initRecycler must run before any header animation or package update can show, because it
        // creates headerView and packageOrderRecycler.
        initEvents()
        initRecycler()
        initClicks()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes any delayed expandHeader post so it cannot run after destroy, then cancels both
        // animators so no further frames resize the header views.
        handler.removeCallbacksAndMessages(null)
        expandAnimator?.cancel()
        collapseAnimator?.cancel()
        super.onDestroy(owner)
    }

    /**
     * 1 expands the package order header once a running collapse has finished, 2 collapses it.
     */
    private fun collapseHeader(freshType: Int) {
        // Full header height is 100dp converted to pixels for the screen density, for example
        // 300px at density 3.
        val headerHeight = DeviceUtil.dp2px(requireActivity(), 100F)
        when (freshType) {
            2 -> {
                // Collapses only a header taller than 10px that is not already collapsing, so
                // repeated type 2 events during a collapse are ignored; a collapsed header sits at
                // 1px and fails this check.
                if ((headerView?.height ?: 0) > 10 && collapseAnimator == null) {
                    // Animates from full height down to 1px rather than 0, over 450ms.
                    collapseAnimator = ValueAnimator.ofFloat(headerHeight.toFloat(), 1F).apply {
                        addUpdateListener {
                            val value = (it.animatedValue as? Float)?.toInt()
                            if (value != null) {
                                (headerView?.layoutParams as? LinearLayout.LayoutParams)?.run {
                                    height = value
                                    headerView?.layoutParams = this
                                }
                                packageOrderRecycler?.run {
                                    val params = layoutParams as LinearLayout.LayoutParams
                                    params.height = value
                                    layoutParams = params
                                }
                                // Rebinds the package rows on every frame while the height
                                // changes.
                                packageOrderRecycler?.adapter?.notifyDataSetChanged()
                                // On the last frame the field is cleared, so a later collapse is
                                // allowed and a pending expand no longer waits for it.
                                if (it.animatedFraction == 1F) {
                                    collapseAnimator = null
                                }
                            }
                        }
                        duration = 450
                        start()
                    }
                }
            }
            1 -> {
                // Waits for a running collapse to finish, plus 100ms. A collapse 200ms in gives
                // 450 - 200 + 100 = 350ms; with no collapse the expand is posted with no delay.
                val delay = (collapseAnimator?.let { 450L - it.currentPlayTime + 100L }
                    ?: 0L)

                handler.postDelayed({
                    expandHeader(headerHeight)
                },
                    delay
                )
            }
        }
    }

    private fun expandHeader(headerHeight: Int) {
        // Expands only from the collapsed state, meaning a height of at most 10px, and only when
        // no expand is running. A header already at full height is left as it is.
        if ((headerView?.height ?: 0) <= 10 && expandAnimator == null) {
            expandAnimator = ValueAnimator.ofFloat(1F, headerHeight.toFloat()).apply {
                addUpdateListener {
                    val value = (it.animatedValue as? Float)?.toInt()
                    if (value != null) {
                        (headerView?.layoutParams as? LinearLayout.LayoutParams)?.run {
                            height = value
                            headerView?.layoutParams = this
                        }
                        packageOrderRecycler?.run {
                            val params = layoutParams as LinearLayout.LayoutParams
                            params.height = value
                            layoutParams = params
                        }
                        packageOrderRecycler?.adapter?.notifyDataSetChanged()
                        if (it.animatedFraction == 1F) {
                            expandAnimator = null
                        }
                    }
                }
                duration = 450
                start()
            }
        }
    }

    private fun setRefreshing(refresh: Boolean) {
        hostActivity.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.run {
            if (refresh) {
                // When autoRefresh reports false, AutoRefreshAction is sent directly so the reload
                // still happens. When it returns true, the refresh listener set in initRecycler
                // sends that same action.
                if (!autoRefresh()) {
                    orderListVm.submitAction(HitchTempMatchOrderListUIAction.AutoRefreshAction)
                }
            } else {
                // Ends the pull-to-refresh animation; the view is looked up on each call, and a
                // missing refreshLayout makes the call do nothing.
                finishRefresh()
            }
        }
    }

    private fun initEvents() {
        val owner: LifecycleOwner = this

        owner.observeSingleEvent(orderListVm) {
            it.run {
                when (it) {
                    is HitchTempMatchOrderListUIEvent.ToastEvent -> {
                        (requireActivity() as? BaseActivity)?.showMessage(it.msg)
                    }
                    is HitchTempMatchOrderListUIEvent.RefreshEvent -> {
                        // A true value starts a refresh through setRefreshing, and false only
                        // finishes the refresh animation.
                        setRefreshing(it.refresh)
                    }
                    is HitchTempMatchOrderListUIEvent.JumpToCheckMoreOrderEvent -> openMatchDriver(
                        it.discoveryNearby,
                        it.passengers
                    )
                    is HitchTempMatchOrderListUIEvent.DispatchDataEvent -> {
                        // One data event fans the same match order list out to both the filter and
                        // the order-info view models, keeping them in step with the list.
                        filterVm.submitAction(HitchTempMatchFilterUIAction.DispatchDataAction(it.driverMatchOrderList))
                        orderInfoVm.submitAction(
                            HitchTempMatchOrderInfoUIAction.DispatchDataAction(
                                it.matchDriverInfo,
                                it.driverMatchOrderList
                            )
                        )
                    }
                    is HitchTempMatchOrderListUIEvent.PackageListAnimalEvent -> {
                        // freshType uses collapseHeader's codes; any value other than 1 or 2 does
                        // nothing there.
                        collapseHeader(it.freshType)
                    }
                    is HitchTempMatchOrderListUIEvent.RequestOrderInfoEvent -> {
                        orderInfoVm.submitAction(
                            HitchTempMatchOrderInfoUIAction.RequestOrderInfoAction(
                                it.isLoadMore
                            )
                        )
                    }
                    is HitchTempMatchOrderListUIEvent.ShowNoticeDialogEvent -> {
                        mainVm.submitAction(HitchTempMatchMainUIAction.ShowNoticeDialogAction)
                    }
                    is HitchTempMatchOrderListUIEvent.PluginErrorEvent -> {
                        // A null message is passed on as an empty string.
                        PlugInUtil.showThrottled(requireActivity(), it.msg ?: "", it.type)
                    }
                    is HitchTempMatchOrderListUIEvent.JumpOrderDetailEvent -> {
                        // The order detail screen is started for a result with request code 201.
                        HitchOrderDetailDriverActivity.startFromActivity(
                            requireActivity(),
                            it.matchInfo,
                            requestCode = 201
                        )
                    }
                    is HitchTempMatchOrderListUIEvent.JumpPackageOrderDetailEvent -> {
                        // The package pooling screen gets request code 102 along with the package
                        // order, its driver info and the clicked position.
                        HitchDriverPoolingActivity.startPackagePooling(
                            requireActivity(),
                            102,
                            it.packageOrderInfo,
                            it.packageDriverInfo,
                            it.position
                        )
                    }
                }
            }
        }

        // Loading visibility and the empty state are applied only when those fields are non-null.
        // Package orders are applied on every emission, and a null list is treated as empty by
        // updatePackageOrders.
        owner.observeState(orderListVm) {
            it?.run {
                isRefreshing?.let { setLoadingVisible(it) }
                plugin?.let { showEmptyState(it.plugin, it.msg) }
                updatePackageOrders(packageOrders)
            }
        }

        // Only the orderState slice is observed, and distinctUntilChanged drops emissions equal to
        // the previous one. Changes to the loading, plugin or package fields therefore do not
        // rebuild the order list.
        orderListVm.uiState.map {
            it.orderState
        }.distinctUntilChanged().observe(owner, Observer {
            it?.run {
                // For an empty result, the load time is recorded and the adapter is cleared so the
                // empty layout shows under the header. The check-more button sends
                // CheckMoreAction, and its listener is set again on every empty state.
                if (showEmptyView) {
                    HuskyAPM.pageLoadFinishTime(requireActivity())
                    orderAdapter.emptyView.makeVisible()
                    orderAdapter.emptyView.findViewById<TextView>(R.id.tvEmptyMsg).text =
                        requireActivity().getString(R.string.hitch_match_empty_tips)
                    orderAdapter.setNewData(mutableListOf())
                    orderAdapter.emptyView.findViewById<TextView>(R.id.tvCheckMore).setOnClickListener {
                        orderListVm.submitAction(HitchTempMatchOrderListUIAction.CheckMoreAction)
                    }
                    bottomNoticeVm.submitAction(HitchTempMatchBottomNoticeUIAction.ShowWeChatNoticeAction)
                } else {
                    // An error only ends load-more on the adapter and keeps the rows already
                    // shown.
                    if (showErrorView) {
                        orderAdapter.loadMoreEnd()
                    } else {
                        updateOrders(listData, dataChanged, isLoadMore)
                    }
                }
            }
        })
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Rebinds every row each time the screen resumes, including on return from the detail
        // screens started here.
        orderAdapter.notifyDataSetChanged()
    }

    private fun updatePackageOrders(orders: List<PackageOrderInfo>?) {
        // Null and empty lists both clear the package adapter, but the reset is skipped when it
        // already holds nothing.
        if (orders.isNullOrEmpty()) {
            if (!packageOrderAdapter.data.isNullOrEmpty()) {
                packageOrderAdapter.setNewData(emptyList())
            }
        } else {
            packageOrderAdapter.setNewData(orders)
            // New package orders request a header expand that waits out any running collapse.
            // Collapsing happens only through a PackageListAnimalEvent with type 2.
            collapseHeader(1)
        }
    }

    private fun updateOrders(
        orders: List<HitchMatchDriverEntity>,
        moreOrders: List<HitchMatchDriverEntity>,
        isLoadMore: Boolean
    ) {
        // Page-load finish is recorded on every list update, not only the first.
        HuskyAPM.pageLoadFinishTime(requireActivity())
        if (orderAdapter.emptyView.isShown) {
            orderAdapter.emptyView.makeGone()
        }
        if (isLoadMore) {
            // Entities already in the adapter are skipped by equals, so overlapping pages add
            // nothing twice. For example, shown [A, B] with more [B, C] appends only C.
            val newData = moreOrders.filter { !orderAdapter.data.contains(it) }
            orderAdapter.addData(newData)
            orderAdapter.loadMoreComplete()
        } else {
            // A fresh list replaces the rows, fades the recycler in over one second, scrolls back
            // to the top and asks for the bottom notice.
            orderAdapter.setNewData(orders)
            val alphaAnimation = AlphaAnimation(0.0F, 1.0F)
            alphaAnimation.duration = 1000L
            hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).run {
                animation = alphaAnimation
            }
            alphaAnimation.start()
            hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).scrollToPosition(0)
            bottomNoticeVm.submitAction(HitchTempMatchBottomNoticeUIAction.ShowWeChatNoticeAction)
        }

        val layoutParam = hostActivity.findViewById<CollapsingToolbarLayout>(R.id.collapseActionView)
            .layoutParams as AppBarLayout.LayoutParams
        // More than two rows let the toolbar scroll away and come back on any downward scroll; two
        // or fewer clear the flags so it stays fixed. For example, 3 rows give SCROLL or
        // ENTER_ALWAYS, and 2 rows give 0.
        if (orderAdapter.data.size > 2) {
            layoutParam.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        } else {
            layoutParam.scrollFlags = 0
        }
        // The params are set back on the view so the new scroll flags take effect.
        hostActivity.findViewById<CollapsingToolbarLayout>(R.id.collapseActionView).layoutParams =
            layoutParam
    }

    private fun openMatchDriver(discoveryNearby: Boolean, info: HitchDiscoveryInfo) {
        // Opens the match screen with the first item of the discovery list, passing 2 when nearby
        // and 3 otherwise, then finishes this activity so the new screen replaces it.
        HitchMatchDriverActivity.startFromDiscovery(
            requireActivity(),
            info,
            info.itemList[0],
            if (discoveryNearby) 2 else 3
        )
        requireActivity().finish()
    }

    private fun showEmptyState(show: Boolean, emptyMsg: String?) {
        // Showing the empty state hides the operation area and the title, and hiding it later does
        // not bring them back. A null message keeps the current text.
        if (show) {
            hostActivity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.makeVisible()
            emptyMsg?.run {
                hostActivity.findViewById<TextView>(R.id.tvEmpty)?.text = emptyMsg
            }
            hostActivity.findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            hostActivity.findViewById<TextView>(R.id.tvTitle)?.makeGone()
        } else {
            hostActivity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.makeGone()
        }
    }

    private fun setLoadingVisible(show: Boolean) {
        // The loading block and the content are swapped: while loading shows, the refresh layout
        // and both header views are gone, and they return when it hides.
        hostActivity.findViewById<LinearLayout>(R.id.llLoading)?.setVisibleOrGone(show)
        hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setVisibleOrGone(!show)
        hostActivity.findViewById<View>(R.id.llMatchHeader)?.setVisibleOrGone(!show)
        hostActivity.findViewById<View>(R.id.headerView)?.setVisibleOrGone(!show)
        // The route-select guide is requested only when loading ends.
        if (!show) orderInfoVm.submitAction(HitchTempMatchOrderInfoUIAction.ShowRouteSelectGuideAction)
    }

    private fun initRecycler() {
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler)
            .layoutManager = LinearLayoutManager(requireActivity())
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler)
            .adapter = orderAdapter
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).addItemDecoration(
            HitchMatchDriverActivity.SpaceItemDecoration(
                requireActivity(),
                1,
                true
            )
        )

        // Only avatar taps on rows of type 1 open the user page. Missing ids fall back to empty
        // strings, and a missing journey type falls back to 1.
        orderAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivAvatar) {
                val itemType = (orderAdapter.getItem(position) as HitchMatchDriverEntity?)?.type
                if (itemType == 1) {
                    UserPageStarter.create(requireActivity())
                        .setUserType(1).setUserId(
                            orderAdapter.getOrderInfo(position)?.passengerId ?: ""
                        ).setOrderGuid(
                            orderAdapter.getOrderInfo(position)?.journeyId ?: ""
                        ).setExtraId(10)
                        .setUserGuid(
                            orderAdapter.getOrderInfo(position)?.passengerGuid ?: ""
                        ).setSourceType(0).setChannelType(
                            orderAdapter.getOrderInfo(position)?.journeyType ?: 1
                        ).openViewDetails()
                }
            }
        }

        orderAdapter.setOnItemClickListener { _, _, position ->
            val itemType = (orderAdapter.getItem(position) as HitchMatchDriverEntity?)?.type
            // Types 1, 8 and 11 go through handleOrderClick to the view model. Type 16 is tracked
            // with a one-based card rank and opens a route with the order's distances and journey
            // id. Any other type ignores the click.
            when (itemType) {
                1, 8, 11 -> {
                    orderAdapter.getOrderInfo(position)?.let { info -> handleOrderClick(info, position) }
                }
                16 -> {
                    orderAdapter.getOrderInfo(position)?.let { info ->
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND,
                            "card_rank" to (position + 1).toString(),
                            "orderId" to info.journeyId
                        )
                        HelloRouter.build(requireActivity(), "/eco_driver_selected_pre_order_detail")
                            .putExtra("orderType", "1")
                            .putExtra("distance", info.distance)
                            .putExtra("startDistance", info.startDistance)
                            .putExtra("journeyId", info.journeyId)
                            .putExtra("orderSource", "hitch")
                            .start()
                    }
                }
            }
        }

        orderAdapter.setOnLoadMoreListener({
            // Load-more requests from the adapter are sent to the view model as LoadMoreAction.
            orderListVm.submitAction(HitchTempMatchOrderListUIAction.LoadMoreAction)
        }, hostActivity.findViewById<RecyclerView>(R.id.orderRecycler))

        // The package-pooling layout becomes the adapter's first header, so it scrolls with the
        // order rows; packageOrderRecycler is then looked up inside it.
        headerView = View.inflate(requireActivity(), R.layout.hitch_layout_package_pooling, null)
            ?.apply {
                orderAdapter.addHeaderView(this, 0)
            }
        packageOrderRecycler = headerView?.findViewById(R.id.rvPackageOrder)

        hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            orderListVm.submitAction(HitchTempMatchOrderListUIAction.AutoRefreshAction)
        }
        orderAdapter.setEmptyView(R.layout.hitch_view_match_driver_empty2)
        // setHeaderAndEmpty(true) keeps the package header visible alongside the empty layout. The
        // empty layout starts hidden until an empty state arrives.
        orderAdapter.setHeaderAndEmpty(true)
        orderAdapter.emptyView.makeGone()
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Every scroll state change is passed to the bottom-notice view model.
                    bottomNoticeVm.submitAction(
                        HitchTempMatchBottomNoticeUIAction.WeChatNoticeOnBottomLayoutAction(
                            newState
                        )
                    )
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    // Past the fifth item the back-to-top button shows. Its exposure is tracked on
                    // every scroll callback while past that point, not just once.
                    if (manager.findFirstVisibleItemPosition() > 4) {
                        hostActivity.findViewById<ImageView>(R.id.ivBackTop).makeVisible()
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP,
                            "page_id" to "driv_seek_list"
                        )
                    } else {
                        hostActivity.findViewById<ImageView>(R.id.ivBackTop).makeGone()
                    }
                }
            })

        // Row exposure callbacks from the adapter are forwarded with their index to the view
        // model.
        orderAdapter.setItemCallback { item, index ->
            orderListVm.submitAction(
                HitchTempMatchOrderListUIAction.ExposeOrderAction(
                    index,
                    item
                )
            )
        }

        hostActivity.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .setEnabled(verticalOffset >= 0)
                // Height of the order info card, or 0 when the card is missing or not visible.
                val orderHeight = hostActivity.findViewById<ShadowConstraintLayout>(R.id.clOrderInfo)
                    ?.run {
                        if (isVisible()) {
                            hostActivity.findViewById<ShadowConstraintLayout>(R.id.clOrderInfo)
                        } else null
                    }?.height ?: 0
                // Once the bar has scrolled by at least the card height, the header turns white
                // and the quick-screen items grey; otherwise the header is transparent and the
                // items white. For example, a card height of 300 with offset -320 gives -20, so
                // the white header applies.
                if (verticalOffset + orderHeight <= 0) {
                    hostActivity.findViewById<View>(R.id.headerView)
                        ?.setBackgroundColor(Color.parseColor("#ffffff"))
                    hostActivity.findViewById<HitchDriverFilterQuickScreenView>(R.id.tempQuickScreenView)?.setItemBg(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.hitch_color_f0f2f5
                        )
                    )
                } else {
                    hostActivity.findViewById<View>(R.id.headerView)?.setBackgroundColor(0)
                    hostActivity.findViewById<HitchDriverFilterQuickScreenView>(R.id.tempQuickScreenView)?.setItemBg(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.hitch_color_ffffff
                        )
                    )
                }
            })

        // Package orders scroll horizontally inside the header.
        packageOrderRecycler?.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        packageOrderRecycler?.adapter = packageOrderAdapter
        packageOrderRecycler?.addItemDecoration(
            HitchMatchDriverActivity.PackageOrderItemDecoration(
                requireActivity(),
                1
            )
        )

        packageOrderAdapter.setOnItemClickListener { _, _, position ->
            orderListVm.submitAction(
                HitchTempMatchOrderListUIAction.ClickPackageOrderAction(
                    position,
                    packageOrderAdapter.data.getOrNull(position)
                )
            )
        }

        // Package cards report attachment with their index, and it is forwarded to the view model
        // as an exposure action.
        packageOrderAdapter.setAttachListener { item, index ->
            orderListVm.submitAction(
                HitchTempMatchOrderListUIAction.ExposePackageOrderAction(
                    index,
                    item
                )
            )
        }
    }

    /** An order row click goes to the view model with its position. */
    internal fun handleOrderClick(info: DriverMatchOrderInfo, position: Int) {
        orderListVm.submitAction(HitchTempMatchOrderListUIAction.ClickOrderAction(position, info))
    }

    private fun initClicks() {
        // Consumes clicks so they do not reach the views below the empty view
        hostActivity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.setOnClickListener {

        }
        // The back-to-top button is looked up without a null check, so the layout must contain
        // ivBackTop.
        hostActivity.findViewById<ImageView>(R.id.ivBackTop).setOnClickListener {
            onBackToTopClick(
                it
            )
        }
    }

    private fun onBackToTopClick(view: View) {
        // Smooth-scrolls the order list to its first position, which is the package header, then
        // records the click.
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler)?.run {
            smoothScrollToPosition(0)
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP,
            "page_id" to "driv_seek_list"
        )
    }

}

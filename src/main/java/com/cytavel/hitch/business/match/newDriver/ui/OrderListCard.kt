/*
 * Runs the list area of the driver order-matching screen for its host activity. That area holds a
 * vertical order list, a horizontal package-order strip inside the list header, the
 * pull-to-refresh layout, the collapsing app bar, and the top-bar and empty-state views. onCreate
 * works in a fixed order: it subscribes to single events from the shared list view model, then
 * wires the recyclers, adapters and scroll listeners, then the remaining click handlers. Incoming
 * data arrives mostly as those events, which call the show and update methods here. User actions
 * go back as calls into the list view model or as actions submitted to sibling view models from
 * the same activity. Two height animators grow and shrink the header strip and a handler schedules
 * delayed growth; onDestroy cancels all of them.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter
import com.cytavel.hitch.business.match.newDriver.ui.action.BottomNoticeUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.HitchMatchDriverUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderInfoUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.OrderListUISingleEvent
import com.cytavel.hitch.business.match.newDriver.viewmodel.BottomNoticeVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.FilterVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderInfoVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderListVM
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.activity.AssociateActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.UUID

/**
 * Every view lookup goes through the host activity's content view, and lookups without a safe call
 * assume the view exists in that layout.
 */
class OrderListCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    //VM
    internal val vm by lazy {
        // ViewModelProvider keyed on the activity returns the same instance to every caller in
        // that activity, so the state read here is the state the activity and the other cards
        // share.
        ViewModelProvider(activity).get(OrderListVM::class.java)
    }
    private val hitchMatchDriverVm by lazy {
        ViewModelProvider(activity).get(HitchMatchDriverVM::class.java)
    }
    private val bottomNoticeVm by lazy {
        ViewModelProvider(activity).get(BottomNoticeVM::class.java)
    }
    /**
     * Used only to re-enable the filter controls after a pull refresh.
     */
    private val filterVm by lazy {
        ViewModelProvider(activity).get(FilterVM::class.java)
    }
    /**
     * Receives the order-info requests that list events forward to it.
     */
    private val orderInfoVm by lazy {
        ViewModelProvider(activity).get(OrderInfoVM::class.java)
    }

    //adapter
    internal val adapter: HitchMatchDriverOrderAdapter by lazy {
        // The second constructor argument is true only when matchType is 2 or 3 and listType is 0.
        // Because the property is lazy, the choice is fixed by the values read at first access,
        // and later changes to matchType do not swap the adapter.
        if ((vm.matchType == 2 || vm.matchType == 3)
            && vm.listType == 0
        ) {
            HitchMatchDriverOrderAdapter(arrayListOf(), true)
        } else {
            HitchMatchDriverOrderAdapter(arrayListOf())
        }
    }

    //adapter
    internal val packageOrderAdapter : HitchMatchDriverPackageOrderListAdapter by lazy {
        // Feeds the horizontal strip inside the list header; setupRecycler attaches it to
        // packageRecycler at its end.
        HitchMatchDriverPackageOrderListAdapter(arrayListOf())
    }

    /**
     * Found inside the inflated header view, so it stays null until setupRecycler runs.
     */
    private var packageRecycler: RecyclerView? = null

    /**
     * Bound to the looper of the thread that constructs this card and used only for the delayed
     * growth animation; onDestroy removes all its callbacks so none fire after destruction.
     */
    private val handler: Handler = Handler()

    /**
     * Non-null while a growth run is in progress, which stops a second growth from starting;
     * onHeightAnimationUpdate clears it on the final frame.
     */
    private var topAnimator: ValueAnimator? = null
    /**
     * Shrink animator, following the same pattern. onHeightAnimationUpdate2 clears it, and
     * loadMoreOrAnimate reads it to delay a growth until the shrink ends.
     */
    private var bottomAnimator: ValueAnimator? = null

    /**
     * Header inflated in setupRecycler that holds the package strip; both animators drive its
     * height.
     */
    private var headerView : View? = null

    /**
     * Created the first time showWechatNoticeState shows the alternate header. Once it is
     * non-null, showEmptyMessage also pushes the empty view down.
     */
    private var immersionBar: ImmersionBar? = null

    //通用数据
    private val auditStatus: Int by lazy {
        // Read once from shared preferences on first use, with default -1. This and the next three
        // values feed only isPoolingShown.
        HitchSPConfig.getSpHandle(requireActivity())
            .getInt(HitchSPConfig.driverAuthStatusKey, -1)
    }
    private val auditType: Int by lazy {
        HitchSPConfig.getSpHandle(requireActivity())
            .getInt(HitchSPConfig.driverAuthTypeKey, 0)
    }
    private val driverType: Int by lazy {
        HitchSPConfig.getSpHandle(requireActivity())
            .getInt(HitchSPConfig.driverDriverTypeKey, 0)
    }
    private val newDriver: Boolean by lazy {
        HitchSPConfig.getSpHandle(requireActivity())
            .getBoolean(HitchSPConfig.driverNewDriverKey, true)
    }

    /**
     * Event subscription comes first, then the recycler setup that creates the header and strip
     * that the animation code resizes, then the empty-view and back-to-top click handlers.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        onCreateUi()
        setupRecycler()
        bindListeners()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Pending delayed growth starts are removed before the running animators are cancelled, so
        // no callback resizes views after destruction; the status bar helper is released too.
        handler.removeCallbacksAndMessages(null)
        topAnimator?.cancel()
        bottomAnimator?.cancel()
        immersionBar?.destroy()
        super.onDestroy(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Rebinds all rows on each resume without changing the data list.
        adapter.notifyDataSetChanged()
    }

    private fun onCreateUi() {
        // Each list event maps to one handler. Several events are passed on unchanged as actions
        // to the header or order-info view models instead of touching views here.
        observeSingleEvent(vm) { event ->
            when (event) {
                is OrderListUISingleEvent.RefreshEvent -> {
                    setRefreshing(event.refresh)
                }
                is OrderListUISingleEvent.MatchLoadingEvent -> {
                    onCancelOrderRefresh(event.show)
                }
                is OrderListUISingleEvent.ShowEmptyEvent -> {
                    updateEmptyView()
                }
                is OrderListUISingleEvent.NeedShowEmptyViewEvent -> {
                    showEmptyMessage(event.showType, event.msg)
                }
                is OrderListUISingleEvent.NoMoreDataEvent -> {
                    loadMoreEnd()
                }
                is OrderListUISingleEvent.JumpToCheckMoreOrderEvent -> {
                    showDiscoveryInfo(event.discoveryNearby, event.passengers)
                }
                is OrderListUISingleEvent.ShowDriverOrderListEvent -> {
                    showDriverList(event.dataList, event.isLoadMore, event.keepPosition)
                }
                is OrderListUISingleEvent.ShowPackageOrderListEvent -> {
                    showPackageOrders(event.list)
                }
                is OrderListUISingleEvent.ShowModifyOrderEvent -> {
                    showWechatNoticeState(event.show, event.title)
                }
                is OrderListUISingleEvent.ToastEvent -> {
                    (activity as? HitchBaseActivity)?.showMessage(event.msg)
                }
                is OrderListUISingleEvent.InsertBannerCardsEvent -> {
                    bannerInsert(event.bannerList)
                }
                is OrderListUISingleEvent.SetDriverHeaderDataEvent -> {
                    // Header fields are copied one-to-one into an action for the activity-level
                    // view model.
                    hitchMatchDriverVm.submitAction(
                        HitchMatchDriverUIAction.SetDriverHeaderDataAction(
                            event.date, event.startAddr, event.endAddr,
                            event.passengerNum, event.freeSeat, event.vehicleLicensePlateNum,
                            event.vehicleModelName, event.vehicleColor, event.selectedWeeks
                        )
                    )
                }
                is OrderListUISingleEvent.PackageListAnimalEvent -> {
                    loadMoreOrAnimate(event.freshType)
                }
                is OrderListUISingleEvent.OrderInfoRequestEvent -> {
                    orderInfoVm.submitAction(OrderInfoUIAction.OrderInfoRequestAction(event.isLoadMore))
                }
            }
        }
    }

    /**
     * Puts the list into its empty state. The first empty result also counts as the first display:
     * it marks the tip shown and asks for header initialization, just as showDriverList does for a
     * first page.
     */
    private fun updateEmptyView() {
        //页面加载完毕
        HuskyAPM.pageLoadFinishTime(requireActivity())

        // 第一次展示
        if (!vm.isShowOrderTip) {
            vm.setShowOrderTip(true)
            hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.InitHeaderDataAction)
        }

        // Marks packages loaded once the first page has loaded. Both flags live in the view model,
        // so either this method or showDriverList may be the one to set it.
        if (!vm.isLoadedPackages && vm.isFirstPageLoaded) {
            vm.setLoadedPackages(true)
        }

        // Stops the pull-refresh spinner, because an empty result ends the request that started
        // it.
        hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .finishRefresh()
        adapter.emptyView.makeVisible()
        // The message depends on matchType: 5 and 6 have their own strings, and every other value
        // uses the default.
        adapter.emptyView.findViewById<TextView>(R.id.tvEmptyMsg).text =
            when (vm.matchType) {
                5 -> requireActivity().getString(R.string.hitch_match_empty_tips_near)
                6 -> requireActivity().getString(R.string.hitch_match_empty_tips_end)
                else -> requireActivity().getString(R.string.hitch_match_empty_tips)
            }
        // Clears the rows. With setHeaderAndEmpty(true) set in setupRecycler, the header stays
        // above the empty view.
        adapter.setNewData(arrayListOf())
        // The check-more link is hidden for the listed match types or when a refresh is needed;
        // this file never makes it visible again.
        if (vm.isNeedRefresh || vm.matchType == 2
            || vm.matchType == 3 || vm.matchType == 6
            || vm.matchType == 5
        ) {
            adapter.emptyView
                    .findViewById<TextView>(R.id.tvCheckMore).makeGone()
        }
        hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.UpdatePassengerCountAction)
        // The listener is set again on every empty state, but setting a click listener replaces
        // the previous one, so handlers do not pile up.
        adapter.emptyView
            .findViewById<TextView>(R.id.tvCheckMore)
            .setOnClickListener { view ->
                onCheckMoreClick(view)
            }
        // In express-only mode the bottom notice view is shown and the bottom notice view model is
        // asked to lay out the back-to-top control.
        if (vm.isExpressOnly) {
            hostActivity.findViewById<View?>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            bottomNoticeVm.submitAction(BottomNoticeUIAction.LayoutBackTopAction)
        }
    }

    private fun loadMoreEnd() {
        adapter.loadMoreEnd()
    }

    /**
     * Maps rankType to the value sent with click tracking: 2, 3 and 4 become "1", "2" and "3", and
     * anything else gives "0". For example, rankType 3 is reported as "2".
     */
    private fun rankTypeValue():String{
        return when (vm.rankType) {
            2 -> "1"
            3 -> "2"
            4 -> "3"
            else -> "0"
        }
    }

    /**
     * Grows the header from 1px to targetHeight over 450 ms. It does nothing if the header is
     * already taller than 10px or a growth is already running; a null header counts as height 0
     * and goes ahead.
     */
    private fun startHeaderAnimation(targetHeight : Int) {
        if (headerView?.height ?: 0 > 10) return
        if (topAnimator != null) return
        // Starts at 1 rather than 0, matching the 1px minimum that loadMoreOrAnimate treats as
        // collapsed.
        val animator = ValueAnimator.ofFloat(1f, targetHeight.toFloat())
        animator?.addUpdateListener {
            onHeightAnimationUpdate(it)
        }
        animator?.duration = 450
        animator?.start()
        // Stored after start so the next call sees a run in progress; onHeightAnimationUpdate
        // clears it on the last frame.
        topAnimator = animator
    }

    /**
     * Applies each animated height, cut to whole pixels, to both the header and the strip inside
     * it, then rebinds the strip so its cards lay out at the new height. For example, 150.7 sets
     * both heights to 150. The header is resized only when its params are LinearLayout params.
     */
    private fun onHeightAnimationUpdate(animator: ValueAnimator) {
        if (null != animator.animatedValue && animator.animatedValue is Float) {
            val value = (animator.animatedValue as Float).toInt()
            val layoutParams = headerView?.layoutParams as? LinearLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.height = value
                headerView?.layoutParams = layoutParams
            }

            packageRecycler?.let { recycler ->
                val params = recycler.layoutParams as LinearLayout.LayoutParams
                params.height = value
                recycler.layoutParams = params
            }

            val adapterLong = packageRecycler?.adapter
            adapterLong?.notifyDataSetChanged()

            // animatedFraction reaches 1 on the final frame, which frees topAnimator so a later
            // growth can start.
            if (animator.animatedFraction == 1f) {
                topAnimator = null
            }
        }
    }

    /**
     * Smooth-scrolls to position 0, which is the header view, and then records the click.
     */
    private fun onBackTopClick(view: View) {
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).smoothScrollToPosition(0)

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP,
            "page_id" to "driv_seek_list"
        )
    }

    private fun onItemChildClick(
        adapter1: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Avatar taps open the passenger page and close taps go through runNoQuickClick. Closing a
        // banner drops every type 7 row and records the closure in the view model.
        when (view.id) {
            R.id.ivAvatar -> {
                onDriverMatchClick(i)
            }
            R.id.ivClose -> {
                runNoQuickClick {
                    removeItemAt(i)
                }
            }
            R.id.closeBannerIv -> {
                // Passing the filtered copy to setNewData rebinds the whole list.
                val newList = adapter.data.filter {
                    it.type != 7
                }
                adapter.setNewData(newList)
                vm.setBannerClosed(true)
            }
        }
    }

    /**
     * i is the app bar's vertical offset: 0 when fully expanded and negative as the bar collapses.
     * Pull-to-refresh is enabled only at 0, so a drag while the bar is collapsed moves the bar
     * instead of refreshing.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnabled(i >= 0)
        if (vm.isNeedShowTip) {
            // Once tvStatus has scrolled fully out of view, the title bar shows its text on opaque
            // white. For example, a 60px status with offset -70 gives -10 and switches, while
            // offset -40 keeps the transparent bar.
            if ((hostActivity.findViewById<TextView>(R.id.tvStatus)?.height ?: 0) + i < 0) {
                hostActivity.findViewById<TextView>(R.id.tvTitle2)?.text = hostActivity.findViewById<TextView>(R.id.tvStatus)?.text
                hostActivity.findViewById<ImageView>(R.id.ivTopBarBg)?.makeGone()
                hostActivity.findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#ffffff"))
            } else {
                hostActivity.findViewById<TextView>(R.id.tvTitle2)?.text = ""
                hostActivity.findViewById<ImageView>(R.id.ivTopBarBg)?.makeVisible()
                hostActivity.findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
            }
            // Same idea for llOrderInfo2, but using <=, so the header area turns white the moment
            // that block is exactly hidden; otherwise it gets the grey and transparent
            // backgrounds.
            if (i + (hostActivity.findViewById<LinearLayout>(R.id.llOrderInfo2)?.height ?: 0) <= 0) {
                hostActivity.findViewById<View>(R.id.headerView)?.setBackgroundColor(Color.parseColor("#ffffff"))
                hostActivity.findViewById<ConstraintLayout>(R.id.clFilterHighway)?.setBackgroundColor(Color.parseColor("#ffffff"))
                hostActivity.findViewById<TextView>(R.id.tvHighway)
                    ?.setBackgroundResource(R.drawable.hitch_shape_f8f9fa_radius_8_highway)
            } else {
                hostActivity.findViewById<View>(R.id.headerView)?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                hostActivity.findViewById<ConstraintLayout>(R.id.clFilterHighway)?.setBackgroundColor(Color.TRANSPARENT)
                hostActivity.findViewById<TextView>(R.id.tvHighway)
                    ?.setBackgroundResource(R.drawable.hitch_shape_ffffff_radius_8_highway)
            }
        }
    }

    /**
     * Each pull refresh sets a new random UUID as the driver order id, which later tracking and
     * requests carry. It then reloads the first page, sending the guids still listed before they
     * are replaced.
     */
    private fun onRefresh(it: RefreshLayout) {
        vm.setDriverOrderId(UUID.randomUUID().toString())
        vm.loadMatchPage(
            requireActivity(),
            isPullRefresh = true,
            requestGuids = journeyGuids()
        )
        // When both flags are set and the strip has cards, the strip is shrunk before the new data
        // arrives. The pending refresh flag is cleared whether or not there were cards.
        if (vm.isFeatureEnabled && vm.isFirstLaunch) {
            if (packageOrderAdapter.data.size != 0) {
                loadMoreOrAnimate(2)
            }
            vm.clearPendingRefresh()
        }
        // Setting value on this LiveData must happen on the main thread, where the refresh
        // listener runs.
        filterVm.enabledData.value = true
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_LIST_REFRESH,
            "driv_journey_guid" to vm.driverOrderId,
            "driv_route_guid" to ""
        )
    }

    /**
     * Fills or extends the order list. Load-more appends to the list; a first page replaces it and
     * scrolls back to the top unless keepPosition is set.
     */
    private fun showDriverList(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean, keepPosition: Boolean = false) {
        //页面加载完毕
        HuskyAPM.pageLoadFinishTime(requireActivity())

        // A non-empty result hides an empty view shown earlier and makes the recycler visible
        // again.
        if (adapter.emptyView.isShown) {
            adapter.emptyView.makeGone()
            hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).makeVisible()
        }

        // For these match types, or when a refresh is needed, incoming rows already present (by
        // equals) are dropped. For example, existing A and B plus incoming B and C appends only C.
        // Other types append rows as received.
        if (isLoadMore) {
            if (vm.matchType == 1
                || vm.matchType == 2
                || vm.matchType == 3
                || vm.isNeedRefresh
            ) {
                val newList = arrayListOf<HitchMatchDriverEntity>()
                dataList.forEach {
                    if (!adapter.data.contains(it)) {
                        newList.add(it)
                    }
                }
                adapter.addData(newList)
            } else {
                adapter.addData(dataList)
            }
            // Ends the load-more footer's loading state so that reaching the end again can request
            // another page.
            adapter.loadMoreComplete()
        } else {
            // Seat count falls back to 1 when the LiveData has no value yet. Seat and driver info
            // are set before setNewData so the rows bound from the new data already see them.
            adapter.setSeatInfo(vm.seatNumLiveData.value ?: 1, vm.isCarpool)
            if (!vm.isShowOrderTip) {
                vm.setShowOrderTip(true)
                hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.InitHeaderDataAction)
            }
            val car = vm.matchDriverInfoLiveData.value
            adapter.bindDriverInfo(
                car,
                vm.matchType,
                vm.listType
            )
            adapter.setNewData(dataList)
            // A fresh first page resets the new-passenger counter that newOrderCount reads.
            newOrders = 0

            //动画
            val animation = AlphaAnimation(0f, 1f)
            // Fades the whole list in over one second.
            animation.duration = 1000
            hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).animation = animation
            animation.start()
            // The list returns to the top unless keepPosition is set; the refresh spinner is
            // stopped either way.
            if (!keepPosition) hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).scrollToPosition(0)
            hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if (vm.isExpressOnly) {
                hostActivity.findViewById<View?>(
                    R.id.wxNoticeOnBottomLayout
                )?.visibility = View.VISIBLE
                bottomNoticeVm.submitAction(BottomNoticeUIAction.LayoutBackTopAction)
            }
        }
        // Outside matchType 2 and 3, the header shows the total tips line and hides the refresh
        // text.
        if (vm.matchType != 2
            && vm.matchType != 3
        ) {
            hostActivity.findViewById<LinearLayout>(R.id.llTotal).makeVisible()
            hostActivity.findViewById<TextView>(R.id.tvRefresh).makeGone()
            hostActivity.findViewById<TextView>(R.id.tvTotal).text =
                requireActivity().getString(R.string.hitch_match_driver_header_tips)
        }

        val hobbyParams = hostActivity.findViewById<CollapsingToolbarLayout>(R.id.collapseActionView)
            .layoutParams
            as AppBarLayout.LayoutParams
        // The collapsing toolbar scrolls away, and comes back on any downward scroll, only when
        // more than two data rows are listed. With two or fewer, flags 0 keep it pinned. The
        // header view is not counted in data.size.
        if (adapter.data.size > 2) {
            hobbyParams.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS)
        } else {
            hobbyParams.scrollFlags = 0
        }
        // The params are assigned back so the new flags take effect.
        hostActivity.findViewById<CollapsingToolbarLayout>(R.id.collapseActionView).layoutParams = hobbyParams
        if (!vm.isLoadedPackages && vm.isFirstPageLoaded) {
            vm.setLoadedPackages(true)
        }
    }

    /**
     * A non-empty list replaces the strip's cards and runs method 1 of loadMoreOrAnimate to grow
     * the header. A null or empty list only clears existing cards and leaves the header height
     * unchanged.
     */
    private fun showPackageOrders(list: List<PackageOrderInfo>?) {
        if(!list.isNullOrEmpty()){
            packageOrderAdapter.setNewData(list)
            loadMoreOrAnimate(1)
        }else{
            // 新数据为空时，清空已有数据
            if(!packageOrderAdapter.data.isNullOrEmpty()){
                packageOrderAdapter.setNewData(emptyList())
            }
        }
    }

    /**
     * When there are passengers, adds an item first that carries the total count, mutating the
     * passed list itself. It then relaunches the match screen from discovery with that item
     * selected, in mode 2 or 3 depending on discoveryNearby, and finishes this activity. A total
     * of 0 or an empty item list only shows a toast.
     */
    private fun showDiscoveryInfo(discoveryNearby: Boolean, passengers: HitchDiscoveryInfo) {
        if (passengers.total > 0 && passengers.itemList.isNotEmpty()) {
            passengers.itemList.add(
                0, HitchDiscoveryItem(
                    text = requireActivity().getString(R.string.hitch_match_discover_all),
                    count = passengers.total,
                    cityCode = "",
                )
            )
            HitchMatchDriverActivity.startFromDiscovery(
                activity,
                passengers,
                passengers.itemList[0],
                if (discoveryNearby) 2 else 3,
            )
            activity.finish()
        } else {
            HMUIToast.toast(activity, requireActivity().getString(R.string.hitch_no_more_orders))
        }
    }

    /**
     * Shows or hides the page-level empty view. Showing it also blanks the title and hides the
     * auto-receive, operation, right-action and second-title views; hiding it changes only the
     * empty view itself.
     */
    private fun showEmptyMessage(show: Boolean, msg: String?) {
        if (show) {
            hostActivity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.makeVisible()
            // Once the immersive status bar has been set up, the empty view gets a 74dp top
            // margin.
            if (immersionBar != null) {
                hostActivity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.let { emptyView ->
                    val emptyParams = emptyView.layoutParams as FrameLayout.LayoutParams
                    emptyParams.topMargin = dpToPxInt(74)
                    emptyView.layoutParams = emptyParams
                }
            }
            // A null message keeps whatever text tvEmpty already has.
            if (msg != null) {
                hostActivity.findViewById<TextView>(R.id.tvEmpty)?.text = msg
            }
            hostActivity.findViewById<TextView>(R.id.tvTitle).text = ""
            hostActivity.findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)
                ?.makeGone()
            hostActivity.findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            hostActivity.findViewById<TextView>(R.id.tvRightAction)?.makeGone()
            hostActivity.findViewById<TextView>(R.id.tvTitle2)?.makeGone()
        } else {
            hostActivity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.makeGone()
        }
    }

    /**
     * Inserts each banner at its own index, in list order. An index equal to the size appends, and
     * a larger index is skipped. Each insert shifts later rows, so banners at 2 and 5 added to 4
     * rows land at 2, and then at 5 in the 5-row list, which appends.
     */
    private fun bannerInsert(bannerList: List<HitchMatchDriverEntity>) {
        bannerList.forEach { bannerDto ->
            val bannerEntity = bannerDto.bannerInfo
            if (bannerEntity != null) {
                if (bannerEntity.index <= adapter.data.size) {
                    adapter.addData(bannerEntity.index, bannerDto)
                }
            }
        }
    }

    // New passengers announced since the list was last loaded, reset by every first page.
    private var newOrders = 0

    fun newOrderCount(): Int = newOrders

    fun setNewOrderCount(count: Int) {
        newOrders = count
    }

    /** 1 starts the pull-refresh animation; any other state ends it. */
    fun updateRefreshState(state: Int) = setRefreshing(state == 1)

    /**
     * autoRefresh plays the spinner and, through the listener set in setupRecycler, also fires
     * onRefresh, so passing true starts a real reload and not only an animation.
     */
    private fun setRefreshing(refresh: Boolean) {
        val refreshLayout = hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refresh) {
            refreshLayout?.autoRefresh()
        } else {
            refreshLayout?.finishRefresh()
        }
    }

    /**
     * Switches the header between two layouts. With show true, llOrderInfo2 and tvTitle2 replace
     * llOrderInfo and tvTitle, and tvStatus takes the title. The immersive status bar, with dark
     * status bar text, is set up on the first show only and kept until onDestroy. Every show is
     * also logged as an exposure with the current driver order id.
     */
    private fun showWechatNoticeState(show: Boolean, title: String?) {
        hostActivity.findViewById<LinearLayout>(R.id.llOrderInfo2)?.setVisibleOrGone(show)
        hostActivity.findViewById<LinearLayout>(R.id.llOrderInfo)?.setVisibleOrGone(!show)
        hostActivity.findViewById<TextView>(R.id.tvStatus)?.text = title
        hostActivity.findViewById<TextView>(R.id.tvTitle2)?.setVisibleOrGone(show)
        hostActivity.findViewById<TextView>(R.id.tvTitle)?.setVisibleOrGone(!show)
        if (show) {
            if (immersionBar == null) {
                hostActivity.findViewById<View>(R.id.viewStatusBar)?.makeVisible()
                hostActivity.findViewById<ImageView>(R.id.ivTopBarBg)?.makeVisible()
                hostActivity.findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                immersionBar = ImmersionBar.with(activity as Activity)
                immersionBar?.statusBarView(R.id.viewStatusBar)?.statusBarDarkFont(true)?.init()
            }
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_ALTER_JOURNEY,
                "driver_journey_guid" to vm.driverOrderId
            )
        }
    }

    /**
     * While loading with no rows, a full-page loader replaces the refresh layout. With rows
     * present the list stays, and autoRefresh is triggered instead, which also reloads through the
     * refresh listener. show false always returns to the list.
     */
    private fun onCancelOrderRefresh(show: Boolean) {
        if (show) {
            if (adapter.data.isEmpty()) {
                hostActivity.findViewById<LinearLayout>(R.id.llLoading).makeVisible()
                hostActivity.findViewById<SmartRefreshLayout>(
                    R.id.refreshLayout
                ).makeGone()
            } else {
                hostActivity.findViewById<LinearLayout>(R.id.llLoading).makeGone()
                hostActivity.findViewById<SmartRefreshLayout>(
                    R.id.refreshLayout
                ).makeVisible()
                hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        } else {
            hostActivity.findViewById<LinearLayout>(R.id.llLoading).makeGone()
            hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).makeVisible()
        }
    }

    /**
     * Twin of onHeightAnimationUpdate for the shrink animator; the only difference is that its
     * last frame frees bottomAnimator.
     */
    private fun onHeightAnimationUpdate2(animator: ValueAnimator) {
        if (null != animator.animatedValue && animator.animatedValue is Float) {
            val value = (animator.animatedValue as Float).toInt()

            val layoutParams = headerView?.layoutParams as? LinearLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.height = value
                headerView?.layoutParams = layoutParams
            }

            packageRecycler?.let { recycler ->
                val params = recycler.layoutParams as LinearLayout.LayoutParams
                params.height = value
                recycler.layoutParams = params
            }

            packageRecycler?.adapter?.notifyDataSetChanged()

            if (animator.animatedFraction == 1f) {
                bottomAnimator = null
            }
        }
    }

    /**
     * && binds tighter than ||, so this is true when auditStatus is 2, or when auditStatus is not
     * 1, driverType is 1, auditType is 3 and newDriver is false. For example, status 0 with those
     * fields gives true, and status 1 with the same fields gives false.
     */
    private fun isPoolingShown(): Boolean {
        return 2 == auditStatus || 1 != auditStatus && driverType == 1 && auditType == 3 && !newDriver
    }

    /**
     * When isPoolingShown holds, a notice dialog is requested and nothing is marked. Otherwise
     * orders are marked seen and the click is logged; pax_journey_num is the single-order count,
     * or "null" when the adapter returns null.
     */
    private fun onCheckMoreClick(view: View) {
        if (isPoolingShown()) {
            hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
        } else {
            vm.markOrderHasSee()
            val source: String = vm.orderSource
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIVER_SEKK_MORE_ORDER,
                "source" to source,
                "driv_journey_guid" to vm.driverOrderId,
                "driv_route_guid" to "",
                "pax_journey_num" to singleOrderInfos()?.size.toString(),
                "rank_type" to rankTypeValue(),
                "time_filter" to vm.timeOption
            )
        }
    }

    private fun onOrderItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ): Unit {
        // Uses this.adapter because the parameter of the same name shadows the property. Types 1,
        // 8 and 11 go to the view model with the position, counts and listed guids; type 16 opens
        // the pre-order detail route. Other types, and rows without order info, do nothing.
        val item = this.adapter.getItem(i)
        val type = item?.type

        when (type) {
            1, 8, 11 -> {
                val orderInfo = this.adapter.getOrderInfo(i)
                    ?: return

                // A null single-order list counts as 0.
                val size = this.singleOrderInfos()?.size ?: 0
                this.vm.onClickConfirmItem(
                    requireActivity(),
                    orderInfo,
                    i,
                    size,
                    packageOrderCount(),
                    journeyGuids()
                )
            }
            16 -> {
                val orderInfo = this.adapter.getOrderInfo(i) ?: return

                // card_rank is 1-based, so row 0 is reported as "1".
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND,
                    "card_rank" to (i + 1).toString(),
                    "orderId" to orderInfo.journeyId
                )
                HelloRouter.build(requireActivity(), "/eco_driver_selected_pre_order_detail")
                    .putExtra("orderType", "1")
                    .putExtra("distance", orderInfo.distance)
                    .putExtra("startDistance", orderInfo.startDistance)
                    .putExtra("journeyId", orderInfo.journeyId)
                    .putExtra("orderSource", "hitch")
                    .start()
            }

            else -> {}
        }
    }

    /**
     * Collects the journey ids of the tapped package's passengers and runs a pre-check on them:
     * success opens the detail and failure refreshes the list. An out-of-range position returns
     * without doing anything.
     */
    private fun onPackageOrderItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ): Unit {
        val data = packageOrderAdapter.data
        val info = data.getOrNull(i) ?: return

        val list = arrayListOf<String>()
        info.passengers?.forEach{

            // return@forEach skips only this passenger, acting like continue.
            val journeyId = it.journeyId ?: return@forEach
            list.add(journeyId)
        }

        PreCheckOrderDetailManager().preCheckOrderDetail(
            context = requireActivity(),
            passengerJourneyGuids = list,
            successCallback = {
                openOrderDetailFromPackage(info, i)
            },
            failCallback = {
                refreshAfterPreCheck()
            }
        )
    }

    /**
     * Only type 1 rows react: the tap is logged and the passenger's page opens. Missing ids become
     * empty strings and a missing journey type becomes 1.
     */
    private fun onDriverMatchClick(i: Int) {
        val itemType = adapter.getItem(i)?.type
        when (itemType) {
            1 -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CLICK_PAX_AVATAR,
                    "source" to vm.orderSource,
                    "driv_journey_guid" to vm.driverOrderId,
                    "driv_route_guid" to "",
                    "rank_type" to rankTypeValue()
                )
                UserPageStarter.create(
                    requireActivity()
                ).setUserType(1)
                    .setUserId(adapter.getOrderInfo(i)?.passengerId ?: "")
                    .setOrderGuid(adapter.getOrderInfo(i)?.journeyId ?: "")
                    .setSource(10)
                    .setUserGuid(adapter.getOrderInfo(i)?.passengerGuid ?: "")
                    .setTabIndex(0)
                    .setJourneyType(
                        adapter.getOrderInfo(i)?.journeyType
                                ?: 1
                    )
                    .start()
            }

        }
    }

    /**
     * Attaches the two click handlers that belong to no row. A no-op listener makes llEmptyView
     * clickable, so taps on it stop there; the other handler drives the back-to-top button.
     */
    private fun bindListeners() {
        // 拦截空页面上的点击
        hostActivity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.setOnClickListener { }
        hostActivity.findViewById<ImageView>(R.id.ivBackTop).setOnClickListener { view ->
            onBackTopClick(view)
        }
    }

    /**
     * Sets up both recyclers, their adapters, the header, the empty view and every list listener.
     * The header has to be inflated and stored before the strip is configured near the end,
     * because packageRecycler is found inside it.
     */
    private fun setupRecycler() {
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).layoutManager =
            LinearLayoutManager(activity)
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).adapter = adapter

        // The spacing depends on matchType as read from the view model at setup time.
        val mItemDecoration = HitchMatchDriverActivity.SpaceItemDecoration(
            requireActivity(),
            vm.matchType,
            true
        )
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).addItemDecoration(mItemDecoration)

        adapter.setOnItemChildClickListener { adapter1: BaseQuickAdapter<*, *>,
                                              view: View, i: Int ->
            onItemChildClick(adapter1, view, i)
        }

        adapter.setOnItemClickListener { adapter1: BaseQuickAdapter<*, *>,
                                         view: View, i: Int ->
            onOrderItemClick(adapter1, view, i)
        }

        // Reaching the end of the list calls onLoadMoreRequested, which asks for the next page.
        adapter.setOnLoadMoreListener({ onLoadMoreRequested() }, hostActivity.findViewById<RecyclerView>(R.id.orderRecycler))

        val context = requireActivity()
        //创建头布局
        val headerView = View.inflate(context, R.layout.hitch_layout_package_pooling, null)
        if (headerView != null) {
            this.adapter.addHeaderView(headerView, 0) // 0 将头布局添加到列表的顶部
        }

        this.headerView = headerView
        //初始化包车拼车布局
        this.packageRecycler = headerView?.findViewById(R.id.rvPackageOrder)
        //绑定刷新监听
        hostActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                onRefresh(it)
            }
        // The empty view shares the list with the header through setHeaderAndEmpty and starts
        // hidden; updateEmptyView reveals it.
        adapter.setEmptyView(R.layout.hitch_view_match_driver_empty2)
        adapter.setHeaderAndEmpty(true)
        adapter.emptyView.makeGone()
        hostActivity.findViewById<RecyclerView>(R.id.orderRecycler).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // newState 1 is RecyclerView.SCROLL_STATE_DRAGGING. The bottom notice is hidden
                // while a finger drags the list and shown again on settling or idle. Outside
                // express-only mode nothing happens.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (vm.isExpressOnly) {
                        if (newState == 1) {
                            bottomNoticeVm.submitAction(
                                BottomNoticeUIAction.WxNoticeOnBottomLayoutAction(false)
                            )
                        } else {
                            bottomNoticeVm.submitAction(
                                BottomNoticeUIAction.WxNoticeOnBottomLayoutAction(true)
                            )
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, ddx: Int, ddy: Int) {
                    super.onScrolled(recyclerView, ddx, ddy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Finds the first type 4 row by data index. Adding 1 turns that index into a
                    // layout position, because the single header view comes before the data rows.
                    val bannerIndex = adapter.data.indexOfFirst {
                        it.type == 4
                    }
                    if (bannerIndex != -1) {
                        // Example: a type 4 row at data index 3 sits at layout position 4. With
                        // first visible position 5 it has scrolled past, so the recommend title
                        // replaces the auto-receive bar and sort header. At exactly position 4, a
                        // relayout is requested.
                        val scrollOver = layoutManager.findFirstVisibleItemPosition() > bannerIndex + 1
                        if (layoutManager.findFirstVisibleItemPosition() == bannerIndex + 1) {
                            recyclerView.requestLayout()
                        }
                        hostActivity.findViewById<RelativeLayout>(R.id.rlAutoReceiveOrder)
                            .setVisibleOrGone(
                                !scrollOver
                            )
                        hostActivity.findViewById<AppCompatTextView>(
                            R.id.tvRecommendTitle
                        ).setVisibleOrGone(scrollOver)
                        hostActivity.findViewById<View>(R.id.rlHeaderSort).setVisibleOrGone(
                            !scrollOver
                        )
                    }
                    // Back-to-top appears once the first visible position is above 4, for example
                    // 5. The exposure is logged on each scroll callback while the button shows.
                    if (layoutManager.findFirstVisibleItemPosition() > 4) {
                        hostActivity.findViewById<ImageView>(R.id.ivBackTop).makeVisible()
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP,
                            "page_id" to "driv_seek_list"
                        )
                    } else {
                        hostActivity.findViewById<ImageView>(R.id.ivBackTop).makeGone()
                    }
                }
            }
        )
        // Exposure callback from the adapter. The key joins journeyId and requestType as text and
        // then hashes it, and keys already in seenOrderQueue return early. As a result, each order
        // is logged once, while the same journey under another request type is logged again.
        adapter.setOnItemCallback { hitchMatchDriverEntity, position ->
            // 卡片曝光
            val info = hitchMatchDriverEntity.orderInfo ?: return@setOnItemCallback
            val key = (info.journeyId + info.requestType).hashCode().toString()
            if (vm.seenOrderQueue.contains(key)) {
                return@setOnItemCallback
            }
            // Journey type 2 gets its own event, with sub_biz_type "2" for sub business 101 and
            // "1" otherwise; every other journey type gets the full parameter map below.
            if (hitchMatchDriverEntity.orderInfo?.journeyType == 2) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                    "hbird_order_show_source" to "7",
                    "sub_biz_type" to if (info.subBizType == 101) "2" else "1"
                )
            } else {
                val car =
                    vm.matchDriverInfoLiveData.value
                val cardRank = (position + 1).toString()
                // city_tab_type is "1" when start and end share a city code and "2" otherwise.
                // Addresses prefer the short form and fall back to the long one. hitch_rate is
                // sent only for a positive percent and is empty otherwise.
                val ubtLogVariable = hashMapOf(
                    "driv_journey_guid" to (car?.driverGuid ?: ""),
                    "card_rank" to cardRank,
                    "rank" to cardRank,
                    "source" to vm.listSource,
                    "user_new_id" to (DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""),
                    "city_tab_type" to
                        (if (hitchMatchDriverEntity.orderInfo?.startAddr?.cityCode
                            == hitchMatchDriverEntity.orderInfo?.endAddr?.cityCode) "1" else "2"),
                    "pax_journey_guid" to info.journeyId,
                    "chosen_filter" to vm.selectedFilter.toString(),
                    "drive_route_list_source" to vm.hitchSource,
                    "exclusive_price" to info.price.toString(),
                    "journey_type" to info.journeyType.toString(),
                    "driverPlanStartTime" to (vm.matchDriverInfoLiveData.value?.driverStartTime ?: ""),
                    "start_start_distance" to info.startDistance,
                    "earliest_plan_start_time" to info.startPlanStartTime,
                    "carpool_before_reply_list_source" to vm.sourceBeforeReply,
                    "latest_plan_start_time" to info.endPlanStartTime,
                    "shared_price" to info.driverProPoolFarePrice.toString(),
                    "end_end_distance" to info.endDistance,
                    "driv_journey_guid" to (vm.matchDriverInfoLiveData.value?.driverGuid ?: ""),
                    "passenger_start_address" to
                        (info.startAddr?.let { addr ->
                            addr.shortAddr ?: addr.longAddr
                        } ?: ""),
                    "passenger_end_address" to
                        (info.endAddr?.let { addr ->
                            addr.shortAddr ?: addr.longAddr
                        } ?: ""),
                    "carpool_before_after_list_source" to vm.carpoolAfterListSource,
                    "session_id" to vm.pageSessionId,
                    "hitch_rate" to (info.hitchPercent?.takeIf { it > 0.0 }?.toString() ?: "")
                )
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE, ubtLogVariable)
                // Type 4 journeys are also logged as a taxi recommendation.
                if (hitchMatchDriverEntity.orderInfo?.journeyType == 4) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_TAXI_RECOMMEND,
                        "card_rank" to cardRank,
                        "orderId" to info.journeyId
                    )
                }
            }
            // 已看订单去重
            vm.seenOrderQueue.add(key)
        }
        // Forwards every offset change, including the 0 offset of full expansion, to
        // onAppBarOffsetChanged.
        hostActivity.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
                onAppBarOffsetChanged(appBarLayout, i)
            }
        )

        // The strip scrolls horizontally inside the header view.
        packageRecycler?.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        packageRecycler?.adapter = packageOrderAdapter

        // 添加分割处理项
        val packageItemDecoration = HitchMatchDriverActivity.PackageOrderItemDecoration(requireActivity(),vm.matchType)
        packageRecycler?.addItemDecoration(packageItemDecoration)

        packageOrderAdapter.setOnItemClickListener { adapter1, view, i ->
            onPackageOrderItemClick(adapter1, view, i)
        }

        // Each strip position is logged once. expandedPackageIndexes is keyed by position and not
        // by order, so a different package shown later at a logged position is not logged again.
        packageOrderAdapter.setAttachListener { orderInfo, i ->
            if(!vm.expandedPackageIndexes.contains(i)){
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_ORDER_PACKAGE,
                    vm.buildPackageParams(i, orderInfo)
                )
                vm.expandedPackageIndexes.add(i)
            }
        }
    }

    /**
     * Sends the guids already listed along with the next page request.
     */
    private fun onLoadMoreRequested() {
        //请加载更多
        vm.loadMatchPage(
            requireActivity(),
            isLoadMore = true,
            requestGuids = journeyGuids()
        )
    }

    /**
     * Hands this card, the package and its position to PackageOrderClickAction and runs it.
     */
    private fun openOrderDetailFromPackage(info: PackageOrderInfo, position: Int) {
        PackageOrderClickAction(this, info, position).invoke()
    }

    /**
     * Since setRefreshing(true) calls autoRefresh, a failed pre-check both shows the spinner and
     * reloads the list through onRefresh.
     */
    private fun refreshAfterPreCheck() {
        // 预校验失败刷新列表
        setRefreshing(true)
    }

    /**
     * Number of cards in the strip, passed along on order clicks.
     */
    fun packageOrderCount(): Int {
        return packageOrderAdapter.data.size
    }

    //通过入参判断是载入还是删除,1：载入、2：删除
    fun loadMoreOrAnimate(method: Int) {
        // packageHeight is in dp and is converted to pixels for the current screen, for example
        // 300px at density 3.
        val height = DeviceUtil.dip2px(requireActivity(), packageHeight)
        when (method) {
            1 -> {
                // 二次载入动画
                var delay : Long = 0
                // When a shrink is running, growth waits for its remaining time plus 100 ms. With
                // 200 ms played of the 450 ms shrink, the delay is 450 - 200 + 100 = 350 ms. With
                // no shrink running, growth starts on the next handler turn.
                if(bottomAnimator != null){
                    delay = (450 - bottomAnimator!!.currentPlayTime + 100)
                }
                handler.postDelayed({
                    startHeaderAnimation(height)
                }, delay)
            }
            2 -> {
                // 刷新动画
                val headerHeight = headerView?.height
                // A header that has not been created yet, or is 10px or shorter, counts as already
                // collapsed and is not shrunk.
                if (headerHeight == null || headerHeight <= 10) return //1 就是最小的高度
                // A shrink already in progress is left alone; a new one runs from full height down
                // to 1px over 450 ms.
                if (bottomAnimator == null){
                    val animator = ValueAnimator.ofFloat(height.toFloat(),1f)
                    animator?.addUpdateListener {
                        onHeightAnimationUpdate2(it)
                    }
                    animator?.duration = 450
                    animator?.start()
                    bottomAnimator = animator
                }
            }
            else ->{

            }
        }
    }

    fun setFromDriverPublish(fromDriverPublish: Boolean) {
        vm.updateFromDriverPublish(fromDriverPublish)
    }

    fun setDiscoveryItem(item: HitchDiscoveryItem) {
        adapter.setDiscoveryItem(item)
    }

    fun setSource(sourceFrom: String, pageFrom: String, afterPoolSource: String) {
        adapter.setSourceInfo(sourceFrom, pageFrom, afterPoolSource)
    }

    fun setFilterEnabled(enabled: Boolean) {
        adapter.setFilterEnabled(enabled)
    }

    /**
     * Collects the journeyId of each row that has order info, in list order; rows without order
     * info are skipped.
     */
    fun journeyGuids(): List<String> {
        val requestOrderGuids = arrayListOf<String>()
        for (hitchMatchDriverEntity in adapter.data) {
            val info = hitchMatchDriverEntity.orderInfo ?: continue
            requestOrderGuids.add(info.journeyId)
        }
        return requestOrderGuids
    }

    /**
     * Removes a strip card after a bounds check, so an out-of-range position is ignored. When the
     * last card goes and the strip is visible, method 2 shrinks the header.
     */
    fun removeItemAt(position: Int) {
        if (position >= 0 && position < packageOrderAdapter.data.size) {
            packageOrderAdapter.remove(position)
            packageOrderAdapter.notifyDataSetChanged()
            if (packageOrderAdapter.data.size == 0 && packageRecycler?.isVisible == true) {
                loadMoreOrAnimate(2)
            }
        }
    }

    /**
     * Comes straight from the adapter and may be null; callers here treat null as zero or report
     * it as "null".
     */
    fun singleOrderInfos(): List<DriverMatchOrderInfo>? = adapter.getSingleOrderInfos()

    /** Guids of the orders on show, sent with a list request so the server can leave them out. */
    fun getAlternatives(): List<String> = journeyGuids()

     companion object{
        // Height in dp that the header and strip grow to.
        private const val packageHeight = 100f
     }
}

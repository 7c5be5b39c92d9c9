package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.route.HitchMatchDriverRouteSelectActivity
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.publicbundle.utils.DeviceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.ArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {
    private val presenter: HitchMatchDriverPresenter by lazy { HitchMatchDriverPresenterImpl(this, this) }
    /**
     * When the extra is missing this is 0, which matches none of the FROM_TYPE constants.
     */
    private val fromType: Int by lazy { intent.getIntExtra(KEY_FROM_TYPE, 0) }
    private val adapter: HitchMatchDriverOrderAdapter by lazy { HitchMatchDriverOrderAdapter(this) }
    private var clickJob: Job? = null
    private var matchType = SORT_TYPE_DEFAULT
    private var fromPublish = false
    /**
     * A Handler created with no arguments binds to the looper of the thread that builds the
     * activity.
     */
    private val adapterInflater = Handler()
    /**
     * This is captured when the activity object is constructed, not when it is first shown.
     */
    private var startTime: Long = System.currentTimeMillis()
    private val auditStatus: Int by lazy { intent.getIntExtra("auditStatus", 0) }
    private val auditType: Int by lazy { intent.getIntExtra("auditType", 0) }
    private val driverType: Int by lazy { intent.getIntExtra("driverType", 0) }
    private val newDriver: Boolean by lazy { intent.getBooleanExtra("newDriver", false) }
    private val infoGuid: String? by lazy { intent.getStringExtra("infoGuid") }
    private val bannerHandler = Handler()
    private val guideHandler = Handler()
    private var selectedWeeks: String = ""
    private var addBanner = false
    private var openMultipleRightNowCanceledCache = false
    private var firstLoadDone = false
    private var currentPage: Int = 0
    private var startAddressWidthLimited = false
    private var allDiscoveryItems: ArrayList<HitchDiscoveryItem>? = null
    private var allAddressItem: HitchDiscoveryItem? = null
    private var modifyOrderTipPopup: PopupWindow? = null
    private var immersionBar: ImmersionBar? = null
    private var keepTimeFilterEnabled = false
    private var setOrderTypeDone = false
    /**
     * The flag is read once per activity instance, so later config changes are not seen until the
     * screen is reopened.
     */
    private val driverTemporaryFilterGray: Boolean by lazy {
        DynamicConfig.getBoolean(
            DynamicConfigKey.IS_ENABLE_DRIVER_TEMPORARY_FILTER_GRAY,
            false
        )
    }
    private val packageOrderAdapter: HitchMatchDriverPackageOrderListAdapter by lazy { HitchMatchDriverPackageOrderListAdapter() }
    private val delayHandler = Handler()
    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null
    private var expandableView: View? = null
    private var recyclerView: RecyclerView? = null
    private var isDateSelectClicking = false
    private var pageSource: String = "1"
    private val intoDriverMatchRoute: Boolean by lazy {
        DynamicConfig.getBoolean(
            DynamicConfigKey.INTO_DRIVER_MATCH_ROUTE,
            false
        )
    }
    private var guide: Guide? = null
    /**
     * Lazy keeps one Runnable instance, so the same object that was posted can later be passed to
     * removeCallbacks.
     */
    private val routeSelectGuideRunnable: Runnable by lazy {
        Runnable {
            // The runnable is meant to run after a delay, so the activity may already be closing
            // when it fires.
            if (!isFinishing && !isDestroyed) {
                showRouteSelectGuide()
            }
        }
    }
    private var routeSelectGuideShown = false

    /**
     * The view is inflated with no parent, so the root layout params from XML apply only once it
     * is added to a container.
     */
    private val emptyMatchHeaderView: View by lazy {
        View.inflate(this, com.cytavel.hellobikeatlas.R.layout.hitch_view_match_driver_empty_header, null)
    }

    // Keeps the start address at most half the screen width minus 40dp
    private fun limitStartAddressWidth() {
        // For example, on a 1080px-wide screen at density 3, 40dp is 120px, so the limit is 540 -
        // 120 = 420px.
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 40.dpToPxInt()
        // The width is the measured width, which stays 0 until the first layout pass, so calling
        // this earlier changes nothing. It only ever shrinks the view and never widens it back.
        if (findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).width > maxWidth) {
            val layoutParams = findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).layoutParams
            layoutParams.width = maxWidth
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).layoutParams = layoutParams
        }
    }

    private fun limitStartAddressWidth2() {
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 40.dpToPxInt()
        if (findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).width > maxWidth) {
            val layoutParams = findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).layoutParams
            layoutParams.width = maxWidth
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).layoutParams = layoutParams
        }
    }

    private fun initHeaderData() {
        // launch does not wait for its block, so refreshHeaderAddress below can run before
        // initHeaderDataAction finishes. If coroutine is null, the header data action is skipped
        // entirely.
        coroutine?.launch {
            initHeaderDataAction()
        }

        refreshHeaderAddress()
    }

    private fun loadTemporaryInfo() {
        presenter.getTemporaryInfo(fromPublish)
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).setAdapter(adapter)
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).addItemDecoration(SpaceItemDecoration(this, fromType, true))
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            onOrderItemClick(adapter, view, position)
        }
        adapter.setOnLoadMoreListener({
            onPageShown()
        }, findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler))
        // The package-pooling layout becomes header 0 of the order list, and the horizontal
        // package list is looked up inside that header.
        expandableView = View.inflate(this, com.cytavel.hellobikeatlas.R.layout.hitch_layout_package_pooling, null)?.also {
            adapter.addHeaderView(it, 0)
        }
        recyclerView = expandableView?.findViewById(com.cytavel.hellobikeatlas.R.id.rvPackageOrder)

        findViewById<SmartRefreshLayout>(com.cytavel.hellobikeatlas.R.id.refreshLayout).setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
        adapter.setEmptyView(com.cytavel.hellobikeatlas.R.layout.hitch_view_match_driver_empty2)
        // With this set, headers stay visible when the list is empty, instead of being replaced by
        // the empty view.
        adapter.setHeaderAndEmpty(true)
        // The empty view starts hidden even though it is attached.
        adapter.emptyView.makeGone()
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list cannot scroll further down, so
                // auto-taking turns on at the bottom and off again when scrolling back up.
                setAutoTakingOn(!recyclerView.canScrollVertically(1))
            }
        })

        adapter.setOnLoadMoreListener2 { position, item ->
            onOrderItemExposed(position, item)
        }
        // This listener runs on every layout pass of the list, not just once, so
        // initBannerAndNativeAd must tolerate being called many times.
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).viewTreeObserver.addOnGlobalLayoutListener {
            initBannerAndNativeAd()
        }
        findViewById<AppBarLayout>(com.cytavel.hellobikeatlas.R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
        recyclerView?.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        recyclerView?.setAdapter(packageOrderAdapter)
        recyclerView?.addItemDecoration(PackageOrderItemDecoration(this, fromType))
        packageOrderAdapter.setOnItemClickListener { adapter, _, position ->
            onPackageOrderItemClick(adapter, position)
        }
        packageOrderAdapter.setClickListener { item, position ->
            onPackageOrderClick(item, position)
        }
    }

    private fun refreshHeaderAddress() {
        // Nothing in the header is touched until the discovery items are set.
        val allDiscoveryItems = allDiscoveryItems ?: return
        // In multi-type mode only the all-address label changes and the count is left as it is.
        // Otherwise the count falls back to 0 when there is no all-address item.
        if (presenter.isOpenMultiType()) {
            val tvText = allAddressItem?.text ?: ""
            findViewById<TextView>(com.cytavel.hellobikeatlas.R.id.tvDriverMatchAllAddress).setText(tvText)
        } else {
            findViewById<TextView>(com.cytavel.hellobikeatlas.R.id.tvAddress).also {
                val tvText = allAddressItem?.text ?: ""
                it.setText(tvText)
            }
            updateCount(allAddressItem?.count ?: 0)
        }

        findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).also {
            it.setData(allDiscoveryItems, presenter.getSelectedAddressItem())
        }
    }

    private fun updateWxNoticeLayout() {
        findViewById<View>(com.cytavel.hellobikeatlas.R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(androidx.preference.R.id.message)?.setVisibleOrGone(false)
        findViewById<View>(com.cytavel.hellobikeatlas.R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(com.cytavel.hellobikeatlas.R.id.messageBig)
            ?.setVisibleOrGone(true)
    }

    private fun onAddressFilterClick(v: View?) {
        // Every other filter panel is closed first, so at most one dropdown is open at a time.
        findViewById<HitchMatchSortView>(com.cytavel.hellobikeatlas.R.id.sortView).makeGone()
        findViewById<HitchMatchOrderView>(com.cytavel.hellobikeatlas.R.id.orderTypeView).makeGone()
        findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).makeGone()
        updateAllOrdersStyle(false)
        updateDateTimeArrow(false)
        updateSortIcon(false)
        findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).setSelectedData(presenter.getSelectedAddressItem())
        // isShown is also false when an ancestor is hidden, so this checks real on-screen
        // visibility rather than this view's own flag.
        if (findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).isShown) {
            findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).makeGone()
            // When the panel closes, the filter bar returns to grey with a transparent second row.
            // When it opens, both rows turn white.
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(com.cytavel.hellobikeatlas.R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).makeVisible()
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(com.cytavel.hellobikeatlas.R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // This reads isShown after the toggle, so the arrow follows the new state.
        updateAllAddressArrow(findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).isShown)
    }

    private fun onDateFilterClick(v: View?) {
        findViewById<HitchMatchSortView>(com.cytavel.hellobikeatlas.R.id.sortView).makeGone()
        findViewById<HitchMatchOrderView>(com.cytavel.hellobikeatlas.R.id.orderTypeView).makeGone()
        findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).makeGone()
        updateAllOrdersStyle(false)
        updateSortIcon(false)
        updateAllAddressArrow(false)
        if (findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).isShown) {
            findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).makeGone()
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(com.cytavel.hellobikeatlas.R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).makeVisible()
            // The slide-in animation runs only when opening, never when closing.
            findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).startTranslation()
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(com.cytavel.hellobikeatlas.R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // Only the safe-check entry hides or shows the filter header along with the date panel.
        if (fromType == FROM_TYPE_SAFE_CHECK) {
            updateFilterHeaderVisibility(findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).isShown)
        }
        updateDateTimeArrow(findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).isShown)
    }

    private fun onSelectEarliestSortClick(v: View?) {
        selectEarliestSort()
    }

    private fun onSelectEarliestSortClick2(v: View?) {
        selectEarliestSort()
    }

    private fun onCheckTrusteeshipClick(v: View?) {
        checkTrusteeshipAndAlter()
    }

    private fun onCheckTrusteeshipClick2(v: View?) {
        checkTrusteeshipAndAlter()
    }

    private fun onWxNoticeCloseClick(v: View?) {
        presenter.setMUserCloseWeChatNotice(true)
        // The bottom layout is hidden before the message views are swapped, and the close flag is
        // stored in the presenter.
        findViewById<View>(com.cytavel.hellobikeatlas.R.id.wxNoticeOnBottomLayout).visibility = View.GONE
        updateWxNoticeLayout()
    }

    private fun onWxNoticeActionClick(v: View?) {
        presenter.handlerWeChatNotice()
    }

    private fun onAddressSelectGuideClick(v: View?) {
        // runNoQuickClick drops rapid repeat taps. Clearing guide afterwards means a later dismiss
        // is a no-op.
        runNoQuickClick {
            guide?.dismiss()
            guide = null
        }
    }

    private fun onRouteSelectClick(v: View?) {
        // 103 is the request code that the route selection result comes back with.
        HitchMatchDriverRouteSelectActivity.startForResult(this, 103, presenter.getJourneyId())
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ROUTE_SELECTION, "driv_journey_guid" to presenter.getJourneyId())
    }

    companion object {
        const val SORT_TYPE_DEFAULT = 3
        const val FROM_TYPE_SAFE_CHECK = 4
        const val FROM_TYPE_PUBLISH = 5
        const val FROM_TYPE_TEMPORARY = 6
        const val FROM_TYPE_MESSAGE = 10
        const val FROM_TYPE_ROUTE = 15
        const val FROM_TYPE_SEARCH = 16

        const val ORDER_TYPE_ALL = 0
        const val ORDER_TYPE_SINGLE = 1
        const val ORDER_TYPE_MULTIPLE = 2
        const val DEFAULT_SOURCE = "0"
        const val FILTER_NEW_SELECTED = "1"
        const val KEY_PASSENGER_DETAIL = "key_pooling_passenger_detail"
        const val KEY_SECOND_PASSENGER_DETAIL = "key_second_pooling_passenger_detail"

        const val VALUE_ONE = "1"
        const val VALUE_TWO = "2"
        const val VALUE_THREE = "3"
        const val KEY_DATA_SELECTED = "data_selected"
        /**
         * This value is in milliseconds.
         */
        const val ANIMATION_DURATION = 450L
        /**
         * This is 5 seconds.
         */
        private const val DELAY_TIME = 5000L

        /**
         * These are intent extra names. Changing a value breaks every sender and reader that uses
         * the old string.
         */
        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_FROM_PUBLISH = "key_from_publish"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_TEMPORARY = "key_temporary"
        const val KEY_SELECTED_PAX = "key_selected_pax"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        const val EXTRA_FROM_MAIN_TOP_SEARCH = "key_is_from_driver_main_top_search_view"
        const val EXTRA_PAGE_SOURCE = "key_page_source"
        const val EXTRA_START_ADDRESS = "key_start_address"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
        const val KEY_LINE_PEOPLE_COUNT = "key_line_people_count"
        const val KEY_LINE_SHOW_TOMORROW = "key_line_show_tomorrow"
        const val KEY_DEST_PASSENGER_START_TIME = "keyt_dest_passenger_start_time"
        const val LIST_TYPE_ORDER = 1
        const val LIST_TYPE_PACKAGE = 2
    }
}

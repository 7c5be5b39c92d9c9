/*
 * Shows a driver the passenger orders that match one journey, line, address pair or discovery
 * result, in the form picked by the from-type extra that the companion starters set.
 * HitchMatchDriverPresenterImpl gets the launch intent in init, loads the data and calls back
 * through the View methods here (showMatchList, showEmptyView, showPackageOrders, updateOpenState
 * and others). Those methods fill three areas: the vertical order list, a horizontal package-order
 * strip held in that list's first header, and the header, filter and bottom bars. The four filter
 * panels return picks through the select* callbacks, and the newer filter bar's handlers close the
 * other three panels before toggling their own. Lifecycle methods add and remove the IM, EventBus
 * and message-push listeners and track page enter and leave.
 */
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
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import android.widget.RadioButton
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.dialog.HitchAutoReceiveFollowWechatDialog
import com.cytavel.hitch.business.match.dialog.HitchMatchMoreHelpDialog
import com.cytavel.hitch.business.match.dialog.HitchRetainDialog
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.temp.HitchDriverTempMatchActivity
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.match.view.HitchMatchHeaderDetailView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.complain.dialog.HitchPreOrderComplaintDialog
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.sinan.HitchFloatSiNanView
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitch.utils.slideVertically
import com.cytavel.hitchplatform.utils.getSingleType
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.limitLength
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.truncateWithEllipsis
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.hitchplatform.Spanny
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ubt.UBTParam
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.umeng.pagesdk.PageManger
import java.util.Calendar
import java.util.UUID
import kotlinx.android.synthetic.main.hitch_activity_match_driver.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.joda.time.DateTime


/**
 * The presenter talks to the page through this class, and the four filter panels call back into
 * it. initListener hands this instance to addressList, matchDate, orderTypeView and sortView, and
 * their picks return through selectAddress, selectDate, selectOrderType and selectSortType.
 * Incoming IM messages arrive through onReceived.
 */
class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {
    /**
     * Built on first use, with this activity as both context and view. init passes it to
     * setPresenter and then gives it the launch intent through setData before any view is set up,
     * so the intent-based values the presenter keeps are filled in by init.
     */
    internal val presenter: HitchMatchDriverPresenterImpl by lazy { HitchMatchDriverPresenterImpl(this, this) }
    /**
     * Read once from the key_from_type extra and fixed for the page's life; it is 0 when the extra
     * is absent. It picks titles, header areas, filter sets, the tracking source and empty tips.
     * The starters below send 1 for journeys and pooling, 2 or 3 for discovery and 4 for line
     * routes. startWithAddresses sends 5 by default, and other starters send the caller's own
     * value.
     */
    internal val fromType: Int by lazy { intent.getIntExtra(KEY_FROM_TYPE, 0) }
    /**
     * Adapter of the vertical order list. Its headers (the package strip and headerView) sit above
     * its data, so every position used against orderAdapter.data below counts rows only, without
     * the headers.
     */
    internal val orderAdapter: HitchMatchDriverOrderAdapter by lazy { HitchMatchDriverOrderAdapter(ArrayList()) }
    private var clickJob: Job? = null
    internal var matchType = SORT_TYPE_DEFAULT
    /**
     * Set in init from the key_temporary extra, before initData and initListener read it. initData
     * hands it to getTemporaryInfo. Together with tempJourney and driverTemporaryFilterGray, it
     * turns on the earliest-sort entries and the special sort styling.
     */
    internal var fromPublish = false
    private val adapterInflater = Handler()
    /**
     * The init block further down writes this value again. Kotlin runs property initializers and
     * init blocks in declaration order, so that later assignment is the value that stays.
     */
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Each of these five values comes from a provider object that runs once, on first read, and
     * the value is then fixed. isSelectionLocked and showNoticeDialog read the audit values on
     * every tap, so they keep seeing the value from that first read.
     */
    private val auditStatus: Int by lazy { HitchMatchDriverAuditStatusProvider(this)() }
    private val auditType: Int by lazy { HitchMatchDriverAuditTypeProvider(this)() }
    private val driverType: Int by lazy { HitchMatchDriverTypeProvider(this)() }
    private val newDriver: Boolean by lazy { NewDriverCondition(this)() }
    internal val infoGuid: String by lazy { HitchMatchDriverInfoGuidProvider(this)() }
    private val bannerHandler = Handler()
    private val guideHandler = Handler()
    private var selectedWeeks: String = ""
    private var addBanner = false
    private var openMultipleRightNowCanceledCache = false
    private var firstLoadDone = false
    private var currentPage: Int = 0
    private var startAddressWidthLimited = false
    /**
     * showDiscoveryList sets this pair together and clearDiscovery clears it together.
     * refreshHeaderAddress does nothing while the list is null. The text of allAddressItem is what
     * the address arrows compare a label against, to decide whether it still shows the all choice.
     */
    private var allDiscoveryItems: ArrayList<HitchDiscoveryItem>? = null
    private var allAddressItem: HitchDiscoveryItem? = null
    /**
     * Tip popup that hideMatchLoading shows once. onAppBarOffsetChanged dismisses and drops it as
     * soon as the bar scrolls up, and the popup's own dismiss callback also clears it.
     */
    private var modifyOrderTipPopup: PopupWindow? = null
    /**
     * Created at most once, in showEmptyMessage. Besides running the immersive status bar, a
     * non-null value tells needShowEmptyView to move the empty view down 74dp. Released in
     * onDestroy.
     */
    private var immersionBar: ImmersionBar? = null
    private var keepTimeFilterEnabled = false
    private var setOrderTypeDone = false
    private val driverTemporaryFilterGray: Boolean by lazy { HitchMatchDriverTemporaryFilterGrayProvider() }
    /**
     * Adapter of the horizontal package strip inside expandableView. Its data size also serves as
     * the current page for the presenter, through getCurrentPage. updateTabIndex and
     * showPackageOrders are the only places here that change its data.
     */
    internal val packageOrderAdapter: HitchMatchDriverPackageOrderListAdapter by lazy { HitchMatchDriverPackageOrderListAdapter(ArrayList()) }
    private val delayHandler = Handler()
    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null
    /**
     * Package strip header, added to orderAdapter at index 0 in initRecycler. setFreshType
     * animates its layout height between 1px and 100dp to unfold or fold the strip.
     * onHeightAnimatorUpdate also resizes it, together with the inner list.
     */
    private var expandableView: View? = null
    /**
     * The horizontal list found inside expandableView, separate from the main orderRecycler. It
     * stays null if the inflated layout has no rvPackageOrder, and every use of it below is
     * null-safe except the layout-params casts.
     */
    private var recyclerView: RecyclerView? = null
    private var isDateSelectClicking = false
    private var pageSource: String = "1"
    private val intoDriverMatchRoute: Boolean by lazy {
        DriverMatchRouteCondition()
    }
    internal var guide: Guide? = null
    /**
     * Lazy, so showRouteSelectGuideIfNeeded posts the same Runnable instance that onDestroy later
     * removes. The isFinishing and isDestroyed check covers a run that is already queued when the
     * page starts closing.
     */
    private val routeSelectGuideRunnable: Runnable by lazy {
        Runnable {
            if (!isFinishing && !isDestroyed) {
                guideRouteSelect()
            }
        }
    }
    private var routeSelectGuideShown = false
    private val emptyMatchHeaderView: View by lazy {
        View.inflate(this, com.cytavel.hellobikeatlas.R.layout.hitch_view_match_driver_empty_header, null)
    }
    // Keeps the start address at most half the screen width minus 40dp
    private fun limitStartAddressWidth() {
        // Example: a 1080px screen at density 3 gives 540 - 120 = 420px. The width is only ever
        // lowered; a start address narrower than the cap keeps its measured width, and a later
        // longer text stays capped by the width set here.
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 40.dpToPxInt()
        if (findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).width > maxWidth) {
            val layoutParams = findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).layoutParams
            layoutParams.width = maxWidth
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).layoutParams = layoutParams
        }
    }
    /**
     * Same cap as limitStartAddressWidth; bindRouteInfo posts this copy, and bindOrderInfo posts
     * the other.
     */
    private fun limitStartAddressWidth2() {
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 40.dpToPxInt()
        if (findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).width > maxWidth) {
            val layoutParams = findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).layoutParams
            layoutParams.width = maxWidth
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llStartAddress).layoutParams = layoutParams
        }
    }
    /**
     * The header coroutine is launched but not awaited, and nothing is launched if the coroutine
     * is null. refreshHeaderAddress then works with whatever discovery data is already stored, and
     * returns at once when there is none.
     */
    private fun initHeaderData() {
        coroutine?.launch {
            HitchMatchDriverInitHeaderCoroutine(this@HitchMatchDriverActivity)()
        }

        refreshHeaderAddress()
    }
    private fun initViews() {
        initRecycler()
        initHeaderData()
    }

    private fun initData() {
        loadTemporaryInfo()
    }

    private fun loadTemporaryInfo() {
        // init assigns fromPublish before it calls initData, so the presenter gets the value from
        // the intent, not the default false.
        presenter.getTemporaryInfo(fromPublish)
    }
    /**
     * Sets up both lists. The vertical order list gets its click, load-more, scroll, exposure,
     * layout and app-bar hooks; the horizontal package strip lives in the first header of that
     * list and gets its own adapter, gaps and click hooks.
     */
    private fun initRecycler() {
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).setAdapter(orderAdapter)
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).addItemDecoration(SpaceItemDecoration(this, fromType, true))
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        orderAdapter.setOnItemClickListener { adapter, view, position ->
            onOrderItemClick(adapter, view, position)
        }
        // Load-more asks the presenter for the next page. That page comes back through
        // showMatchList with haveMore true and is appended; noMoreData ends the load-more footer
        // and closePage marks it as failed.
        orderAdapter.setOnLoadMoreListener({
            presenter.getMatchPageData(isLoadMore = true)
        }, findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler))
        // Inflated with a null parent and inserted as header 0, so the package strip scrolls away
        // with the orders. rvPackageOrder is looked up inside it on the next line, which is why
        // recyclerView depends on this inflate.
        expandableView = View.inflate(this, com.cytavel.hellobikeatlas.R.layout.hitch_layout_package_pooling, null)?.also {
            orderAdapter.addHeaderView(it, 0)
        }
        recyclerView = expandableView?.findViewById(com.cytavel.hellobikeatlas.R.id.rvPackageOrder)

        findViewById<SmartRefreshLayout>(com.cytavel.hellobikeatlas.R.id.refreshLayout).setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
        // The empty layout is attached now but hidden until showEmptyView shows it.
        // setHeaderAndEmpty(true) keeps the headers, including the package strip, visible above
        // the empty view.
        orderAdapter.setEmptyView(com.cytavel.hellobikeatlas.R.layout.hitch_view_match_driver_empty2)
        orderAdapter.setHeaderAndEmpty(true)
        orderAdapter.emptyView.makeGone()
        // autoTakingOn becomes true once the list cannot scroll further down, that is while the
        // driver is at its end, and turns false again when scrolling makes more content reachable.
        // dispatchTouchEvent reads it on every touch.
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                autoTakingOn = !recyclerView.canScrollVertically(1)
            }
        })

        // Each row exposure is handed, with its position, to the exposure action that tracks it.
        orderAdapter.onEntityAction = { position, item ->
            RecyclerDriverExposeAction(this)(position, item)
        }
        // Fires on every layout pass of the order list, not only the first. For that reason
        // initBannerAndNativeAd guards itself with addBanner, bannerClosed and an empty-data
        // check.
        findViewById<RecyclerView>(com.cytavel.hellobikeatlas.R.id.orderRecycler).viewTreeObserver.addOnGlobalLayoutListener {
            initBannerAndNativeAd()
        }
        // The app bar offset drives the pull-refresh switch, the title swap in the modify case and
        // the filter bar colors.
        findViewById<AppBarLayout>(com.cytavel.hellobikeatlas.R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
        // Horizontal layout for the package cards, with the gaps that PackageOrderItemDecoration
        // adds.
        recyclerView?.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        recyclerView?.setAdapter(packageOrderAdapter)
        recyclerView?.addItemDecoration(PackageOrderItemDecoration(this, fromType))
        // A card tap goes through the pre-check in onPackageOrderItemClick before the detail
        // opens; each card attach reports an exposure with its position.
        packageOrderAdapter.setOnItemClickListener { adapter, view, position ->
            onPackageOrderItemClick(adapter, view, position)
        }
        packageOrderAdapter.setAttachListener { item, position ->
            RecyclerPackageOrderExposeAction(this)(item, position)
        }
    }
    /**
     * Writes the all-address label either to the newer filter bar (multi type) or to the older
     * tvAddress header together with its count. It then gives the address panel the full list and
     * the presenter's current pick, so the panel marks the right row.
     */
    private fun refreshHeaderAddress() {
        val allDiscoveryItems = allDiscoveryItems ?: return
        if (presenter.isOpenMultiType()) {
            val tvText = allAddressItem?.text ?: ""
            findViewById<TextView>(com.cytavel.hellobikeatlas.R.id.tvDriverMatchAllAddress).setText(tvText)
        } else {
            findViewById<TextView>(com.cytavel.hellobikeatlas.R.id.tvAddress).also {
                val tvText = allAddressItem?.text ?: ""
                it.setText(tvText)
            }
            // Example: an all item with count 12 shows 12 in the refresh hint; a missing all item
            // shows 0.
            updateOrderCount(allAddressItem?.count ?: 0)
        }

        findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).also {
            it.setData(allDiscoveryItems, presenter.selectedAddressItem)
        }
    }
    /**
     * Switches the bottom WeChat bar to its large message style by hiding message and showing
     * messageBig. If either view is missing from the layout, that step is skipped.
     */
    private fun updateWxNoticeLayout() {
        findViewById<View>(com.cytavel.hellobikeatlas.R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(com.cytavel.hellobikeatlas.R.id.message)?.setVisibleOrGone(false)
        findViewById<View>(com.cytavel.hellobikeatlas.R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(com.cytavel.hellobikeatlas.R.id.messageBig)
            ?.setVisibleOrGone(true)
    }
    /**
     * Address filter of the newer bar. It closes the other three panels and resets their label
     * styles, then toggles the address panel. The first filter bar turns white while a panel is
     * open and goes back to light grey when it closes; the second bar then turns clear.
     */
    private fun onAddressFilterClick(v: View?) {
        findViewById<HitchMatchSortView>(com.cytavel.hellobikeatlas.R.id.sortView).makeGone()
        findViewById<HitchMatchOrderView>(com.cytavel.hellobikeatlas.R.id.orderTypeView).makeGone()
        findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).makeGone()
        updateAllOrdersStyle(false)
        updateDateTimeArrow(false)
        updateSortIcon(false)
        findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).setSelectedData(presenter.selectedAddressItem)
        // isShown is true only when the panel and all its ancestors are visible, so a panel under
        // a hidden parent counts as closed here and gets opened.
        if (findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).isShown) {
            findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).makeGone()
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(com.cytavel.hellobikeatlas.R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).makeVisible()
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(com.cytavel.hellobikeatlas.R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // The arrow follows the state after the toggle: up and blue when open, down when closed.
        updateAllAddressArrow(findViewById<HitchMatchAddressListView>(com.cytavel.hellobikeatlas.R.id.addressList).isShown)
    }
    /**
     * Date filter of the newer bar. It works like the address filter, and the date panel also
     * slides in when it opens.
     */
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
            findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).startTranslation()
            findViewById<LinearLayout>(com.cytavel.hellobikeatlas.R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(com.cytavel.hellobikeatlas.R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // For from type 4 the route header hides while the date panel is open and comes back when
        // it closes.
        if (fromType == FROM_TYPE_SAFE_CHECK) {
            updateFilterHeaderVisibility(findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).isShown)
        }
        updateDateTimeArrow(findViewById<HitchMatchDateView>(com.cytavel.hellobikeatlas.R.id.matchDate).isShown)
    }
    /**
     * Both early-time entries, rlEarlyTime and tvEarlyTime2, lead to the same selectEarliestSort.
     */
    private fun onSelectEarliestSortClick(v: View?) {
        selectEarliestSort()
    }
    private fun onSelectEarliestSortClick2(v: View?) {
        selectEarliestSort()
    }
    /**
     * Both modify-order entries go through the same bargain and trusteeship check before the
     * publish page opens.
     */
    private fun onCheckTrusteeshipClick(v: View?) {
        checkTrusteeshipAndAlter()
    }
    private fun onCheckTrusteeshipClick2(v: View?) {
        checkTrusteeshipAndAlter()
    }
    private fun onWxNoticeCloseClick(v: View?) {
        presenter.setMUserCloseWeChatNotice(true)
        findViewById<View>(com.cytavel.hellobikeatlas.R.id.wxNoticeOnBottomLayout).visibility = View.GONE
        updateWxNoticeLayout()
    }
    private fun onWxNoticeActionClick(v: View?) {
        presenter.handlerWeChatNotice()
    }
    private fun onAddressSelectGuideClick(v: View?) {
        // runNoQuickClick drops rapid repeat taps. The guide is dismissed and its reference
        // dropped, so a later guideRouteSelect builds a new one.
        runNoQuickClick {
            guide?.dismiss()
            guide = null
        }
    }
    private fun onRouteSelectClick(v: View?) {
        // Request code 103: the result of the route page comes back through onActivityResult,
        // which forwards it to the presenter.
        HitchMatchDriverRouteSelectActivity.start(this, 103, presenter.journeyId)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ROUTE_SELECTION, "driv_journey_guid" to presenter.journeyId)
    }
    /**
     * Several key pairs hold the same string: KEY_TEMPORARY and EXTRA_TEMPORARY;
     * KEY_PASSENGER_DETAIL and KEY_POOLING_PASSENGER_DETAIL; KEY_DATA_SELECTED, DATA_SELECTED and
     * KEY_SELECTED_DATA; KEY_JOURNEY_DISCOVER_ID and KEY_JOURNEY_DISCOVERY_ID. A starter and the
     * code that reads the extra may use different names for the same extra, so changing the value
     * of one name breaks the link.
     */
    companion object {
        const val SORT_TYPE_DEFAULT = 3
        /**
         * FROM_TYPE_SAFE_CHECK and FROM_TYPE_TRANSIT_LINE both hold 4. Most checks below compare
         * fromType with the literal 4, so both names stand for the same page mode.
         */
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
         * Duration of the header height animation in startHeightAnimation; setFreshType writes the
         * same 450 ms as a literal.
         */
        const val ANIMATION_DURATION = 450L
        private const val DELAY_TIME = 5000L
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

        /**
         * showMatchList lets the app bar collapse on scroll only when the list holds more than
         * this many rows.
         */
        const val MIN_SCROLL_COUNT = 2

        const val TYPE_ONE = 1

        const val DEFAULT_COLUMN_COUNT = 4

        const val DEFAULT_FROM_TYPE = 2

        /**
         * Caps the row position at which the native ad row is inserted: it goes after at most the
         * first five rows.
         */
        const val DEFAULT_PAGE_SIZE = 5

        const val DEFAULT_SIX_COUNT = 6

        const val MAX_PASSENGER_COUNT = 10

        const val LOAD_LIMIT = 15

        /**
         * Passed to sortView.setFromType in initListener as its from-type value when earliest-sort
         * mode is on.
         */
        const val LIST_MAX_ITEMS = 16

        const val TRUSTEESHIP_ON = "1"

        const val EXTRA_FROM_PUBLISH = "key_from_publish"

        const val EXTRA_TEMPORARY = "key_temporary"

        const val EXTRA_SELECTED_PAX = "key_selected_pax"

        const val EXTRA_LINE_PEOPLE_COUNT = "key_line_people_count"

        const val EXTRA_LINE_SHOW_TOMORROW = "key_line_show_tomorrow"

        const val EXTRA_DEST_PASSENGER_START_TIME = "keyt_dest_passenger_start_time"

        const val TYPE_TWO = 2

        const val DATA_SELECTED = "data_selected"

        /**
         * Each round fetches page data. While rounds are left, it passes a callback that schedules
         * the next round 2 s later through refreshDelayed. Example: updateCount(2) fetches with a
         * callback, round 1 fetches with a callback, and round 0 fetches without one. That makes
         * at most three fetches, and each later one happens only if the presenter runs the
         * callback.
         */
        private fun retryMatchList(second: Int, activity: HitchMatchDriverActivity) {
            if (second > 0) {
                activity.presenter.getMatchPageData2(callback = {
                    activity.refreshDelayed(second - 1)
                })
            } else {
                activity.presenter.getMatchPageData2()
            }
            // The package strip is fetched again in every round for temporary journeys and for
            // from type 4.
            if (activity.presenter.tempJourney() || activity.fromType == 4) {
                activity.presenter.getPackageOrderList()
            }
        }

        const val FROM_TYPE_0 = "0"

        const val FROM_TYPE_1 = "1"

        const val KEY_POOLING_PASSENGER_DETAIL = "key_pooling_passenger_detail"

        const val FROM_TYPE_2 = "2"

        const val TYPE_1 = 1

        const val TYPE_2 = 2

        const val KEY_SELECTED_DATA = "data_selected"

        const val FROM_TYPE_TRANSIT_LINE = 4

        const val KEY_JOURNEY_DISCOVERY_ID = "key_journey_discover_id"

        /**
         * Opens the page for a chosen passenger. The from type comes from that passenger's own
         * type, and pooling source 1 goes along; getPoolingSource reports that case as "10".
         */
        fun startWithPax(context: Context, selectedPax: MatchDriverInfo) {
            context.startActivity<HitchMatchDriverActivity>(
                    "key_from_type" to selectedPax.type,
                    KEY_JOURNEY_DRIVER_GUID to selectedPax.driverGuid,
                    "key_selected_pax" to selectedPax,
                    KEY_POOLING_FROM to 1)
        }

        /**
         * 拼车场景
         */
        fun startPooling(context: Context, driverJourneyId: String, paxJourney: DriverPaxJourney, subPassengerDetail: DriverPaxJourney? = null) {
            // Pooling with a passenger detail and an optional second one, sent as from type 1 with
            // pooling source 2. A null second detail is still put into the intent as an extra.
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to 1,
                KEY_JOURNEY_DRIVER_GUID to driverJourneyId,
                "key_pooling_passenger_detail" to paxJourney,
                "key_second_pooling_passenger_detail" to subPassengerDetail,
                KEY_POOLING_FROM to 2
            )
        }

        /**
         * Opens the match list of a driver journey: right after publishing it ([isTemporary]
         * and [isFromPublish]), or from the driver home ([from] is the list source reported).
         * [isNeedErrorToast] and [isFromDriverHomeInprogressJourney] add no extra: the page
         * reads neither.
         */
        fun startPooling(context: Context, driverJourneyId: String, isTemporary: Boolean = false,
                         isNeedErrorToast: Boolean = false, isFromPublish: Boolean = false,
                         isFromDriverMainTopSearchView: Boolean = false, from: String = "3",
                         isFromDriverHomeInprogressJourney: Boolean = false) {
            // isTemporary goes under key_temporary, the extra that init reads into fromPublish.
            // isFromPublish goes under key_from_publish, which init itself does not read.
            context.startActivity<HitchMatchDriverActivity>(
                KEY_FROM_TYPE to 1,
                KEY_JOURNEY_DRIVER_GUID to driverJourneyId,
                KEY_TEMPORARY to isTemporary,
                KEY_FROM_PUBLISH to isFromPublish,
                EXTRA_FROM_MAIN_TOP_SEARCH to isFromDriverMainTopSearchView,
                EXTRA_PAGE_SOURCE to from
            )
        }

        /**
         * Opens the match list of a journey just published from the driver home. The entry flags
         * and [driverJourneyTime] add no extra: the page reads none; [bundleExtraInfo] is passed
         * on whole.
         */
        fun start(context: Context, driverJourneyId: String, isFromSuccessOrderDetail: Boolean = false,
                  isFromDriverHomeSucess: Boolean = false, isNewSuccessOrderDetail: Boolean = false,
                  isFromDriverMainTopSearchView: Boolean = false, driverJourneyTime: Long = 0L,
                  bundleExtraInfo: Bundle? = null) {
            // putExtras runs last, so a key in bundleExtraInfo overwrites the from type, journey
            // id or search flag set just before it.
            context.startActivity(Intent(context, HitchMatchDriverActivity::class.java).apply {
                putExtra(KEY_FROM_TYPE, 1)
                putExtra(KEY_JOURNEY_DRIVER_GUID, driverJourneyId)
                putExtra(EXTRA_FROM_MAIN_TOP_SEARCH, isFromDriverMainTopSearchView)
                bundleExtraInfo?.let { putExtras(it) }
            })
        }

        /**
         * Opens the match list of a driver journey that is still matching, from the order list,
         * the history or a recommend card. The entry flags add no extra: the page reads none.
         */
        fun launchDriverMatch(context: Context, driverGuid: String?, isFromRecommend: Boolean = false,
                              isFromOrderList: Boolean = false, fromHistory: Boolean = false) {
            // A null guid is sent as an empty string, so the page always finds the key.
            context.startActivity<HitchMatchDriverActivity>(
                KEY_FROM_TYPE to 1,
                KEY_JOURNEY_DRIVER_GUID to driverGuid.orEmpty()
            )
        }

        /** The same from a driver order: [orderGuid] is its driver journey; [sourceType] is not read. */
        fun launchDriverMatch(context: Context, orderGuid: String, sourceType: Int) =
            launchDriverMatch(context, orderGuid)

        /**
         * 临时行程
         */
        fun startTempMatch(context: Context, driverJourneyId: String, isOpenInCity: Boolean = false,
                           from: Int = 1, showTomorrow: Boolean = false, sourceType: String = "3", showTempTips: Boolean = false, autoRefreshTempMatch:Boolean = false) {
            // Temporary journeys open HitchDriverTempMatchActivity instead of this page, with
            // every argument passed on unchanged.
            HitchDriverTempMatchActivity.start(
                context, driverJourneyId, isOpenInCity, from, showTomorrow, sourceType, showTempTips, autoRefreshTempMatch)
        }

        fun startWithAddresses(context: Context, startAddress: HitchRouteAddr? = null, endAddress: HitchRouteAddr? = null,
                               fromType: Int = 5,
                               destJourneyStartTime: String = "") {
            // Address entry: from type 5 unless the caller passes another. The end address goes
            // under KEY_END_ADDRESS, and the passenger start time goes under the keyt_ key exactly
            // as the constants spell it.
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                "key_start_address" to startAddress,
                KEY_END_ADDRESS to endAddress,
                "keyt_dest_passenger_start_time" to destJourneyStartTime)
        }

        /**
         * Line entry that carries only the line id; from type 1 unless the caller passes another.
         */
        fun startWithLine(context: Context, lineId: String, fromType: Int = 1) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                KEY_JOURNEY_LINE_ID to lineId)
        }

        /**
         * 线路匹配
         * @param journeyLineId  司机行程线路id
         * @param inCity         是否是同城行程
         * @param start          起点
         * @param end            终点
         * @param selectedWeek   按照周发单司机可选的周几出发选项
         * @param timeStamp  最晚出发时间
         * @param type 是否展示明天
         * @param peopleCount 人数
         */
        fun startForLineRoute(context: Context,
                              journeyLineId: String,
                              inCity: Boolean,
                              start: HitchRouteAddress?,
                              end: HitchRouteAddress?,
                              selectedWeek: List<Int>?,
                              timeStamp: String?,
                              type: Boolean = false,
                              peopleCount: Int) {
            // Line route entry, always from type 4, carrying both addresses, the week days, the
            // latest start time, the tomorrow flag and the head count.
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to FROM_TYPE_TRANSIT_LINE,
                KEY_JOURNEY_LINE_ID to journeyLineId,
                "key_in_city" to inCity,
                "key_start_address" to start,
                KEY_END_ADDRESS to end,
                KEY_SELECTED_WEEKS to selectedWeek,
                KEY_LINE_START_TIME to timeStamp,
                "key_line_show_tomorrow" to type,
                "key_line_people_count" to peopleCount
            )
        }

        fun startFromDiscovery(context: Context, journeyIdList: HitchDiscoveryInfo, selectedItem: HitchDiscoveryItem, fromType: Int) {
            // showDiscoveryNearby uses this to reopen the page in discovery mode. The whole
            // discovery info goes under the discover id key, and the picked item under
            // data_selected.
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                KEY_JOURNEY_DISCOVERY_ID to journeyIdList,
                "data_selected" to selectedItem)
        }
    }

    /**
     * Wires every tap on the page. The four panels get this activity as their callback first, so a
     * pick made in any panel reaches the select* methods below.
     */
    private fun initListener() {

        tvDiscussPaxNum?.setTypeface(TypefacesTools.getDefaultTypeface(this))

        ivTopBarBg?.apply {
            loadImageUrl("https://resource.cdn.example/hitch_bg_match_top_bar.png")
        }

        sortView.sortCallback = this
        addressList.selectAddressCallBack = this
        matchDate.callBack = this
        orderTypeView.orderCallback = this

        ivTopBarLeft.setOnClickListener { onBackPressed() }
        tvSort.setOnClickListener(::onSortClick)
        tvAddress.setOnClickListener(::onAddressClick)
        tvTime.setOnClickListener(::onTimeFilterClick)

        // Each panel's rootClick closes that panel and resets the matching label style. The header
        // detail gets an empty handler.
        matchDate.rootClick {
            matchDate.makeGone()
            updateDateTimeArrow(false)
        }

        sortView.rootClick {
            sortView.makeGone()
            updateAllSortStyle(false)
        }

        addressList.rootClick {
            addressList.makeGone()
            updateAllAddressArrow(false)
        }

        orderTypeView.rootClick {
            orderTypeView.makeGone()
            updateAllOrdersStyle(false)
        }

        headerDetail.rootClick { }

        tvRefresh.setOnClickListener(::refreshAndHideFilter)
        ivClose.setOnClickListener(::showNotificationTip)
        tvOpen.setOnClickListener(::openSystemSetting)
        ivBackTop.setOnClickListener(::scrollToTopClick)
        tvRightAction.setOnClickListener(::cancelOrderClick)
        ivMessageCenter?.setOnClickListener(::openConversationClick)
        ivMore?.setOnClickListener(::showMorePopupClick)

        clFunctionMore?.setOnClickListener(::showMoreOrderMenuClick)
        // The five delayed-click handlers wrap their action in runNoQuickClick, which filters
        // rapid repeat taps.
        tvCommonAutoTakeOrder.setOnClickListener(::onDelayedClick1)
        tvAutoTakeOrder.setOnClickListener(::onDelayedClick2)
        tvAutoTakeOrder2?.setOnClickListener(::onDelayedClick3)
        tvOrderTrusteeship?.setOnClickListener(::onDelayedClick4)
        llWarning?.setOnClickListener(::onDelayedClick5)
        tvDriverMatchAllOrders.setOnClickListener { refreshFilterViews() }
        llAllOrders?.setOnClickListener { refreshFilterViews() }
        tvDriverMatchAllSort.setOnClickListener { refreshSortView() }
        llSort?.setOnClickListener { refreshSortView() }
        clFilterHighway?.setOnClickListener(::onFilterHighwayClick)

        tvDriverMatchAllAddress.setOnClickListener(::onAddressFilterClick)
        tvDriverMatchDateTime.setOnClickListener(::onDateFilterClick)
        // Earliest-sort mode, for a page opened after publishing or for a temporary journey, and
        // only while driverTemporaryFilterGray is on. The sort panel gets type 16, both early-time
        // entries show, and the presenter reports the exposure.
        if ((fromPublish || presenter.tempJourney()) && driverTemporaryFilterGray) {
            sortView?.setFromType(LIST_MAX_ITEMS, false)
            rlEarlyTime?.makeVisible()
            tvEarlyTime2?.makeVisible()
            presenter.uploadEarliestUtb()
        }

        rlEarlyTime?.setOnClickListener(::onSelectEarliestSortClick)
        tvEarlyTime2?.setOnClickListener(::onSelectEarliestSortClick2)
        llModifyOrder?.setOnClickListener(::onCheckTrusteeshipClick)
        llModifyOrder3?.setOnClickListener(::onCheckTrusteeshipClick2)

        // The WeChat bar is an included layout, so its close and open buttons are looked up inside
        // it; a missing bar skips both.
        wxNoticeOnBottomLayout?.findViewById<View>(R.id.wxCloseButton)?.setOnClickListener(::onWxNoticeCloseClick)
        wxNoticeOnBottomLayout?.findViewById<View>(R.id.wxOpenButton)?.setOnClickListener(::onWxNoticeActionClick)

        // An empty listener makes the empty view clickable, so taps on it are consumed instead of
        // reaching the list beneath.
        llEmptyView?.setOnClickListener { }

        clDiscussEntrance?.setOnClickListener { ShowDiscussFareListAction(this)() }
        clRouteSelect3?.setOnClickListener(::onRouteSelectClick)
    }

    /*
    * 顶部筛选栏点击“全部”：收起其他筛选浮层，切换订单类型浮层的显示
    * */
    private fun refreshFilterViews() {

        // The order type panel toggles like the other filter panels: the other three close first,
        // and the filter bar colors follow the new state.
        addressList.makeGone()
        sortView.makeGone()
        matchDate.makeGone()
        if (orderTypeView.isShown) {
            llFilter1?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            clFilter2?.setBackgroundColor(Color.parseColor("#00ffffff"))
            orderTypeView.makeGone()
        } else {
            llFilter1?.setBackgroundColor(Color.parseColor("#ffffff"))
            clFilter2?.setBackgroundColor(Color.parseColor("#ffffff"))
            orderTypeView.makeVisible()
            orderTypeView.startTranslation()
        }
        updateAllOrdersStyle(orderTypeView.isShown)
        updateDateTimeArrow(false)
        updateAllAddressArrow(false)
        updateAllSortStyle(false)
        // For from types 1 and 4 the route header hides while this panel is open.
        if (fromType == 1 || fromType == 4) {
            updateFilterHeaderVisibility(orderTypeView.isShown)
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK,
            Pair("newFilter", "0"),
            Pair("filterContent", "全部"),
            Pair("pageEntry", presenter.pageFrom)
        )

    }

    /**
     * Both state handlers drop quick repeat taps. The activity parameter is this page, passed in
     * by updateOpenState.
     */
    private fun onAutoOrderViewStateShowClick(activity: HitchMatchDriverActivity, view: View) {
        runNoQuickClick {
            activity.autoTakeOrder()
        }
    }

    private fun onAutoOrderViewStateHideClick(activity: HitchMatchDriverActivity, view: View) {
        runNoQuickClick {
            activity.editTrusteeship()
        }
    }

    /**
     * A locked driver gets the audit dialog instead of the auto-take dialog; see isSelectionLocked
     * for the rule.
     */
    private fun autoTakeOrder() {
        if (!isSelectionLocked()) {
            presenter.showAutoTakingOrderDialog()
        } else {
            showNoticeDialog()
        }
    }

    private fun onReCreateOrderClick(activity: HitchMatchDriverActivity, view: View) {
        activity.presenter.reCreateOrder()
    }

    /**
     * Same lock check as autoTakeOrder. When not locked, it tracks whether trusteeship is on
     * (config type 1) before the trusteeship dialog opens.
     */
    private fun editTrusteeship() {
        if (!isSelectionLocked()) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EDIT_TRUSTEESHIP,
                Pair("isTrusteeship", if (presenter.orderTrusteeshipDetailConfig?.type ?: 0 == 1) "1" else "0"),
                Pair("driv_journey_guid", presenter.journeyId)
            )
            showOrderTrusteeshipDialog()
        } else {
            showNoticeDialog()
        }
    }

    /**
     * Picks sort type 2 through the presenter and marks the early-time entries as chosen.
     * resetSortUi(true) returns the regular sort label and panel to the default, so only one sort
     * looks chosen at a time. Any open sort or order type panel closes.
     */
    private fun selectEarliestSort() {
        tvEarlyTime?.setTextColor(getContextColor(R.color.hitch_color_0b82f1))
        tvEarlyTime2?.apply {
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(
                ContextCompat.getColor(
                    this@HitchMatchDriverActivity,
                    R.color.hitch_color_242629
                )
            )
        }
        presenter.selectSortType(2)
        resetSortUi(true)
        if (sortView?.visibility == View.VISIBLE) {
            sortView?.makeGone()
        }
        if (orderTypeView?.visibility == View.VISIBLE) {
            orderTypeView?.makeGone()
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_EARLIEST)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK,
            Pair("newFilter", "0"),
            Pair("filterContent", "时间"),
            Pair("pageEntry", presenter.pageFrom)
        )
    }

    private var matchJob: Job? = null

    private val handler = Handler()

    private var pageEnterTime = System.currentTimeMillis()

    /**
     * Sort panel of the newer bar. It closes the other panels, toggles the sort panel and tracks
     * the tap. tvSort2's arrow points up while open and down when closed; it is black when tvSort2
     * is bold and grey when it is plain.
     */
    private fun refreshSortView(){
        findViewById<HitchMatchAddressListView>(R.id.addressList).makeGone()
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).makeGone()
        findViewById<HitchMatchDateView>(R.id.matchDate).makeGone()
        updateAllOrdersStyle(false)
        updateDateTimeArrow(false)
        updateAllAddressArrow(false)

        if(findViewById<HitchMatchSortView>(R.id.sortView).isShown){
            findViewById<HitchMatchSortView>(R.id.sortView).makeGone()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<HitchMatchSortView>(R.id.sortView).makeVisible()
            findViewById<HitchMatchSortView>(R.id.sortView).startTranslation()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_RANK_TYPE,
                "newFilter" to "0",
                "filterContent" to "智能排序弹窗",
                "pageEntry" to presenter.pageFrom
            )
        }
        // In earliest-sort mode the label style is left as selectSortType set it; in every other
        // case it follows the open state.
        if((!fromPublish && !presenter.tempJourney()) || !driverTemporaryFilterGray){
            updateAllSortStyle(findViewById<HitchMatchSortView>(R.id.sortView).isShown)
        }

        if(findViewById<HitchMatchSortView>(R.id.sortView).isShown){
            if(findViewById<TextView>(R.id.tvSort2)?.typeface == Typeface.DEFAULT){
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_grey)
            } else if(findViewById<TextView>(R.id.tvSort2)?.typeface == Typeface.DEFAULT_BOLD){
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_black)
            }
        } else {
            if(findViewById<TextView>(R.id.tvSort2)?.typeface == Typeface.DEFAULT){
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
            } else if(findViewById<TextView>(R.id.tvSort2)?.typeface == Typeface.DEFAULT_BOLD){
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
            }
        }

        // Only from types 1 and 4 hide the route header while the sort panel is open.
        if(fromType == 1 || fromType == 4){
            updateHeaderSortVisibility(findViewById<HitchMatchSortView>(R.id.sortView).isShown)
        }

        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
            "source" to getPoolingSource(),
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "time_filter" to presenter.lastTimeOptionSelected,
            "pax_journey_num" to getMatchOrders()?.size.toString(),
            "rank_type" to presenter.getUbtRankSort().toString(),
            "destination_label" to (presenter.selectedAddressItem?.text ?: "")
        )
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK,
            "newFilter" to "0",
            "filterContent" to "智能排序",
            "pageEntry" to presenter.pageFrom
        )
    }

    private fun checkTrusteeshipAndAlter() {
        // A bargain order of this journey in which any passenger bargain is at status 2 blocks the
        // change with a toast. Trusteeship type 1 also blocks it. Otherwise the publish page opens
        // prefilled, and the tap is tracked.
        val trusteeOrder = HitchDriverDiscussFareManager.bargainListLiveData.value?.driverBargainOrderList?.find {
            it.driverJourneyGuid == presenter.journeyId && it.paxBargainOrderList?.map { it.bargainStatus }?.contains(2) ?: false
        }
        when {
            trusteeOrder != null -> {
                toast("请先处理协商中订单")
                return
            }
            presenter.orderTrusteeshipDetailConfig?.type == 1 -> {
                toast(getString(R.string.hitch_stop_order_trusteeship_to_modify))
                return
            }
            else -> {
                openPublishDriver()
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ALTER_JOURNEY, "driver_journey_guid" to presenter.journeyId)
            }
        }
    }

    /**
     * True when auditType is 3; passed as fastDriver to the audit dialogs.
     */
    private fun isTrusteeshipMode() = auditType == 3

    /**
     * Examples: auditStatus 2 locks whatever the other values are. auditStatus 0 with driverType
     * 1, auditType 3 and not a new driver locks. auditStatus 1 never locks.
     */
    private fun isSelectionLocked() = auditStatus == 2 || (auditStatus != 1 && driverType == 1 && auditType == 3 && !newDriver)

    /**
     * Shows the audit dialog that fits the current trusteeship type.
     */
    private fun showNoticeDialog() {
        // Only trusteeship types 0, 2 and 4 show a dialog; other types show nothing.
        // fastDriver is true only when the match state is 3.
        when (auditStatus) {
            // The when switches on auditStatus. 0 shows the auditing dialog; 2 shows the failure
            // dialog, whose action opens openFailReasonPage; 4 shows the add-audit dialog, which
            // leads to jumpToAddAudit. Any other status shows nothing. fastDriver is
            // isTrusteeshipMode, true when auditType is 3.
            0 -> showAuditingDialog(context = this, fastDriver = isTrusteeshipMode())
            2 -> showAuditFailDialog(context = this, fastDriver = isTrusteeshipMode()) { openFailReasonPage() }
            4 -> showAddAuditDialog(context = this) { jumpToAddAudit() }
            else -> {}
        }
    }

    /**
     * Runs the add-audit jump in the page coroutine; nothing happens when the coroutine is null.
     */
    private fun jumpToAddAudit() {
        coroutine?.launch {
            jumpToAddAuditPage()
        }
    }

    private fun checkZmAndJumpToEditAudit() {
        coroutine?.launch {
            HitchMatchDriverZmCheckCoroutine(this@HitchMatchDriverActivity)()
        }
    }

    private fun openFailReasonPage() {
        // City code and name fall back to empty strings when location has none. The other pairs
        // are fixed query values, appended after the user params.
        openWebPage("aggregate-page/fail-reason", listOf(
                "cityCode" to (LocationManager.getInstance().getCityCode4() ?: ""),
                "cityName" to (LocationManager.getInstance().getCity() ?: ""),
                "bizScene" to "201",
                "applyMethod" to "10", "noIntroduce" to "1"))
    }

    /**
     * Blue label with a down triangle: the older header showing a picked address other than all.
     */
    private fun styleAddressView() {
        findViewById<TextView>(R.id.tvAddress).setTextColor(getContextColor(this, R.color.hitch_color_0b82f1))
        findViewById<TextView>(R.id.tvAddress).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_ic_match_triangle_down), null)
    }

    /**
     * Blue label with a grey down arrow: the newer bar showing a picked address other than all.
     */
    private fun styleAllAddressView() {
        findViewById<TextView>(R.id.tvDriverMatchAllAddress).setTextColor(getContextColor(this, R.color.hitch_color_0b82f1))
        findViewById<TextView>(R.id.tvDriverMatchAllAddress).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_down_gray), null)
    }

    // Maps the entry type to the source value sent with tracking events
    internal fun getPoolingSource(): String {
        // Examples: with the presenter's pooling source at 1 the result is "10", whatever the from
        // type. From type 1 with pooling source 2 gives "7", and other type 1 pages give "1". From
        // types 2 to 6 give their own digit; any other type, such as 10 or 0, gives "-1".
        if(presenter.getPoolingFrom() == 1){
            return "10"
        } else {
            return when (fromType) {
                1 -> {
                    if(presenter.getPoolingFrom() == 2) "7" else "1"
                }
                2 -> {
                    "2"
                }
                3 -> {
                    "3"
                }
                4 -> {
                    "4"
                }
                5 -> {
                    "5"
                }
                6 -> {
                    "6"
                }
                else -> "-1"
            }
        }
    }

    /**
     * 构造Spanny
     */
    private fun buildDiscoverSpanny(context: Context, newPassengerCount: Int): Spanny {
        // Four 12sp spans: grey lead text, the count in blue, more grey text, then a blue refresh
        // hint. Counts above 99 show as 99+, so 120 shows 99+ and 7 shows 7.
        val spanny = Spanny()
        spanny.append(
                "发现", AbsoluteSizeSpan(12, true), ForegroundColorSpan(
                getContextColor(
                        context, R.color.hitch_color_666666
                )
        )
        )
        spanny.append(
                if (newPassengerCount > 99) "99+" else "$newPassengerCount",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(getContextColor(context, R.color.hitch_color_0b82f1))
        )
        spanny.append(
                "位新乘客，", AbsoluteSizeSpan(12, true), ForegroundColorSpan(
                getContextColor(
                        context, R.color.hitch_color_666666
                )
        )
        )
        spanny.append(
                "点击刷新", AbsoluteSizeSpan(12, true), ForegroundColorSpan(
                getContextColor(
                        context, R.color.hitch_color_0b82f1
                )
        )
        )
        return spanny
    }

    /**
     * Set by the list's scroll listener: true while the list cannot scroll further down.
     */
    private var autoTakingOn = false

    /**
     * Set when the driver closes a banner row. It blocks the native ad row for the rest of this
     * page instance, including later refreshes.
     */
    private var bannerClosed = false

    /**
     * Adds the native ad row (type 12, its view loads the ad) after the first rows, once per page
     * instance and not after the driver closed the banner; every layout pass of the list calls it.
     */
    private fun initBannerAndNativeAd() {
        if (addBanner || bannerClosed || orderAdapter.data.isEmpty()) return
        addBanner = true
        // Position example: with 3 rows the ad goes after all of them, at 3; with 12 rows it goes
        // at 5.
        orderAdapter.addData(minOf(orderAdapter.data.size, DEFAULT_PAGE_SIZE), HitchMatchDriverEntity(HitchMatchDriverEntity.ITEM_TYPE_12))
    }

    /** The pooling page shows no more menu. */
    internal val isPoolingEnabled: Boolean get() = presenter.isPoolingOrder()

    /** Once the first list result is in, the WeChat notice state is fetched (the notice shows below the list). */
    private fun onFirstLoaded() = presenter.syncWeChatNoticeStatus()

    /** The slide-in needs no listener: the bar is made visible before it starts. */
    private fun wxNoticeShowAnimationListener(): Animation.AnimationListener? = null

    /** Toggles the highway fee filter and loads the list again with it. */
    private fun onFilterHighwayClick(v: View?) {
        // With no radio in the layout, the tap does nothing. Otherwise the check is flipped by
        // hand and copied to the presenter, and only then is the list refetched as a refresh, so
        // the fetch uses the new value.
        val radio = findViewById<RadioButton>(R.id.hitch_match_driver_highway_filter_radio) ?: return
        radio.isChecked = !radio.isChecked
        presenter.highwayFilterChecked = radio.isChecked
        presenter.getMatchPageData(isRefresh = true)
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAY_HIGHWAY_FILTER_SEEK_LIST, hashMapOf(
            "filterType" to if (radio.isChecked) "1" else "0",
            "newFilter" to "0",
            "filterContent" to (findViewById<TextView>(R.id.tvHighway)?.text?.toString() ?: ""),
            "pageEntry" to presenter.pageFrom
        ))
    }

    private var heightAnimator: ValueAnimator? = null

    /**
     * Fills three header variants (the plain one, the transparent 2 and the compact 3) with date,
     * addresses and head count; the compact one uses a different count string.
     */
    private fun bindOrderInfo(
        orderTime: Long,
        recommendOrigin: HitchRouteAddr?,
        recommendDest: HitchRouteAddr?,
        passengerCount: Int,
        orderTitle: String,
        packageImgUrl: String,
        orderDesc: String
    ) {
        findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatDateTimeWithRelativeDay(orderTime)
        findViewById<TextView>(R.id.tvStartAddress).text = recommendOrigin?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = recommendDest?.shortAddr
        findViewById<TextView>(R.id.tvPeopleCount).text = getString(R.string.hitch_passenger_count, passengerCount)

        findViewById<View>(R.id.viewDivider).makeGone()
        findViewById<TextView>(R.id.tvPoolingStatus).makeGone()
        // The cap runs after layout, once llStartAddress has a measured width to compare.
        findViewById<LinearLayout>(R.id.llStartAddress).post {
            limitStartAddressWidth()
        }
        // 透明头部信息
        findViewById<TextView>(R.id.tvStartAddress2)?.text = recommendOrigin?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress2)?.text = recommendDest?.shortAddr
        val startAddressText = recommendOrigin?.shortAddr ?: ""
        val endAddressText = recommendDest?.shortAddr ?: ""
        // Both addresses over 8 characters: both are cut to 8 with an ellipsis, with no width cap.
        // Only the start over 8: its max width is what the address row leaves beside the end text
        // minus 42dp, e.g. 900 - 200 - 126 = 574px at density 3. Before layout the row width is 0,
        // the result is negative and no cap is set. In all other cases the cap is removed.
        val textSizeExceededLimit = startAddressText.length > 8 && endAddressText.length > 8
        if (textSizeExceededLimit) {
            // 起终点都超过8个字时只展示8个字符
            findViewById<TextView>(R.id.tvStartAddress2)?.text = startAddressText.truncateWithEllipsis(8)
            findViewById<TextView>(R.id.tvEndAddress2)?.text = endAddressText.truncateWithEllipsis(8)
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else if (startAddressText.length > 8) {
            // 仅起点超过8字展示，计算文本展示区域
            val llAddressWidth = findViewById<LinearLayout>(R.id.llAddress)?.width ?: 0
            val endAddressWidth = findViewById<TextView>(R.id.tvEndAddress2)?.paint?.let {
                it.measureText(recommendDest?.shortAddr ?: "").toInt()
            } ?: 0
            val availableWidth =
                llAddressWidth - endAddressWidth - DeviceUtil.dip2px(this, 42f)
            if (availableWidth > 0) {
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = availableWidth
            }

        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        }

        findViewById<TextView>(R.id.tvDate2)?.text = HitchDateUtils.formatDateTimeWithRelativeDay(orderTime)
        findViewById<TextView>(R.id.tvPeopleCount2)?.text = getString(R.string.hitch_passenger_count, passengerCount)

        findViewById<TextView>(R.id.tvStartAddress3)?.text = recommendOrigin?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress3)?.text = recommendDest?.shortAddr
        findViewById<TextView>(R.id.tvDate3)?.text = HitchDateUtils.formatDateTimeWithRelativeDay(orderTime)
        findViewById<TextView>(R.id.tvPeopleCount3)?.text = getString(R.string.hitch_driver_count_new, passengerCount)

    }

    // 展开/收起动画：同步更新占位视图和列表的高度
    private fun onHeightAnimatorUpdate(animator: ValueAnimator) {
        // Ignores frames whose value is not a Float. Each frame sets the strip header and its
        // inner list to the same height and redraws the package cards.
        if (animator.animatedValue != null && animator.animatedValue is Float) {
            val height = (animator.animatedValue as Float).toInt()
            (expandableView?.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.height = height
                expandableView?.layoutParams = params
            }
            recyclerView?.let { view ->
                val params = view.layoutParams as LinearLayout.LayoutParams
                params.height = height
                view.layoutParams = params
            }
            recyclerView?.adapter?.notifyDataSetChanged()
            // Clearing heightAnimator on the last frame lets startHeightAnimation start again
            // later.
            if (animator.animatedFraction == 1.0f) {
                heightAnimator = null
            }
        }
    }

    /**
     * The function button uses this for auto order state 1, set in showAutoTakeButton.
     */
    private fun onAutoTakingOrderBtnClick(view: View) {
        onAutoTakingOrderClick(view)
    }

    /**
     * Child taps on a row are dispatched by view id. Card cancel and share close both remove the
     * row at that position. Banner close filters out banner rows and sets bannerClosed, so
     * initBannerAndNativeAd adds no row afterwards.
     */
    private fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.ivAvatar -> onItemClick(position)
            R.id.ivMoreHelp -> showMoreHelp(position)
            R.id.tvCardCancel -> runNoQuickClick { RecyclerRemoveItemAction(this, position)() }
            R.id.tvAddRouteQuick -> runNoQuickClick { QuickAddCommonAddrAction(this)() }
            R.id.tvOrderShareButton -> runNoQuickClick { ClickOrderShareAction(this)() }
            R.id.tvOrderShareClose -> runNoQuickClick { RecyclerRemoveItemAction(this, position)() }
            R.id.ivClose -> runNoQuickClick { RemoveDriverAction(this, position)() }
            R.id.closeBannerIv -> {
                // 关闭banner：移除类型为7的条目
                orderAdapter.setNewData(orderAdapter.data.filter { it.type != 7 })
                bannerClosed = true
            }
        }
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Pull-to-refresh works only while the bar is fully expanded, where the offset is 0; any
        // upward scroll makes the offset negative and turns refresh off.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).isEnabled = verticalOffset >= 0
        if (presenter.isModifyOrderCase()) {
            val llOrderInfo2 = findViewById<LinearLayout>(R.id.llOrderInfo2)
            if (llOrderInfo2 != null && llOrderInfo2.isVisible) {
                val tvStatus = findViewById<TextView>(R.id.tvStatus)
                // Example: tvStatus is 60px tall and the offset is -61, which gives -1, so the
                // status has scrolled away. Its text moves into tvTitle2, and the page drops the
                // top image and gets a white background. At -59 the title clears and the image
                // comes back.
                if ((tvStatus?.height ?: 0) + verticalOffset < 0) {
                    findViewById<TextView>(R.id.tvTitle2)?.let {
                        it.text = findViewById<TextView>(R.id.tvStatus)?.text
                    }
                    findViewById<ImageView>(R.id.ivTopBarBg)?.makeGone()
                    findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#ffffff"))
                } else {
                    findViewById<TextView>(R.id.tvTitle2)?.text = ""
                    findViewById<ImageView>(R.id.ivTopBarBg)?.makeVisible()
                    findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
            val llMatchHeader = findViewById<View>(R.id.llMatchHeader)
            // Same test for the whole route header. Once it has scrolled out (height plus offset
            // at or below 0), the filter bars and the highway chip turn white; otherwise they
            // return to their tinted look.
            if ((llMatchHeader?.height ?: 0) + verticalOffset <= 0) {
                findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tvHighway)
                    ?.setBackgroundResource(R.drawable.hitch_shape_f8f9fa_radius_8_highway)
            } else {
                findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.setBackgroundColor(0)
                findViewById<TextView>(R.id.tvHighway)
                    ?.setBackgroundResource(R.drawable.hitch_shape_ffffff_radius_8_highway)
            }
            // Any upward scroll closes the modify-order tip and drops its reference.
            if (verticalOffset < 0 && modifyOrderTipPopup?.isShowing == true) {
                modifyOrderTipPopup?.dismiss()
                modifyOrderTipPopup = null
            }
        }
    }

    private fun onBargainJourneyListChanged(response: HitchDriverGetBargainJourneyListResponse?) {
        // The shared bargain manager fills the badge views from each list update; onCreate sets up
        // the lifecycle-bound observer that calls this.
        HitchDriverDiscussFareManager.updateBargainBadge(
            response,
            findViewById<ConstraintLayout>(R.id.clDiscussEntrance),
            findViewById<TextView>(R.id.tvDiscussPaxNum),
            findViewById<View>(R.id.vRedPoint)
        )
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Each pull starts a new tracking session id before the load starts.
        presenter.ubtSessionId = UUID.randomUUID().toString()
        presenter.loadMatchOrders(isPullRefresh = true)
        // The package strip reloads only when isFromDropDownRefresh was already set, and it folds
        // first if it holds cards. The flag is set right after this check, so every later pull
        // reloads the strip.
        if ((presenter.tempJourney() || fromType == 4) && presenter.isFromDropDownRefresh) {
            if (packageOrderAdapter.data.size != 0) {
                setFreshType(2)
            }
            presenter.getPackageOrderList()
        }
        presenter.isFromDropDownRefresh = true
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_LIST_REFRESH,
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId
        )
    }

    /** Opened right after publishing the journey (key_from_publish). */
    internal var autoTaking = false

    /** Auto-taking is on for this driver: set from the A/B result in checkAutoTakingAbTest, off once stopped. */
    internal var isAutoTakingOn = false

    /** Fetches of the list after publishing, until the new journey is listed: the main config's journeyListRetryCount. */
    internal var pageState = 0

    /** Fetches the list up to [count] more times, 2 s apart, while a fetch fails. */
    internal fun updateCount(count: Int) = retryMatchList(count, this)

    /** Stops auto-taking for this journey and shows the entry switched off. */
    internal fun stopAutoTaking() {
        coroutine?.launch {
            // The state and the button change only on a successful close; a failed call leaves
            // both as they were.
            if (HitchDriverRepo.closeDriverAutoReceive(presenter.journeyId, "0", presenter.lineId).isSuccess) {
                isAutoTakingOn = false
                showAutoTakeButton(true, false)
            }
        }
    }

    /**
     * hasLoadedOrders and hasFilterChanged alternate. Showing the WeChat bar sets the first and
     * clears the second, and hiding does the opposite, so each slide runs at most once before the
     * other one has run.
     */
    private var hasLoadedOrders = false

    internal var hasFilterChanged = false

    private var expandAnimator: ValueAnimator? = null

    private val handler2 = Handler()

    /**
     * Line-route version of bindOrderInfo. The count text is shown as given, and the date row
     * lists the repeat days. Without repeat days, both date texts keep their old values.
     */
    private fun bindRouteInfo(passengerCount: String, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, date: Int, visibilityDates: List<Int>?) {
        findViewById<TextView>(R.id.tvPeopleCount).text = passengerCount
        visibilityDates?.run {
            val str = HitchDateUtils.formatRepeatDays(this@HitchMatchDriverActivity, visibilityDates)
            findViewById<TextView>(R.id.tvDate).text = str
        }
        findViewById<TextView>(R.id.tvStartAddress).text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = endAddr?.shortAddr


        val viewDivider = findViewById<View>(R.id.viewDivider)
        viewDivider.makeGone()
        val tvPoolingStatus = findViewById<TextView>(R.id.tvPoolingStatus)
        tvPoolingStatus.makeGone()
        findViewById<LinearLayout>(R.id.llStartAddress).apply {
            // Deferred to a later main-thread message, so the width limit sees the texts and
            // visibilities set above.
            post {
                limitStartAddressWidth2()
            }
        }

        findViewById<TextView>(R.id.tvStartAddress2)?.text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress2)?.text = endAddr?.shortAddr
        val startAddr1 = startAddr?.shortAddr ?: ""
        val endAddr1 = endAddr?.shortAddr ?: ""
        // Both long: shorten both. Only the start long: cap its width to the room left beside the end address.
        if (startAddr1.length > 8 && endAddr1.length > 8) {
            findViewById<TextView>(R.id.tvStartAddress2)?.text = startAddr1.limitLength(8)
            findViewById<TextView>(R.id.tvEndAddress2)?.text = endAddr1.limitLength(8)
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Integer.MAX_VALUE
        } else if (startAddr1.length > 8) {
            val llAddress = findViewById<LinearLayout>(R.id.llAddress)?.width
                ?: 0
            val textLen = findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(endAddr?.shortAddr ?: "")?.toInt() ?: 0
            // Same budget as in bindOrderInfo: row width, minus end text width, minus 42dp. A
            // non-positive result leaves the previous cap in place.
            val maxWidth = llAddress - textLen - DeviceUtil.dip2px(this, 42f)
            if (maxWidth > 0) {
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = maxWidth
            }
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Integer.MAX_VALUE
        }
        visibilityDates?.let {
            findViewById<TextView>(R.id.tvDate2).text = HitchDateUtils.formatRepeatDays(this, it)
        }
        findViewById<TextView>(R.id.tvPeopleCount2)?.text = passengerCount
    }

    private fun openWebPage(url: String, params: List<Pair<String, String>>) {
        // The path is resolved against the driver apply base; then the user params and the given
        // pairs are appended, in that order.
        var webUrl = HitchH5Helper.getDriverApplyUrl(url)
        webUrl = webUrl.appendUserParams().appendQueryParams(params)
        HitchWebStarter.startUrl(this, webUrl)
    }

    private fun showRouteSelectGuideIfNeeded() {
        // The flag is only read here. While it is false, every call posts the guide 500 ms later
        // on the placeholder view, and onDestroy removes the post.
        val hasShownGuide = HitchSPConfig.getSpHandle(this).getBoolean(HitchSPConfig.driverRouteSelectGuideKey(), false)
        if (!hasShownGuide) {
            findViewById<View>(R.id.vGuidePlaceholder)?.postDelayed(routeSelectGuideRunnable, 500L)
        }
    }

    internal fun guideRouteSelect() {
        val llMatchHeader = findViewById<View>(R.id.llMatchHeader)
        // The guide needs both the route header and the order card to be visible; otherwise
        // nothing is shown and guide keeps its old value.
        if (llMatchHeader != null && llMatchHeader.isVisible) {
            val clOrderInfo3 = findViewById<ShadowConstraintLayout>(R.id.clOrderInfo3)
            if (clOrderInfo3 != null && clOrderInfo3.isVisible) {
                // Alpha 204 of 255 dims the page around the placeholder. The guide dismisses
                // itself on tap and reports visibility changes to its listener.
                findViewById<View>(R.id.vGuidePlaceholder)?.let { vGuidePlaceholder ->
                    val newGuide = GuideBuilder().setTargetView(vGuidePlaceholder).setAlpha(204).setHighTargetGraphStyle(1).setAutoDismiss(true).setOnVisibilityChangedListener(HitchMatchDriverGuideVisibilityListener(this))
                        .addComponent(HitchMatchDriverGuideComponent(this))
                        .createGuide()
                    guide = newGuide
                    newGuide?.show(this)
                }
            }
        }
    }

    private fun openPublishDriver() {
        // Prefills the publish page with this journey's start time, head count and addresses, and
        // passes the journey id as the order to modify. Request code 101 brings the result back
        // through onActivityResult.
        HitchPublishDriverActivity.start(this, HitchRoute().apply {
            startTimeStamp = presenter.startTime ?: ""
            passengerCount = presenter.passengerNumber
            startAddress = HitchRouteAddr.toRouteAddress(presenter.startAddr)
            endAddress = HitchRouteAddr.toRouteAddress(presenter.endAddr)
        }, false, requestCode = 101,
            pubSource = "24", modifyDriverOrderGuId = presenter.journeyId)
    }

    // Confirming the trusteeship dialog opens (2), modifies (3) or closes (4) trusteeship for this journey.
    private fun orderTrusteeshipConfirmListener() = object : OrderTrusteeshipDialog.OnConfirmClickListener {
        override fun onConfirmClick(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog, callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
            when (condition.function) {
                2 -> presenter.openOrderTrusteeship(condition, dialog, callback)
                3 -> presenter.modifyOrderTrusteeship(condition, dialog, callback)
                4 -> presenter.closeOrderTrusteeship(dialog, callback)
            }
        }
    }

    private fun showOrderTrusteeshipDialog() {
        // A missing start time falls back to 0 through toLongOrDefault, so the dialog then gets
        // the epoch as its date.
        val riseDialog = OrderTrusteeshipDialog.newInstance(2,
            presenter.orderTrusteeshipDetailConfig,
            DateTime(presenter.startTime.toLongOrDefault(0L))
        )
        riseDialog.setUbtParams(mapOf("driv_journey_guid" to presenter.journeyId))
        riseDialog.setOnConfirmClickListener(orderTrusteeshipConfirmListener())
        riseDialog.show(supportFragmentManager)
    }

    private fun showWxNoticeOnBottomLayout() {
        // Runs only when the bar is not visible yet and not already marked as loaded. The bar
        // becomes visible first, any running animation is cancelled, and then it slides up from
        // one bar height below over 300 ms.
        if (!hasLoadedOrders && findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility != View.VISIBLE) {
            hasLoadedOrders = true
            hasFilterChanged = false
            findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            findViewById<View>(R.id.wxNoticeOnBottomLayout)?.apply {
                animation?.run {
                    cancel()
                }
                val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
                anim.setAnimationListener(wxNoticeShowAnimationListener())
                anim.duration = 300L
                animation = anim
                anim.start()
            }
        }
    }

    private fun hideWxNoticeOnBottomLayout() {
        // Mirror of the show path: only a visible bar not yet marked as hidden slides down by its
        // own height over 300 ms. The listener handles the end of the slide.
        if (!hasFilterChanged && findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility == View.VISIBLE) {
            hasFilterChanged = true
            hasLoadedOrders = false
            findViewById<View>(R.id.wxNoticeOnBottomLayout)?.apply {
                animation?.run {
                    cancel()
                }
                val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
                anim.setAnimationListener(HitchMatchDriverWxNoticeAnimationListener(this@HitchMatchDriverActivity))
                anim.duration = 300L
                animation = anim
                anim.start()
            }
        }
    }

    private fun showUnReadMessage() {
        matchJob?.cancel()
        matchJob = lifecycleScope.launchWhenResumed {
        }
    }

    private fun onHeightAnimationUpdate2(animation: ValueAnimator) {
        val value = animation.animatedValue
        if (value != null && value is Float) {
            val intValue = (value as Float).toInt()
            val layoutParams = expandableView?.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.height = intValue
                expandableView?.layoutParams = layoutParams
            }
            recyclerView?.let {
                val recyclerLayoutParams = it.layoutParams as LinearLayout.LayoutParams
                recyclerLayoutParams.height = intValue
                it.layoutParams = recyclerLayoutParams
            }
            recyclerView?.adapter?.notifyDataSetChanged()
            if (animation.animatedFraction == 1f) {
                expandAnimator = null
            }
        }
    }

    /**
     * Function-button handler for auto order states 0 and 2, with quick repeat taps dropped.
     */
    private fun onAutoTakingOrderClick(view: View) {
        runNoQuickClick {
            AutoTakingBtnClickAction(this)()
        }
    }

    private fun onOrderItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows are dispatched by type. Types 1, 8 and 11 confirm the order, 3 invites the
        // recommended passenger, 6 opens the intro, and 16 opens the selected pre-order detail. A
        // missing row or missing info at that position ends the tap silently.
        val type = orderAdapter.getItem(position)?.type ?: return
        when (type) {
            1 -> presenter.clickConfirmItem(orderAdapter.getOrderInfo(position) ?: return, position)
            8 -> presenter.clickConfirmItem(orderAdapter.getOrderInfo(position) ?: return, position)
            3 -> {
                val recommendInfo = orderAdapter.getItem(position)?.recommendOrderInfo ?: return
                presenter.invitePassenger(recommendInfo, position)
            }
            6 -> {
                runNoQuickClick { RecyclerDriverSuperHitchIntroAction(this)() }
            }
            11 -> {
                val recommendInfo = orderAdapter.getOrderInfo(position) ?: return
                presenter.clickConfirmItem(recommendInfo, position)
            }
            16 -> {
                val recommendInfo = orderAdapter.getOrderInfo(position) ?: return
                // card_rank counts from 1, so the first row reports 1.
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND, "card_rank" to (position+1).toString(), "orderId" to recommendInfo.journeyId)
                HelloRouter.build(this, "/eco_driver_selected_pre_order_detail")
                    .putExtra("orderType", "1")
                    .putExtra("distance", recommendInfo.distance)
                    .putExtra("startDistance", recommendInfo.startDistance)
                    .putExtra("journeyId", recommendInfo.journeyId)
                    .putExtra("orderSource", "hitch")
                    .start()
            }
        }
    }

    private fun setTitle(str: String?) {
        findViewById<TextView>(R.id.tvTitle).text = str
    }

    // Shows the header, address, date and filter areas that fit the page type and the order state
    private fun refreshMatchHeader(
        orderId: String?,
        startAddr: HitchRouteAddr?,
        endAddr: HitchRouteAddr?,
        seats: Int,
        count: Int,
        startTime: String?,
        price: String?,
        desc: String?,
        passengerTagList: List<Int>?
    ) {
        // Three cases: from types 1 and 4 with both addresses fill the header; other types hide
        // it; types 1 and 4 with a missing address leave it as it was.
        if (startAddr != null && endAddr != null && (fromType == 1 || fromType == 4)) {
            val llMatchHeader = findViewById<View>(R.id.llMatchHeader)
            // Type 4 shows the line header and the common auto-take button. Type 1 shows the
            // journey header unless this is a pooling order.
            if (fromType == 4) {
                llMatchHeader.makeVisible()
                findViewById<Space>(R.id.spaceFilterTop)?.makeVisible()
                findViewById<Space>(R.id.spaceFilterBottom)?.makeVisible()
                findViewById<TextView>(R.id.tvCommonAutoTakeOrder).makeVisible()
                bindRouteInfo(
                    orderId ?: "",
                    startAddr,
                    endAddr,
                    seats,
                    passengerTagList
                )
            } else {
                llMatchHeader.setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterTop)?.setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterBottom)?.setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(
                    orderId?.toLong() ?: 0L,
                    startAddr,
                    endAddr,
                    count,
                    startTime ?: "",
                    price ?: "",
                    desc ?: ""
                )
                bindOrderInfo(
                    orderId?.toLong() ?: 0L,
                    startAddr,
                    endAddr,
                    count,
                    startTime ?: "",
                    price ?: "",
                    desc ?: ""
                )
            }
        } else if (fromType != 1 && fromType != 4) {
            findViewById<View>(R.id.llMatchHeader).makeGone()
            findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
            findViewById<Space>(R.id.spaceFilterBottom)?.makeGone()
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContextColor(R.color.hitch_color_ffffff))
        }
        // Filter areas: a pooling order hides address and date. Types 2 and 3 show address only,
        // type 4 shows date only, and type 5 shows address only when isShowDes is set by
        // showEmptyState. Other types keep their current state.
        if (presenter.isPoolingOrder()) {
            findViewById<RelativeLayout>(R.id.rlAllAddress).makeGone()
            findViewById<RelativeLayout>(R.id.rlDateTime).makeGone()
        } else {
            when (fromType) {
                2, 3 -> {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).makeVisible()
                    findViewById<RelativeLayout>(R.id.rlDateTime).makeGone()
                }
                4 -> {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).makeGone()
                    findViewById<RelativeLayout>(R.id.rlDateTime).makeVisible()
                }
                5 -> {
                    if (presenter.isShowDes) {
                        findViewById<RelativeLayout>(R.id.rlAllAddress).makeVisible()
                    }
                    findViewById<RelativeLayout>(R.id.rlDateTime).makeGone()
                }
            }
        }
        findViewById<View>(R.id.headerView).makeVisible()
        // In-city modify case: the second filter bar replaces the first, and both panels sit 40dp
        // from the top. In every other case they sit 45dp below the first bar.
        if (presenter.isModifyOrderCase() && !presenter.isPoolingOrder() && presenter.discoverInCity()) {
            findViewById<LinearLayout>(R.id.llFilter1)?.makeGone()
            findViewById<ConstraintLayout>(R.id.clFilter2)?.makeVisible()
            if (findViewById<HitchMatchOrderView>(R.id.orderTypeView) != null) {
                findViewById<HitchMatchOrderView>(R.id.orderTypeView).apply {
                    val flp = layoutParams as? FrameLayout.LayoutParams
                    if (flp != null) {
                        flp.topMargin = (40).dpToPxInt()
                        layoutParams = flp
                    }
                }
            }
            findViewById<HitchMatchSortView>(R.id.sortView)?.apply {
                val flp = layoutParams as? FrameLayout.LayoutParams
                if (flp != null) {
                    flp.topMargin = (40).dpToPxInt()
                    layoutParams = flp
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.llFilter1)?.makeVisible()
            findViewById<ConstraintLayout>(R.id.clFilter2)?.makeGone()
            if (findViewById<HitchMatchOrderView>(R.id.orderTypeView) != null) {
                findViewById<HitchMatchOrderView>(R.id.orderTypeView).apply {
                    val flp = layoutParams as? FrameLayout.LayoutParams
                    if (flp != null) {
                        flp.topMargin = (45).dpToPxInt()
                        layoutParams = flp
                    }
                }
            }
            findViewById<HitchMatchSortView>(R.id.sortView)?.apply {
                val flp = layoutParams as? FrameLayout.LayoutParams
                if (flp != null) {
                    flp.topMargin = (45).dpToPxInt()
                    layoutParams = flp
                }
            }
        }

    }

    /**
     * Republish on the function button for auto order state -1, set by showAutoTakeButton;
     * updateOpenState binds the two-argument version.
     */
    private fun onReCreateOrderClick(view: View) {
        presenter.reCreateOrder()
    }

    // Shows the header and the sort bar for the driver side
    private fun refreshMatchHeaderForDriver(
        orderId: String?,
        startAddr: HitchRouteAddr?,
        endAddr: HitchRouteAddr?,
        seats: Int,
        count: Int,
        startTime: String?,
        price: String?,
        desc: String?,
        passengerTagList: List<Int>?
    ) {
        // Same three cases as refreshMatchHeader. Here the sort bar is also made visible, and
        // outside types 1 and 4 it turns white unless this is a pooling order.
        if (startAddr != null && endAddr != null && (fromType == 1 || fromType == 4)) {
            if (fromType == 4) {
                findViewById<View>(R.id.llMatchHeader).makeVisible()
                findViewById<Space>(R.id.spaceFilterTop)?.makeVisible()
                findViewById<Space>(R.id.spaceFilterBottom)?.makeVisible()
                bindRouteInfo(
                    orderId ?: "",
                    startAddr,
                    endAddr,
                    count,
                    passengerTagList
                )
            } else {
                findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(
                    orderId?.toLong() ?: 0L,
                    startAddr,
                    endAddr,
                    count,
                    startTime ?: "",
                    price ?: "",
                    desc ?: ""
                )
                bindOrderInfo(
                    orderId?.toLong() ?: 0L,
                    startAddr,
                    endAddr,
                    count,
                    startTime ?: "",
                    price ?: "",
                    desc ?: ""
                )
                findViewById<View>(R.id.llMatchHeader).setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterTop)?.setVisibleOrGone(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterBottom)?.setVisibleOrGone(!presenter.isPoolingOrder())
            }
            findViewById<View>(R.id.rlHeaderSort).makeVisible()
        } else if (fromType != 1 && fromType != 4) {
            findViewById<View>(R.id.rlHeaderSort).makeVisible()
            findViewById<View>(R.id.llMatchHeader).makeGone()
            findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
            findViewById<Space>(R.id.spaceFilterBottom)?.makeGone()
            if (!presenter.isPoolingOrder()) {
                findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContextColor(R.color.hitch_color_ffffff))
            }
        }
    }

    // Checks the journeys of the tapped package order before its detail is opened
    private fun onPackageOrderItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // An out-of-range position ends the tap without any action.
        val data = packageOrderAdapter.data.getOrNull(position)
        if (data == null) {
            return
        }

        val journeyIdList = arrayListOf<String>()
        // Passengers without a journey id are skipped. The pre-check runs on the rest and then
        // either opens the card or refreshes the strip.
        data.passengers?.forEach {
            val journeyId = it.journeyId
            if (journeyId == null) {
                return@forEach
            }
            journeyIdList.add(journeyId)
        }

        PreCheckOrderDetailManager().preCheckOrderDetail(
            this,
            journeyIdList,
            { RecyclerPackageOrderClickAction(this, data, position)() },
            { RecyclerPackageRefreshAction(this)() }
        )

    }

    private var isFromGrab = false

    private var displayMode = 3

    private var defaultSortText = ""

    private var isHitchSeekQuickFilter = false

    private var animatedView: View? = null

    /**
     * 初始化
     */
    internal fun initNewTypeView(isRefresh: Boolean) {
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).setMultiOrderType(presenter.multiOrderType)
        val isPoolingOrder = presenter.isPoolingOrder()
        // Discovery-style pages (types 2, 3, 5 and 6, not pooling) get their own titles and a
        // start-time sort label. For 2 and 3 a refresh keeps the label the driver picked, while 5
        // and 6 reset it on every call.
        if (!isPoolingOrder && (fromType == 2 || fromType == 3 || fromType == 5 || fromType == 6)) {
            when (fromType) {
                3 -> {
                    setTitle(getString(R.string.hitch_discover_outcity_orders))
                    if (!isRefresh) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                5 -> {
                    setTitle(getString(R.string.hitch_nearby_order))
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text = getString(R.string.hitch_match_sort_start_time)
                }
                2 -> {
                    setTitle(getString(R.string.hitch_discover_incity_orders))
                    if (!isRefresh) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                6 -> {
                    setTitle(getString(R.string.hitch_back_order))
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text = getString(R.string.hitch_match_sort_start_time)
                }
            }
        } else {
            setTitle(getString(R.string.hitch_looking_for_orders))
            // All other pages show the highway quick filter while that switch is on.
            // isHitchSeekQuickFilter limits its two exposures to once per page instance, whichever
            // of initNewTypeView and initView runs first.
            if (HitchSp.get().matchHighwayFilterGrey) {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.makeVisible()
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FILTER_SEEK_LIST)
                if (!isHitchSeekQuickFilter) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                        "newFilter" to "0",
                        "filterContent" to "快筛模块",
                        "pageEntry" to presenter.pageFrom
                    )

                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                        "newFilter" to "0",
                        "filterContent" to (findViewById<TextView>(R.id.tvHighway)?.text?.toString() ?: ""),
                        "pageEntry" to presenter.pageFrom
                    )
                    isHitchSeekQuickFilter = true
                }
            } else {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.makeGone()
            }
        }
        if (presenter.isPoolingOrder()) {
            findViewById<View>(R.id.llMatchHeader).makeGone()
            findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
            findViewById<Space>(R.id.spaceFilterBottom)?.makeGone()
            setTitle(getString(R.string.hitch_driver_pooling_title))
        } else if (fromType == 1
            || fromType == 4
        ) {
            setTitle(getString(R.string.hitch_looking_for_orders))
        }
        // Types 1 and 10 (not pooling) set up the operation bar in a coroutine. Type 4 uses the
        // common auto-receive bar. Every other case hides all three.
        if ((fromType == 1 || fromType == 10)
            && !presenter.isPoolingOrder()
        ) {
            coroutine?.launch {
                InitNewTypeViewAction(this@HitchMatchDriverActivity)()
            }
        } else if (fromType == 4) {
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction).makeGone()
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).makeVisible()
        } else {
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction).makeGone()
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).makeGone()
        }
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(fromType, isRefresh)
        when (fromType) {
            4 -> {
                if (!presenter.isPoolingOrder()) {
                    findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_ffffff)
                    findViewById<RelativeLayout>(R.id.rlDateTime).makeVisible()
                    findViewById<TextView>(R.id.tvDriverMatchDateTime).text = presenter.lastTimeOptionSelected
                    findViewById<HitchMatchDateView>(R.id.matchDate).setDefaultStatus(presenter.timeOptionSelected)
                }
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_f5f5f5)
            }
        }
        // defaultSortText is the label that counts as not chosen: updateAllSortStyle greys
        // tvDriverMatchAllSort only while the label equals it. It is read from the panel's default
        // option, and a type-specific string is used when that text is null.
        defaultSortText = when (fromType) {
            2,
            3 -> {
                if (isRefresh) {
                    findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                        ?: run {
                        getString(R.string.hitch_match_sort_default)
                    }
                } else {
                    findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                        ?: run {
                        getString(R.string.hitch_match_sort_start_time)
                    }
                }
            }
            6,
            5 -> {
                findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: run {
                    getString(R.string.hitch_match_sort_start_time)
                }
            }
            else -> {
                findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: run {
                    getString(R.string.hitch_match_sort_default)
                }
            }
        }
    }

    /**
     * 更新状态view
     */
    internal fun initView(isRefresh: Boolean) {
        // Version of initNewTypeView for the older header: titles and the sort label go to tvSort,
        // and the empty-state flag is set here too.
        val isPoolingOrder = presenter.isPoolingOrder()
        if (!isPoolingOrder && (fromType == 3
                    || fromType == 2
                    || fromType == 5
                    || fromType == 6)
        ) {
            when (fromType) {
                3 -> {
                    setTitle(getString(R.string.hitch_discover_outcity_passengers))
                    if (!isRefresh) {
                        findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                5 -> {
                    setTitle(getString(R.string.hitch_dest_near_passenger))
                    findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                }
                2 -> {
                    setTitle(getString(R.string.hitch_discover_incity_passengers))
                    if (!isRefresh) {
                        findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                6 -> {
                    setTitle(getString(R.string.hitch_dest_back_passenger))
                    findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                }
            }
            // Discovery types 2, 3 and 5 show the address filter; type 6 hides it.
            showEmptyState(fromType != 6)
        } else {
            // All other pages hide the address filter and show the fixed header tip.
            showEmptyState(false)
            showEmptyHeader(0)
            if (HitchSp.get().matchHighwayFilterGrey) {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.makeVisible()
                if (!isHitchSeekQuickFilter) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                        "newFilter" to "0",
                        "filterContent" to "快筛模块",
                        "pageEntry" to presenter.pageFrom
                    )

                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                        "newFilter" to "0",
                        "filterContent" to (findViewById<TextView>(R.id.tvHighway)?.text?.toString() ?: ""),
                        "pageEntry" to presenter.pageFrom
                    )
                    isHitchSeekQuickFilter = true
                }
            } else {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.makeGone()
            }
        }
        if (presenter.isPoolingOrder()) {
            findViewById<View>(R.id.llMatchHeader).makeGone()
            findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
            findViewById<Space>(R.id.spaceFilterBottom)?.makeGone()
            setTitle(getString(R.string.hitch_driver_pooling_title))
        } else if (fromType == 1
            || fromType == 4
        ) {
            setTitle(getString(R.string.hitch_match_driver_searching))
        }
        if ((fromType == 1 || fromType == 10)
            && !presenter.isPoolingOrder()
        ) {
            coroutine?.launch {
                initViewState()
            }
        } else if (fromType == 4) {
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction).makeGone()
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).makeVisible()
        } else {
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction).makeGone()
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).makeGone()
        }
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(fromType, isRefresh)
        when (fromType) {
            4 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_ffffff)
                findViewById<TextView>(R.id.tvTime).makeVisible()
                findViewById<TextView>(R.id.tvTime).text = presenter.lastTimeOptionSelected
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_f5f5f5)
            }
        }
    }

    /**
     * Starts the height animation of [animatedView] once, unless it is already expanded.
     */
    private fun startHeightAnimation(targetHeight: Int) {
        // A height of 10px or less counts as collapsed. A running animation blocks a second one
        // until its last frame clears heightAnimator.
        if ((animatedView?.height ?: 0) <= 10 && heightAnimator == null) {
            heightAnimator = ValueAnimator.ofFloat(1.0f, targetHeight.toFloat()).apply {
                addUpdateListener { animator -> onHeightAnimatorUpdate(animator) }
                duration = ANIMATION_DURATION
                start()
            }
        }
    }

    /**
     * 检查更多点击事件
     */
    private fun onCheckMoreClick(view: View) {
        // Same lock rule as auto-take: a locked driver gets the audit dialog instead of more
        // matches.
        if (isSelectionLocked()) {
            showNoticeDialog()
        } else {
            presenter.initCheckMore()
        }
    }

    private fun refreshDelayed(index: Int) {
        // Retries run 2 s apart on handler, which onDestroy clears, so pending rounds end with the
        // page.
        handler.postDelayed({ retryMatchList(index, this) }, 2000L)
    }

    /**
     * Open: blue label with an up arrow, and bold tvAllOrder2 with a black arrow. Closed: each
     * label goes grey only while it still shows the all-orders text, so a picked type stays
     * highlighted.
     */
    private fun updateAllOrdersStyle(isFilterHolded: Boolean) {
        if (isFilterHolded) {
            findViewById<TextView>(R.id.tvDriverMatchAllOrders).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_0b82f1))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_arrow_up_gray), null)
            }
            findViewById<TextView>(R.id.tvAllOrder2)?.run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
            }

            findViewById<ImageView>(R.id.ivAllOrderArrow2)?.apply {
                setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_black)
            }

        } else {
            if (TextUtils.equals(findViewById<TextView>(R.id.tvDriverMatchAllOrders).text, getString(R.string.hitch_match_drivers_all_order)))
                findViewById<TextView>(R.id.tvDriverMatchAllOrders).apply {
                    setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_333333))
                }
            if (TextUtils.equals(findViewById<TextView>(R.id.tvAllOrder2).text, getString(R.string.hitch_match_drivers_all_order))) {
                findViewById<TextView>(R.id.tvAllOrder2)?.run {
                    typeface = Typeface.DEFAULT
                    setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_5A6066))
                }
            }
            findViewById<TextView>(R.id.tvDriverMatchAllOrders)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_arrow_down_gray), null)
            // The arrow follows the current text color of the second header
            try {
                // Grey #5A6066 text gets a grey arrow and dark #242629 text a black one. Any other
                // color leaves the arrow as it was; exceptions thrown in this lookup are ignored.
                val color = Color.parseColor("#5A6066")
                findViewById<TextView>(R.id.tvAllOrder2)?.run {
                    if (color == currentTextColor) {
                        this@HitchMatchDriverActivity.findViewById<ImageView>(R.id.ivAllOrderArrow2)?.apply {
                            setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
                        }
                    } else {
                        val color2 = Color.parseColor("#242629")
                        this@HitchMatchDriverActivity.findViewById<TextView>(R.id.tvAllOrder2)?.run {
                            if (color2 == currentTextColor) {
                                this@HitchMatchDriverActivity.findViewById<ImageView>(R.id.ivAllOrderArrow2)?.apply {
                                    setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    private fun showEmptyHeader(pagingTips: Int) {
        // Replaces the refresh hint with the fixed header tip; the address path passes the item
        // count, but the text does not change with it.
        findViewById<LinearLayout>(R.id.llTotal).makeVisible()
        findViewById<TextView>(R.id.tvRefresh).makeGone()
        findViewById<TextView>(R.id.tvTotal).text =
                getString(R.string.hitch_match_driver_header_tips)
    }

    /**
     * Older sort label: blue with a blue icon while its panel is open, grey otherwise.
     */
    private fun updateSortIcon(isSortHolding: Boolean) {
        if (isSortHolding) {
            findViewById<TextView>(R.id.tvSort).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_0b82f1))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_ic_sort_blue), null)
            }
        } else {
            findViewById<TextView>(R.id.tvSort).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_666666))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_ic_sort_gray), null)
            }
        }
    }

    private fun updateAllSortStyle(isSortHolding: Boolean) {
        // Open: blue label and bold tvSort2. Closed: the label goes grey only if it still shows
        // defaultSortText. In both cases the arrow is set to its down form, black for bold and
        // grey for plain.
        if (isSortHolding) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_0b82f1))
            }
            findViewById<TextView>(R.id.tvSort2)?.run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
            }
        } else if (TextUtils.equals(findViewById<TextView>(R.id.tvDriverMatchAllSort).text, defaultSortText)) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_333333))
            }
        }
        findViewById<TextView>(R.id.tvSort2)?.run {
            if (typeface == Typeface.DEFAULT) {
                this@HitchMatchDriverActivity.findViewById<ImageView>(R.id.ivSortArrow2)?.apply {
                    setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
                }

            } else if (typeface == Typeface.DEFAULT_BOLD) {
                this@HitchMatchDriverActivity.findViewById<ImageView>(R.id.ivSortArrow2)?.apply {
                    setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
                }
            }
        }
        findViewById<TextView>(R.id.tvDriverMatchAllSort).apply {
            setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_match_driver_header_sort), null)
        }
    }

    private fun updateAddressIcon(isAddressHolding: Boolean) {
        if (isAddressHolding) {
            findViewById<TextView>(R.id.tvAddress).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_0b82f1))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_ic_match_triangle_up_blue), null)

            }
        } else {
            findViewById<TextView>(R.id.tvAddress).apply {
                setTextColor(getContextColor(this@HitchMatchDriverActivity, R.color.hitch_color_666666))
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_ic_match_triangle_down), null)
            }
        }
    }

    private fun showMoreHelp(position: Int) {
        // Help dialog in mode 2; its callback carries the row position it was opened for.
        HitchMatchMoreHelpDialog.newInstance(2).apply {
            callback = HitchMatchDriverMoreHelpCallback(this@HitchMatchDriverActivity, position)
        }.show(supportFragmentManager)
    }

    /**
     * Called with fromType: 5 and 6 have their own tips, and all others share the general one.
     */
    private fun getEmptyTips(pagingTips: Int): String = when (pagingTips) {
        5 -> getString(R.string.hitch_match_empty_tips_near)
        6 -> getString(R.string.hitch_match_empty_tips_end)
        else -> getString(R.string.hitch_match_empty_tips)
    }

    /**
     * Older header sort: closes only the address panel, toggles the sort panel and tracks the tap
     * with the presenter's list size.
     */
    private fun onSortClick(v: View) {
        findViewById<HitchMatchAddressListView>(R.id.addressList).makeGone()
        updateAddressIcon(false)
        if (findViewById<HitchMatchSortView>(R.id.sortView).isShown) {
            findViewById<HitchMatchSortView>(R.id.sortView).makeGone()
        } else {
            findViewById<HitchMatchSortView>(R.id.sortView).makeVisible()
            findViewById<HitchMatchSortView>(R.id.sortView).startTranslation()
        }
        updateSortIcon(findViewById<HitchMatchSortView>(R.id.sortView).isShown)

        if (fromType == 1 ||
                fromType == 4 ||
                presenter.isPoolingOrder()) updateHeaderSortVisibility(findViewById<HitchMatchSortView>(R.id.sortView).isShown)

        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
                "source" to getPoolingSource(),
                "driv_journey_guid" to presenter.journeyId,
                "driv_route_guid" to presenter.lineId,
                "time_filter" to presenter.lastTimeOptionSelected,
                "pax_journey_num" to presenter.driverMatchOrderList?.list?.size.toString(),
                "rank_type" to presenter.getUbtRankSort().toString(),
                "destination_label" to (presenter.selectedAddressItem?.text ?: ""))
    }

    private fun onTimeFilterClick(v: View) {
        onDateFilterClick(v)
    }

    private fun onAddressClick(v: View) {
        // Older header address: closes the sort panel, marks the presenter's pick and toggles the
        // address panel.
        findViewById<HitchMatchSortView>(R.id.sortView).makeGone()
        updateSortIcon(false)
        findViewById<HitchMatchAddressListView>(R.id.addressList).setSelectedData(presenter.selectedAddressItem)
        if (findViewById<HitchMatchAddressListView>(R.id.addressList).isShown) findViewById<HitchMatchAddressListView>(R.id.addressList).makeGone()
        else findViewById<HitchMatchAddressListView>(R.id.addressList).makeVisible()
        updateAddressIcon(findViewById<HitchMatchAddressListView>(R.id.addressList).isShown)
    }

    private fun onTemporaryDialogClick(v: View) {
        presenter.showTemporaryDialog()
    }

    private fun onItemClick(position: Int) {
        // Avatar taps. Order rows (type 1) open the passenger page, with the journey type as
        // channel and 1 when it is missing. Recommend rows (type 3) open it with the recommend
        // order id. Other types do nothing.
        val type = orderAdapter.getItem(position)?.type
        when (type) {
            1 -> {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CLICK_PAX_AVATAR,
                        "source" to getPoolingSource(),
                        "driv_journey_guid" to presenter.journeyId,
                        "driv_route_guid" to presenter.lineId,
                        "rank_type" to presenter.getUbtRankSort().toString())
                UserPageStarter.create(this@HitchMatchDriverActivity)
                        .setUserType(1)
                        .setUserId(orderAdapter.getOrderInfo(position)?.passengerId.orEmpty())
                        .setOrderGuid(orderAdapter.getOrderInfo(position)?.journeyId.orEmpty())
                        .setExtraId(10)
                        .setUserGuid(orderAdapter.getOrderInfo(position)?.passengerGuid.orEmpty())
                        .setSourceType(0)
                        .setChannelType(orderAdapter.getOrderInfo(position)?.journeyType ?: 1)
                        .openViewDetails()
            }

            3 -> {
                UserPageStarter.create(this@HitchMatchDriverActivity)
                        .setUserType(1)
                        .setUserId(orderAdapter.getRecommendOrderInfo(position)?.passengerId.orEmpty())
                        .setOrderGuid(orderAdapter.getRecommendOrderInfo(position)?.orderId.orEmpty())
                        .setExtraId(10)
                        .setSourceType(0)
                        .openViewDetails()
            }
        }
    }

    init {
        // Overwrites startTime after the field initializer, because init blocks and property
        // initializers run in declaration order.
        startTime = System.currentTimeMillis()
    }

    private fun refreshAndHideFilter(view: View) {
        // autoRefresh starts the refresh animation and its refresh listener, onRefresh. Type 1
        // also closes the sort panel and brings the route header back for non-pooling orders.
        refreshLayout.autoRefresh()
        if (fromType == 1) {
            sortView.gone()
            updateHeaderSortVisibility(sortVisible = false)
            if (!presenter.isPoolingOrder()) {
                llMatchHeader.visible()
                spaceFilterTop?.visible()
                spaceFilterBottom?.visible()
            }
        }
    }

    private fun updateDateTimeArrow(selected: Boolean) {
        if (selected) {
            tvDriverMatchDateTime.setTextColor(getContextColor(R.color.hitch_color_0b82f1))
            tvDriverMatchDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_up_gray), null)
        } else {
            // Closed: the date label goes grey only if it still shows the presenter's default
            // option.
            if (TextUtils.equals(tvDriverMatchDateTime.text, presenter.getTimeOptionDefaultSelected())) {
                tvDriverMatchDateTime.setTextColor(getContextColor(R.color.hitch_color_333333))
            }
            tvDriverMatchDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_down_gray), null)
        }
    }

    private fun showNotificationTip(view: View) {
        llNotificationTip.slideVertically(800L, false)
    }

    /**
     * 修改全城箭头
     */
    private fun updateAllAddressArrow(selected: Boolean) {
        if (selected) {
            tvDriverMatchAllAddress.setTextColor(getContextColor(R.color.hitch_color_0b82f1))
            tvDriverMatchAllAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_up_gray), null)
        } else {
            if (TextUtils.equals(tvDriverMatchAllAddress.text, allAddressItem?.text)) {
                tvDriverMatchAllAddress.setTextColor(getContextColor(R.color.hitch_color_333333))
            }
            tvDriverMatchAllAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_down_gray), null)
        }
    }

    private fun openSystemSetting(view: View) {
        SystemUtils.openSystemSetting(this)
    }

    private fun updateHeaderSortVisibility(sortVisible: Boolean) {
        // Sort open: white sort bar, route header gone. Closed: grey bar, and the header comes
        // back only for non-pooling types 1 and 4.
        if (sortVisible) {
            rlHeaderSort.setBackgroundColor(getContextColor(R.color.hitch_color_ffffff))
            llMatchHeader.gone()
            spaceFilterTop?.gone()
            spaceFilterBottom?.gone()
        } else {
            rlHeaderSort.setBackgroundColor(getContextColor(R.color.hitch_color_f5f5f5))
            if (!presenter.isPoolingOrder() && (fromType == 1 || fromType == 4)) {
                llMatchHeader.visible()
                spaceFilterTop?.visible()
                spaceFilterBottom?.visible()
            }
        }
    }

    private fun scrollToTopClick(view: View) {
        orderRecycler.smoothScrollToPosition(0)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP,
            "page_id" to "driv_seek_list"
        )
    }

    private fun updateFilterHeaderVisibility(visible: Boolean) {
        // Same as updateHeaderSortVisibility, without the sort bar color.
        if (visible) {
            llMatchHeader.gone()
            spaceFilterTop?.gone()
            spaceFilterBottom?.gone()
        } else {
            if (!presenter.isPoolingOrder() && (fromType == 1 || fromType == 4)) {
                llMatchHeader.visible()
                spaceFilterTop?.visible()
                spaceFilterBottom?.visible()
            }
        }
    }

    private fun cancelOrderClick(view: View) {
        // Cancelling goes straight to the presenter; the more menus bind to this handler too.
        presenter.cancelOrder()
    }

    private fun resetSortUi(clicked: Boolean) {
        // Two exclusive looks. true returns the regular sort to its default (both labels, plain
        // tvSort2, grey arrow, cleared panel) after an earliest pick. false greys the early-time
        // entries after a regular pick.
        if (clicked) {
            tvDriverMatchAllSort?.text = getString(R.string.hitch_match_sort_default)
            tvDriverMatchAllSort?.setTextColor(getContextColor(R.color.hitch_color_333333))
            tvDriverMatchAllSort?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_match_driver_header_sort), null)
            tvSort2?.text = getString(R.string.hitch_match_sort_default)
            tvSort2?.typeface = Typeface.DEFAULT
            tvSort2?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_5A6066))
            ivSortArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)

            sortView?.clearCheck()
        } else {
            tvEarlyTime?.setTextColor(getContextColor(R.color.hitch_color_333333))
            tvEarlyTime2?.typeface = Typeface.DEFAULT
            tvEarlyTime2?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_5A6066))
        }
    }

    private fun openConversationClick(view: View) {
        // The unread count currently shown goes into tracking as text, empty when there is none.
        HitchConversationListActivity.start(this)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_IM,
            "driv_journey_guid" to presenter.journeyId,
            "im_unread" to "${tvUnReadMessage?.text?.toString().orEmpty()}"
        )
    }

    private fun showMorePopupClick(v: View) {
        // Republish and cancel go into the more popup, and the exposure of both items is tracked
        // when it opens.
        ivMore?.let {
            HitchPopupWindow.showDriverMatchMore(
                this,
                it,
                HitchMatchDriverSeekMoreRepublishAction(this),
                { cancelOrderClick(it) }
            )
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE, "driv_journey_guid" to presenter.journeyId)
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_REPUBLISH, "driv_journey_guid" to presenter.journeyId)
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_CANCEL, "driv_journey_guid" to presenter.journeyId)
        }
    }

    private fun showMoreOrderMenuClick(view: View) {
        clFunctionMore?.let {
            // Republish is left out when the auto order state is -1, where the function button
            // already carries republish; cancel is always listed.
            HitchPopupWindow.showDriverMatchMore2(
                this,
                it,
                listOfNotNull(
                    if (presenter.getAutoOrderState() == -1) null else Triple(R.drawable.hitch_icon_match_more_recreate_order2, getString(R.string.hitch_republish), { onReCreateOrderClick(it) }),
                    Triple(R.drawable.hitch_icon_match_more_cancel_order2, getString(R.string.hitch_order_cancel), { cancelOrderClick(it) })
                )
            )
        }
    }

    /**
     * Delayed-click map: 1 runs the common auto-take action, 2 and 3 the audit-checked auto-take,
     * 4 trusteeship editing, and 5 the warning bubble.
     */
    private fun onDelayedClick1(view: View) = runNoQuickClick { AutoTakingBtnClickAction(this)() }

    private fun onDelayedClick2(view: View) = runNoQuickClick { autoTakeOrder() }

    private fun onDelayedClick5(view: View) = runNoQuickClick { ShowWarningBubbleAction(this)() }

    private fun onDelayedClick4(view: View) = runNoQuickClick { editTrusteeship() }

    private fun onDelayedClick3(view: View) = runNoQuickClick { autoTakeOrder() }

    override fun resetMatchState() {
        // With no rows yet, the loading view replaces the list. With rows, the list stays and a
        // refresh starts.
        if (orderAdapter.data.isEmpty()) {
            findViewById<LinearLayout>(R.id.llLoading).makeVisible()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).makeGone()
        } else {
            findViewById<LinearLayout>(R.id.llLoading).makeGone()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).makeVisible()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    override fun updateOrderCount(count: Int) {
        // Swaps the total tip for the refresh hint that carries the count.
        findViewById<LinearLayout>(R.id.llTotal).makeGone()
        findViewById<TextView>(R.id.tvRefresh).makeVisible()
        findViewById<TextView>(R.id.tvRefresh).text = buildDiscoverSpanny(this@HitchMatchDriverActivity, count)
    }

    // state: -1 hides the auto take order views, 0 and 2 show auto take order, 1 shows order trusteeship
    override fun updateOpenState(state: Int, isRequesting: Boolean) {
        // Each branch replaces llFunction1's click listener, so only the handler for the latest
        // state runs.
        when (state) {
            -1 -> {
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeGone()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.makeGone()
                findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_match_more_recreate_order3)
                findViewById<TextView>(R.id.tvFunction1Name)?.apply {
                    text = getString(R.string.hitch_republish)
                    setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
                }
                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onReCreateOrderClick(this, it)
                }
            }
            0, 2 -> {
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeVisible()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(isRequesting)
                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onAutoOrderViewStateShowClick(this, it)
                }
            }
            1 -> {
                // Both texts in this branch switch with isRequesting, along with a blue or black
                // icon and color.
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.text = if (isRequesting) "\u6258\u7ba1\u4e2d" else "\u8ba2\u5355\u6258\u7ba1"
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeVisible()
                findViewById<ImageView>(R.id.ivWarning)?.makeVisible()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(isRequesting)
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EDIT_TRUSTEESHIP, "isTrusteeship" to if (presenter.orderTrusteeshipDetailConfig?.type == 1) "1" else "0", "driv_journey_guid" to presenter.journeyId)

                if (isRequesting) {
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue)
                    findViewById<TextView>(R.id.tvFunction1Name)?.apply {
                        text = "\u6b63\u5728\u6258\u7ba1"
                        setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_0083ff))
                    }
                } else {
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black)
                    findViewById<TextView>(R.id.tvFunction1Name)?.apply {
                        text = "\u8ba2\u5355\u6258\u7ba1"
                        setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
                    }
                }
                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onAutoOrderViewStateHideClick(this, it)
                }
            }
        }
    }

    override fun showShareCard(cardDetail: MatchOrderShareCardEntity) {
        // The card is inserted straight into the adapter's list at the card's own index, so the
        // whole list is redrawn afterwards.
        orderAdapter.data.add(cardDetail.index, HitchMatchDriverEntity(type = 5, orderShareCard = cardDetail))
        orderAdapter.notifyDataSetChanged()
    }

    override fun showAutoReceiveFollowDialog(item: WechatNoticeItem?) {
        val dialog = HitchAutoReceiveFollowWechatDialog.newInstance(item)
        // A follow tap runs the follow action on this page.
        dialog.followCallback = {
            AutoReceiveFollowAction(this@HitchMatchDriverActivity)()
        }
        dialog.show(supportFragmentManager)
    }

    override fun showTips(text: String) {
        // stopCountDown starts a list refresh here, so a refresh follows the new time text.
        findViewById<TextView>(R.id.tvTime).text = text
        orderAdapter.setTimeOption(text)
        stopCountDown()
    }

    override fun showPublishRoute(journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, orderType: Int, passengerCount: Int, vehicleLicensePlateNum: String, vehicleModelName: String, vehicleColor: String, tags: List<Int>?) {
        // The arguments map across: orderType fills seats, passengerCount fills count, and the
        // three vehicle strings fill the header's start time, price and description.
        if (presenter.isOpenMultiType()) {
            refreshMatchHeader(journeyId, startAddr, endAddr, orderType, passengerCount, vehicleLicensePlateNum, vehicleModelName, vehicleColor, tags)
        } else {
            refreshMatchHeaderForDriver(journeyId, startAddr, endAddr, orderType, passengerCount, vehicleLicensePlateNum, vehicleModelName, vehicleColor, tags)
        }
    }

    override fun showRouteSummary(startAddress: String, endAddress: String, date: String, count: Int) {
        // Same 8-character rule as bindOrderInfo, but an empty name leaves the old text. The
        // compact variant always gets the full names.
        val newStartName: String?
        val newEndName: String?
        if (startAddress.length > 8 && endAddress.length > 8) {
            newStartName = startAddress.truncateWithEllipsis(8)
            newEndName = endAddress.truncateWithEllipsis(8)
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else if (startAddress.length > 8) {
            val validEnd = findViewById<LinearLayout>(R.id.llAddress)?.width.let { it ?: 0 } - findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(endAddress)?.toInt().let { it ?: 0 } - DeviceUtil.dp2px(this@HitchMatchDriverActivity, 42f)
            validEnd.takeIf {
                it > 0
            }?.let { width ->
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = width
            }
            newStartName = startAddress
            newEndName = endAddress
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
            newStartName = startAddress
            newEndName = endAddress
        }
        newStartName?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.tvStartAddress2)?.text = it
        }
        newEndName?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.tvEndAddress2)?.text = it
        }
        findViewById<TextView>(R.id.tvStartAddress3)?.text = startAddress
        findViewById<TextView>(R.id.tvEndAddress3)?.text = endAddress

        try {
            // The date has to match yyyy-MM-dd HH:mm. Otherwise the exception is swallowed and
            // both date texts keep their old values. A count of 0 or less also leaves the count
            // texts unchanged.
            val dateTime = HitchDateUtils.parseDateTime(date, "yyyy-MM-dd HH:mm").millis
            val realDate =  HitchDateUtils.formatDateTimeWithRelativeDay(dateTime)
            findViewById<TextView>(R.id.tvDate2)?.text = realDate
            findViewById<TextView>(R.id.tvDate3)?.text = realDate
        } catch (e: Exception) {
        }
        count.takeIf {
            it > 0
        }?.let {
            findViewById<TextView>(R.id.tvPeopleCount2)?.text = this@HitchMatchDriverActivity.getString(R.string.hitch_passenger_count, it)
            findViewById<TextView>(R.id.tvPeopleCount3)?.text = this@HitchMatchDriverActivity.getString(R.string.hitch_driver_count_new, it)
        }
    }

    override fun showDiscoveryList(allList: ArrayList<HitchDiscoveryItem>,selected: HitchDiscoveryItem)  {
            // Only stores the data; refreshHeaderAddress and the address arrows read it later.
            allDiscoveryItems = allList
            allAddressItem = selected
    }

    override fun showMatchList(dataList: ArrayList<HitchMatchDriverEntity>, haveMore: Boolean) {
        // Records load finish for the page metric on every result, first page or later.
        HuskyAPM.pageLoadFinishTime(this)
        if (orderAdapter.emptyView.isShown) {
            orderAdapter.emptyView.makeGone()
            findViewById<RecyclerView>(R.id.orderRecycler).makeVisible()
        }
        // haveMore true appends a page. For types 1, 2, 3 and 4 and for pooling, rows equal to
        // ones already listed are dropped first; other types append as they are. false replaces
        // the whole list, fades it in over 1 s and jumps to the top.
        if (haveMore) {
            if (fromType == 1 || fromType == 4 || fromType == 2 || fromType == 3 || presenter.isPoolingOrder()) {
                // 去掉已在列表中的订单
                val dList = arrayListOf<HitchMatchDriverEntity>()
                dataList.forEach {
                    if (!orderAdapter.data.contains(it)) {
                        dList.add(it)
                    }
                }
                orderAdapter.addData(dList)
            } else {
                orderAdapter.addData(dataList)
            }
            orderAdapter.loadMoreComplete()
        } else {
            orderAdapter.updateOrderTypes(presenter.selectTypeArray)
            // onFirstLoaded runs once per page instance, whether the first result is a list here
            // or the empty view.
            if (!firstLoadDone) {
                firstLoadDone = true
                onFirstLoaded()
            }
            orderAdapter.bindDriverInfo(presenter.driverMatchInfo(), fromType, presenter.getPoolingFrom())
            orderAdapter.setNewData(dataList)
            val xmToLeftAnimation = AlphaAnimation(0f, 1f)
            xmToLeftAnimation.duration = 1000L
            findViewById<RecyclerView>(R.id.orderRecycler).animation = xmToLeftAnimation
            xmToLeftAnimation.start()
            findViewById<RecyclerView>(R.id.orderRecycler).scrollToPosition(0)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if (presenter.isCanWeChatNoticeBottom()) {
                findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
                showWxNoticeOnBottomLayout()
            }
        }
        // Sources 2 and 3 are the discovery modes started from showDiscoveryNearby, and they keep
        // their own header.
        if (fromType != 2 && fromType != 3) {
            findViewById<LinearLayout>(R.id.llTotal).makeVisible()
            findViewById<TextView>(R.id.tvRefresh).makeGone()
            findViewById<TextView>(R.id.tvTotal).text = getString(R.string.hitch_match_driver_header_tips)
        }
        val params = findViewById<CollapsingToolbarLayout>(R.id.collapseActionView).layoutParams as AppBarLayout.LayoutParams
        // Example: 3 rows let the bar collapse on scroll and come back on any scroll down; 2 rows
        // pin it, with flags 0.
        if (orderAdapter.data.size > MIN_SCROLL_COUNT) {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        } else {
            params.scrollFlags = 0
        }
        findViewById<CollapsingToolbarLayout>(R.id.collapseActionView).layoutParams = params
        if(!autoLoadDone&&autoLoadEnabled){
            getMatchOrders()
            autoLoadDone=true
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        // As the order list card does: true starts the pull-refresh animation, false ends it.
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refreshing) refreshLayout.autoRefresh() else refreshLayout.finishRefresh()
    }

    private var autoLoadEnabled=false

    private var autoLoadDone=false

    override fun showDriverEntities(bannerList: List<HitchMatchDriverEntity>) {
        // Only entities with banner info are inserted, each at its own index, in list order; an
        // index past the end skips that one. Earlier inserts shift the later ones: with 4 rows,
        // banners at 2 and 4 land at 2 and then at 4 of the 5-row list.
        bannerList.forEach { entity ->
            val bannerEntity = entity.bannerInfo
            if (null != bannerEntity) {
                if (bannerEntity.index > orderAdapter.data.size) {
                    return@forEach
                }
                orderAdapter.addData(bannerEntity.index, entity)
            }
        }
    }

    override fun showDiscoveryNearby(isBillMode: Boolean, passengers: HitchDiscoveryInfo) {
        // With no passengers, a toast shows and the page stays. Otherwise an all item with the
        // total count goes first. The page then reopens in discovery mode (2 for bill mode, 3
        // otherwise) with that all item picked, and this instance finishes.
        if (passengers.total <= 0 || passengers.itemList.isEmpty()) {
            toast(getString(R.string.hitch_no_more_orders))
            return
        }
        val items = passengers.itemList
        items.add(0, HitchDiscoveryItem(getString(R.string.hitch_match_discover_all), passengers.total, ""))
        startFromDiscovery(this,passengers,passengers.itemList[0],if(isBillMode) 2 else 3)
        finish()
    }

    override fun showWechatNoticeDialog(success: Boolean, item: WechatNoticeItem?) {
        // On success with an item, the retain dialog shows and the year, day of year and user guid
        // are stored run together, with no separator. Any other outcome just closes the page.
        if (success) {
           item?.run {
               val hitchRetainDialog = HitchRetainDialog.newInstance(this,2)
               hitchRetainDialog.show(supportFragmentManager)
               val calendar = Calendar.getInstance()
                HitchSPConfig.instance.getSpHandle(this@HitchMatchDriverActivity).putString("key_wechat_retain",
                        "${calendar.get(Calendar.YEAR)}${calendar.get(Calendar.DAY_OF_YEAR)}${DBAccessor.getInstance().getUserAccessor().getUserGuid()}")
            }?:run { finish() }
        } else {
            finish()
        }
    }

    @Suppress("DEPRECATION")
    override fun showEmptyMessage(hasDiscovery: Boolean, title: String) {
        // hasDiscovery switches between the plain order header and the discovery look. The in-city
        // case gets the tinted background, the bold title and possibly the route guide; the other
        // case gets the second order header.
        findViewById<ShadowConstraintLayout>(R.id.clOrderInfo3)?.setVisibleOrGone(hasDiscovery && presenter.discoverInCity()) // 如果有更多推荐
        findViewById<FrameLayout>(R.id.flContent)?.setBackgroundResource(if (hasDiscovery && !presenter.isPoolingOrder()&&presenter.discoverInCity()) R.color.hitch_color_EEF2F6 else R.color.hitch_color_f5f5f5)

        if (hasDiscovery && !presenter.isPoolingOrder()&&presenter.discoverInCity()) {
            findViewById<AppBarLayout>(R.id.appBarLayout)?.setBackgroundResource(R.color.hitch_color_EEF2F6)
        }
        findViewById<LinearLayout>(R.id.llOrderInfo2)?.setVisibleOrGone(hasDiscovery&&!presenter.discoverInCity())
        findViewById<LinearLayout>(R.id.llOrderInfo)?.setVisibleOrGone(!hasDiscovery)
        findViewById<TextView>(R.id.tvStatus)?.text = title
        findViewById<TextView>(R.id.tvTitle2)?.setVisibleOrGone(hasDiscovery)
        findViewById<TextView>(R.id.tvTitle)?.setVisibleOrGone(!hasDiscovery)
        if (hasDiscovery) {
            if (!presenter.isPoolingOrder()&&presenter.discoverInCity()) {
                findViewById<TextView>(R.id.tvTitle2)?.apply {
                    textSize = 18f
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
                    text = "顺路订单"
                }

                showRouteSelectGuideIfNeeded() // 显示用户引导
            }
            // The immersive status bar is set up only on the first such call; later calls skip it.
            if (null == immersionBar) {
                findViewById<View>(R.id.viewStatusBar)?.makeVisible()
                findViewById<ImageView>(R.id.ivTopBarBg)?.makeVisible()
                findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                immersionBar = ImmersionBar.with(this).run {
                    statusBarView(R.id.viewStatusBar).statusBarDarkFont(true).init()
                    this
                }
            }

            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ALTER_JOURNEY
                    ,"driver_journey_guid" to presenter.journeyId
            )
        }
    }

    override fun showAutoTakeButton(isVisible: Boolean, hasSetAutoTake: Boolean) {
        // Type 4 uses the common button only. Other types set the main button, then lay out the
        // function area by the presenter's auto order state: -1 shows republish, 1 trusteeship,
        // and 0 and 2 auto-take, blue or black by hasSetAutoTake.
        if (fromType == 4) {
            findViewById<TextView>(R.id.tvCommonAutoTakeOrder).setVisibleOrGone(isVisible)
            findViewById<HitchLoadingIndicatorView>(R.id.commonLoadingView).setVisibleOrGone(hasSetAutoTake)
            findViewById<TextView>(R.id.tvCommonAutoTakeOrder).text = if (hasSetAutoTake)  getString(R.string.hitch_auto_snatching_orders) else getString(R.string.hitch_auto_snatch_orders)
        } else {
            val text = if (hasSetAutoTake)  getString(R.string.hitch_auto_snatching_orders) else getString(R.string.hitch_auto_snatch_orders)
            findViewById<TextView>(R.id.tvAutoTakeOrder)?.setVisibleOrGone(isVisible)
            findViewById<HitchLoadingIndicatorView>(R.id.loadingView)?.setVisibleOrGone(hasSetAutoTake)
            findViewById<TextView>(R.id.tvAutoTakeOrder)?.text = text
            when (presenter.getAutoOrderState()) {
                -1 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeGone()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.makeGone()
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                    findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_match_more_recreate_order3)
                    findViewById<TextView>(R.id.tvFunction1Name)?.text = getString(R.string.hitch_republish)
                    findViewById<TextView>(R.id.tvFunction1Name)?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onReCreateOrderClick(it)
                    }
                }
                1 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(hasSetAutoTake)
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeVisible()
                    findViewById<ImageView>(R.id.ivWarning)?.makeVisible()
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onAutoTakingOrderBtnClick(it)
                    }
                }
                0,
                2 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeVisible()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(hasSetAutoTake)
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                    findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.text = text
                    if (hasSetAutoTake) {
                        findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue)
                        findViewById<TextView>(R.id.tvFunction1Name)?.text = "正在抢单"
                        findViewById<TextView>(R.id.tvFunction1Name)?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_0083ff))
                    } else {
                        findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black)
                        findViewById<TextView>(R.id.tvFunction1Name)?.text = "自动抢单"
                        findViewById<TextView>(R.id.tvFunction1Name)?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                    }
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onAutoTakingOrderClick(it)

                    }
                }
            }
        }
    }

    override fun hideMatchLoading() {
        findViewById<LinearLayout>(R.id.llLoading).makeGone()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).makeVisible()
        if (presenter.isModifyOrderCase()) {
            // Only in the modify case and with the second order header visible. The
            // shared-preference flag is written right after the tip shows, so the tip does not
            // show again while the flag stays stored.
            if (findViewById<LinearLayout>(R.id.llOrderInfo2)?.isVisible == true && !HitchSPConfig.getSpHandle(this).getBoolean(HitchSPConfig.driverModifyOrderPopupWindowKey(), false)) {
                findViewById<TextView>(R.id.tvModifyOrder)?.let {
                    modifyOrderTipPopup = HitchPopupWindow.showDriverModifyOrderTip(this, it, getString(R.string.hitch_can_modify_order_here)) {
                        modifyOrderTipPopup = null
                    }
                    HitchSPConfig.getSpHandle(this).putBoolean(HitchSPConfig.driverModifyOrderPopupWindowKey(), true)
                }
            }
        }
    }

    override fun updateTabIndex(index: Int) {
        // An out-of-range index is ignored. Removing the last card while the strip is visible
        // folds the strip.
        if (index in 0 until packageOrderAdapter.data.size) {
            packageOrderAdapter.remove(index)
            packageOrderAdapter.notifyDataSetChanged()
            if (packageOrderAdapter.data.size == 0
                && recyclerView?.isVisible == true) {
                setFreshType(2)
            }
        }
    }

    override fun showPackageOrders(infoList: List<PackageOrderInfo>?) {
        // A non-empty list replaces the cards and unfolds the strip. Null or empty clears the
        // cards only if some were shown, and does not fold the strip.
        if (infoList.isNullOrEmpty().not()) {
            packageOrderAdapter.setNewData(infoList)
            setFreshType(1)
        } else if (packageOrderAdapter.data.isNullOrEmpty().not()) {
            packageOrderAdapter.setNewData(emptyList())
        }
    }

    override fun showEmptyState(isShowEmpty: Boolean) {
        // Stores the flag on the presenter, where refreshMatchHeader reads it for type 5.
        presenter.isShowDes = isShowEmpty
        val view: View = if (presenter.isOpenMultiType()) {
            findViewById<RelativeLayout>(R.id.rlAllAddress)
        } else {
            findViewById<TextView>(R.id.tvAddress)
        }
        view.setVisibleOrGone(isShowEmpty)
    }

    override fun needShowEmptyView(isVisible: Boolean, message: String?) {
        if (isVisible) {
            findViewById<ConstraintLayout>(R.id.llEmptyView)?.makeVisible()
            // With the immersive bar on, the empty view sits 74dp from the top.
            if (immersionBar != null) {
                findViewById<ConstraintLayout>(R.id.llEmptyView)?.let {
                    (it.layoutParams as FrameLayout.LayoutParams).apply {
                        topMargin = 74.dpToPxInt()
                        it.layoutParams = this
                    }
                }
            }
            if (message != null) {
                findViewById<TextView>(R.id.tvEmpty)?.text = message
            }
            setTitle("")
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.makeGone()
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction)?.makeGone()
            findViewById<TextView>(R.id.tvTitle2)?.makeGone()
        } else {
            findViewById<ConstraintLayout>(R.id.llEmptyView)?.makeGone()
        }
    }

    override fun refreshList() {
        // Removing and re-adding headerView moves it to the end of the header stack.
        orderAdapter.removeHeaderView(headerView)
        orderAdapter.emptyView.makeGone()
        orderAdapter.addHeaderView(headerView, orderAdapter.headerLayoutCount)
    }

    private val handler3 = Handler()

    // 1 waits for the running animator before animating, 2 shrinks the list from 100dp
    override fun setFreshType(type: Int) {
        val maxHeight = DeviceUtil.dp2px(this, 100f)
        when (type) {
            1 -> {
                // Type 1 waits for a running fold: 200 ms into a fold gives 100 + 250 = 350 ms,
                // and with no fold it starts at once. Only type 2 keeps its animator in
                // expandAnimator, so a second fold waits until a type 1 unfold has cleared it.
                val collapseDelay = expandAnimator?.let { 100L + (450L - it.currentPlayTime) } ?: 0L
                handler3.postDelayed({
                    expandAnimator = null
                    val valueAnimator = ValueAnimator.ofFloat(1f, maxHeight.toFloat())
                    valueAnimator.addUpdateListener { animation ->
                        expandableView?.let {
                            it.layoutParams.height = (animation.animatedValue as Float).toInt()
                            it.requestLayout()
                        }
                    }
                    valueAnimator.duration = 450
                    valueAnimator.start()
                }, collapseDelay)
            }
            2 -> {
                // Folds only a strip taller than 10px.
                if ((expandableView?.height?:0) > 10 && expandAnimator == null) {
                    val valueAnimator = ValueAnimator.ofFloat(maxHeight.toFloat(), 1f)
                    valueAnimator.addUpdateListener { animation ->
                        expandableView?.let {
                            it.layoutParams.height = (animation.animatedValue as Float).toInt()
                            it.requestLayout()
                        }
                    }
                    valueAnimator.duration = 450
                    valueAnimator.start()
                    expandAnimator = valueAnimator
                }
            }
        }
    }

    override fun notifyDataChanged() {
        orderAdapter.removeHeaderView(headerView)
    }

    override fun scrollToPosition2(selectedSize: Int) {
        // A count above zero shows up in the route button label; zero shows the default label.
        if (selectedSize > 0) {
            findViewById<TextView>(R.id.tvRouteSelect3)?.text = "已选${selectedSize}条"
        } else {
            findViewById<TextView>(R.id.tvRouteSelect3)?.text = getString(R.string.hitch_route_select)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While auto taking is on, touches from an unknown tool type are swallowed
        if (autoTakingOn && (ev?.pointerCount?:0) >= 1 && ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return false
        }
        // Release and cancel positions go to the presenter before the normal dispatch.
        if (ev != null && (ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP)) {
            presenter.refreshTouchPoint(ev.x, ev.y)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun showRetryView() {
        // Same steps as refreshAndHideFilter, for calls that come without a view.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        if (fromType == 1) {
            findViewById<HitchMatchSortView>(R.id.sortView).makeGone()
            updateHeaderSortVisibility(false)
            if (!presenter.isPoolingOrder()) {
                findViewById<View>(R.id.llMatchHeader).makeVisible()
                findViewById<Space>(R.id.spaceFilterTop)?.makeVisible()
                findViewById<Space>(R.id.spaceFilterBottom)?.makeVisible()
            }
        }
    }

    override fun showEmptyView(isFilter: Boolean, customDesc: String?) {
        showEmptyView()
    }

    override fun hideEmptyView() {
        orderAdapter.emptyView.makeGone()
    }

    override fun clearMatchList() {
        // An empty list replaces the rows, and the headers stay.
        orderAdapter.setNewData(ArrayList())
    }

    // The bottom WeChat bar shows for a notice item the presenter lets through, and hides otherwise.
    override fun showWechatNotice(data: WechatNoticeItem?) {
        if (data != null && presenter.isCanWeChatNoticeBottom()) showWxNoticeOnBottomLayout() else hideWxNoticeOnBottomLayout()
    }

    /**
     * Example: "1,3" gives [1, 3]. An empty string gives an empty list, because split returns one
     * empty piece and the filter drops it.
     */
    override fun getSelectedWeeks(): List<String> = selectedWeeks.split(",").filter { it.isNotEmpty() }

    override fun showLineCount(count: Int) = updateOrderCount(count)

    override fun showPassengerCount(waitingCount: Int) = updateOrderCount(waitingCount)

    override fun getCurrentFilterType(): Int = presenter.multiOrderType

    override fun dismissDialog() = hideLoading()

    /**
     * The presenter reports a cancelled match by closing the page.
     */
    override fun onMatchCancelled() = finish()

    override fun clearDiscovery() {
        // Clears both fields together, so refreshHeaderAddress returns early until
        // showDiscoveryList runs again.
        allDiscoveryItems = null
        allAddressItem = null
    }

    override fun showEmptyView() {
        // Ends loading the same way as a list result: page metric, first-load hook and end of
        // refresh. Then it shows the empty view with the tip for this from type and a count of 0.
        // Discovery, address and pooling pages hide the check-more link, but the link gets its
        // click handler on every page.
        HuskyAPM.pageLoadFinishTime(this)
        if (!firstLoadDone) {
            firstLoadDone = true
            onFirstLoaded()
        }
        if (!autoLoadDone && autoLoadEnabled) {
            autoLoadDone = true
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        orderAdapter.emptyView.makeVisible()
        (orderAdapter.emptyView.findViewById<View>(R.id.tvEmptyMsg) as TextView).text = getEmptyTips(fromType)
        orderAdapter.setNewData(ArrayList())
        if (presenter.isPoolingOrder() || fromType == 2 || fromType == 3 || fromType == 6 || fromType == 5) {
            (orderAdapter.emptyView.findViewById<View>(R.id.tvCheckMore) as TextView).makeGone()
        }
        updateOrderCount(0)
        (orderAdapter.emptyView.findViewById<View>(R.id.tvCheckMore) as TextView).setOnClickListener { onCheckMoreClick(it) }
        if (presenter.isCanWeChatNoticeBottom()) {
            findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            updateWxNoticeLayout()
        }
    }

    override fun getTagList(): List<String> {
        val list = arrayListOf<String>()
        val singleOrderInfos = orderAdapter.data
        // Rows without order info are skipped, so only order rows give ids.
        singleOrderInfos.forEach {
            val orderInfo = it.orderInfo ?: return@forEach
            list.add(orderInfo.journeyId)
        }
        return list
    }

    override fun getMatchOrders(): List<DriverMatchOrderInfo> {
        return orderAdapter.getSingleOrderInfos()
    }

    override fun getRecommendOrderList(): List<DriverMatchRecommendOrderInfo> {
        return orderAdapter.getRecommendOrderInfos()
    }

    override fun getDataList(): List<HitchMatchDriverEntity> {
        return orderAdapter.data
    }

    override fun resetPaging() {
        var index = -1
        // Only the last row of type 2 is removed, if there is one.
        orderAdapter.data.forEachIndexed { position, hitchMatchDriverEntity ->
            if (hitchMatchDriverEntity.type == 2) {
                index = position
            }
        }
        if (index >= 0 && index < orderAdapter.data.size) {
            orderAdapter.remove(index)
        }
    }

    override fun closePage() {
        // Marks the load-more as failed, so the footer offers a retry.
        orderAdapter.loadMoreFail()
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_match_driver
    }

    override fun init() {
        // The order matters. The presenter gets the intent before any view reads it, and
        // fromPublish is set before initData and initListener use it.
        setPresenter(presenter)
        presenter.setData(intent)
        coroutine.launch { HitchMatchDriverInitCoroutine(this@HitchMatchDriverActivity)() }
        fromPublish = intent.getBooleanExtra(EXTRA_TEMPORARY, false)
        initViews()
        initData()
        initListener()
        findViewById<HitchFloatSiNanView>(R.id.siNanView).load("hitch_driv_seek_list")
    }

    private var rootSource: String = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this)
        // register pairs with unregister in onDestroy; onEvent is this page's @Subscribe handler.
        register()
        ImManager.addMessageListener(this)
        rootSource = HitchSPConfig.getDriverSp().getString(HitchSPConfig.driverPageRootSourceKey, "1")
        DialogManager.getInstance().registerPage(this, "B03", UBTParam("hitch", "driv_homepage"), callback = BlockFragmentCallback(this))

        // The A/B check waits until the page is first resumed and runs once.
        lifecycleScope.launchWhenResumed { checkAutoTakingAbTest() }

        // Badge updates are tied to this page's lifecycle through observe.
        HitchDriverDiscussFareManager.bargainListLiveData.observe(this) { onBargainJourneyListChanged(it) }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()

        val source = getPoolingSource()

        // The first pooling journey comes from the preselected passenger, or else from the first
        // pooling detail; it is empty when neither is set.
        var journeyId = presenter.preSelectedPaxInfo?.matchOrder?.journeyId
        if (TextUtils.isEmpty(journeyId)) {
            journeyId = presenter.firstPoolPaxDetail?.passengerJourneyGuid
        }

        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_SEEK_ORDER,
                "source" to source,
                "driv_journey_guid" to presenter.journeyId,
                "driv_route_guid" to presenter.lineId,
                "pax_journey_num" to getMatchOrders()?.size.toString(),
                "rank_type" to presenter.getUbtRankSort().toString(),
                "destination_label" to (presenter.selectedAddressItem?.text ?: ""),
                "time_filter" to presenter.lastTimeOptionSelected,
                "business_type" to (presenter.selectTypeArray.getSingleType()).toString(),
                "drive_route_list_source" to presenter.pageFrom,
                "carpool_before_reply_list_source" to presenter.sourceUbt(),
                "carpool_before_after_list_source" to presenter.afterPoolSource,
                "carpooling_first_pax_journey_guid" to (journeyId ?: ""),
                "search_source" to if (presenter.isFromDriverMainTopSearchView()) "0" else "1",
                "pageVersion" to "1"
        )
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()

        val source = getPoolingSource()

        var journeyId = presenter.preSelectedPaxInfo?.matchOrder?.journeyId
        if (TextUtils.isEmpty(journeyId)) {
            journeyId = presenter.firstPoolPaxDetail?.passengerJourneyGuid
        }

        // Same parameters as the page-enter event in onStart, sent when the page leaves.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIVER_SEEK_ORDER_OUT,
                "source" to source,
                "driv_journey_guid" to presenter.journeyId,
                "driv_route_guid" to presenter.lineId,
                "pax_journey_num" to getMatchOrders()?.size.toString(),
                "rank_type" to presenter.getUbtRankSort().toString(),
                "destination_label" to (presenter.selectedAddressItem?.text ?: ""),
                "time_filter" to presenter.lastTimeOptionSelected,
                "business_type" to (presenter.selectTypeArray.getSingleType()).toString(),
                "drive_route_list_source" to presenter.pageFrom,
                "carpool_before_reply_list_source" to presenter.sourceUbt(),
                "carpool_before_after_list_source" to presenter.afterPoolSource,
                "carpooling_first_pax_journey_guid" to (journeyId ?: ""),
                "search_source" to if (presenter.isFromDriverMainTopSearchView()) "0" else "1",
                "pageVersion" to "1"
        )
    }

    override fun showPermissionGuide() {
        findViewById<View>(R.id.wxNoticeOnBottomLayout)?.makeGone()
        updateWxNoticeLayout()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        orderAdapter?.notifyDataSetChanged()
        showUnReadMessage()
        // The push receiver is registered here and unregistered in onPause.
        HLMessagePusher.getInstance().receiveMessage(this, "carpool://carpool.example/driver_match_passenger")

        val bargainList = HitchDriverDiscussFareManager.bargainListLiveData.value

        // The bargain entry exposure is sent only for a count above zero.
        bargainList?.totalBargainCount?.let {
            if (it <= 0) {
                null
            } else it
        }?.let {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY,
                    "bargain_num" to (bargainList?.totalBargainCount ?: 0).toString(),
                    "is_notice" to (bargainList?.redPoint ?: false).toString()
            )
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        HLMessagePusher.getInstance().unregisterReceiver(this)
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<View>(R.id.wxNoticeOnBottomLayout)?.animation?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the guide post, clears the retry, banner, countdown and guide handlers, and
        // cancels both height animators.
        findViewById<View>(R.id.vGuidePlaceholder)?.removeCallbacks(routeSelectGuideRunnable)
        ImManager.removeMessageListener(this)
        immersionBar?.destroy()
        handler.removeCallbacksAndMessages(null)
        bannerHandler.removeCallbacksAndMessages(null)
        countdownHandler.removeCallbacksAndMessages(null)
        guideHandler.removeCallbacksAndMessages(null)

        heightAnimator?.cancel()
        expandAnimator?.cancel()
        unregister()
    }

    private val countdownHandler = Handler()

    override fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun noMoreData() {
        orderAdapter.loadMoreEnd()
    }

    override fun stopCountDown() {
        // Here stopCountDown refreshes the list; showTips, selectDate and selectOrderType call it
        // after a filter change.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    fun onEmptyCallback() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of the publish page (101) and of route selection (103) are handled by the
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onReceived(msg: ImMessage) {
        showUnReadMessage()
    }

    override fun onBackPressed() {
        // Back does not call super; the presenter's temporary dialog decides whether the page
        // closes.
        presenter.showTemporaryDialog()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        // EventBus delivers this on the main thread; a successful health statement reopens the
        // auto-take dialog.
        if (isHealthStatementSuccess(event)) {
            presenter.showAutoTakingOrderDialog()
        }
    }

    override fun getCurrentPage(): Int {
        // The number of package cards is reported as the current page.
        return packageOrderAdapter.data.size
    }

    private var enterTime = System.currentTimeMillis()

    override fun selectAddress(item: HitchDiscoveryItem) {
        // Multi type uses the newer bar; otherwise the older header gets the label and the item's
        // count. In both, picking the all item restores the plain look.
        if (presenter.isOpenMultiType()) {
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).text = item.text
            if (TextUtils.equals(item.text, allAddressItem?.text)) {
                updateAllAddressArrow(false)
            } else {
                styleAllAddressView()
            }
            presenter.selectAddress(item)
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<TextView>(R.id.tvAddress).text = item.text
            if (TextUtils.equals(item.text, allAddressItem?.text)) {
                updateAddressIcon(false)
            } else {
                styleAddressView()
            }
            presenter.selectAddress(item)
            showEmptyHeader(item.count)
        }
    }

    override fun selectDate(type: Int, dateValue: String) {
        // The presenter gets the type and the label first; then the label shows and a refresh
        // starts.
        presenter.timeOptionSelected = type
        presenter.lastTimeOptionSelected = dateValue
        findViewById<TextView>(R.id.tvDriverMatchDateTime).text = dateValue
        findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        orderAdapter.setTimeOption(dateValue)
        stopCountDown()
        updateDateTimeArrow(false)
    }

    override fun selectOrderType(typeArray: IntArray, typeText: String) {
        findViewById<TextView>(R.id.tvDriverMatchAllOrders).text = typeText
        // Any label that starts with the all text shows only that word in the second bar.
        findViewById<TextView>(R.id.tvAllOrder2)?.text = if (typeText.startsWith("全部")) "全部" else typeText
        // The presenter must take the new types before the adapter reads selectTypeArray back
        // from it.
        presenter.selectOrderType(typeArray)
        orderAdapter.updateOrderTypes(presenter.selectTypeArray)
        findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        // A filter change does not count as a pull refresh.
        presenter.fromDropDownRefresh = false
        stopCountDown()
        updateAllOrdersStyle(false)
    }

    override fun selectSortType(type: Int, sortText: String) {
        if (fromType == 1) {
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContextColor(R.color.hitch_color_f5f5f5))
        }
        if (presenter.isOpenMultiType()) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort).text = sortText
            findViewById<TextView>(R.id.tvSort2)?.text = sortText
            updateAllSortStyle(false)
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<TextView>(R.id.tvSort).text = sortText
            updateSortIcon(false)
        }
        // In earliest-sort mode the early-time look is reset and the regular label stays bold.
        if ((fromPublish || presenter.tempJourney()) && driverTemporaryFilterGray) {
            resetSortUi(false)
            updateAllSortStyle(true)
        }
        findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
        // The tracking reads getUbtRankSort before presenter.selectSortType runs, so
        // before_rank_type is the old sort and after_rank_type the new one. Moving selectSortType
        // above this call would make both the same.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT_TYPE,
            "source" to getPoolingSource(),
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "before_rank_type" to presenter.getUbtRankSort().toString(),
            "after_rank_type" to presenter.getUbtRankSort(type).toString(),
            "time_filter" to presenter.lastTimeOptionSelected,
            "pax_journey_num" to getMatchOrders()?.size.toString(),
            "destination_label" to (presenter.selectedAddressItem?.text ?: "")
        )
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_RANK_TYPE,
            "newFilter" to "0",
            "filterContent" to sortText,
            "pageEntry" to presenter.pageFrom
        )
        presenter.selectSortType(type)
        orderAdapter.setSelectedOption(presenter.getUbtRankSort())
    }

    /**
     * 司机匹配乘客预览卡片
     */
    class SpaceItemDecoration(var context: Context, var type:Int, var match:Boolean = false) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val space = DeviceUtil.dp2px(context, 10f)
            // With match true the first item gets no bottom gap. The first item's top gap is 0 for
            // type 1 and 10dp otherwise, and every other item gets 10dp below.
            if (!match || position != 0) {
                outRect.bottom = space
            }
            if (position == 0) {
                outRect.top = if (type == 1) 0 else space
            }
        }
    }

    /**
     * Gaps of the horizontal package order cards: 12dp before the first and after the last card,
     * 8dp between cards.
     */
    class PackageOrderItemDecoration(var context: Context, var type: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            outRect.left = DeviceUtil.dp2px(context, if (position == 0) 12f else 8f)
            // A single card is both first and last, so it gets 12dp on both sides.
            if (position == (parent.adapter?.itemCount ?: 0) - 1) {
                outRect.right = DeviceUtil.dp2px(context, 12f)
            }
        }
    }
}

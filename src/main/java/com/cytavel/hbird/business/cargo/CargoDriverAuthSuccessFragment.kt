/*
 * Shows a driver's list of matchable cargo orders with an intercity filter bar and panel,
 * pull-to-refresh, load-more, banners and a promo card. It passes user input to a presenter and to
 * a filter view model. Filter interactions become HitchDriverHomeUIAction submissions on
 * CargoDriverFilterViewModel. Its observed state redraws the filter views, and its single events
 * open or close the panel, show toasts, or ask the presenter for new match data. The presenter
 * calls back through the View interface to fill orderAdapter and switch between the list, empty
 * and loading layouts. The needRefresh, isPageHidden and userGuid fields carry state across
 * fragment show and hide cycles.
 */
package com.cytavel.hbird.business.cargo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.business.hitch.common.ext.throttleAction
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hbird.business.cargo.filterview.CargoDriverFilterIntercityContentView
import com.cytavel.hbird.business.cargo.model.DriverAudit
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.decoration.HitchDriverHomePageMatchListDecoration
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterBarView
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshHeader
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.hellobikeatlas.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as the presenter's View. Every view getter looks its view up again in the current fragment
 * view, so each getter returns null while no view exists.
 */
@FlowPreview
@ExperimentalCoroutinesApi
class CargoDriverAuthSuccessFragment : HitchMainCommonChildFragment(),
    CargoDriverSuccessPresenterNew.View {

    /**
     * The presenter's first use also creates mFilterViewModel; its loading state is observed
     * afresh in onViewCreated for each view.
     */
    private val presenter by lazy {
        CargoDriverSuccessPresenterImpl(
            mActivity,
            this,
            mFilterViewModel
        )
    }

    private val mHitchDriverAuthSuccessVM by lazy {
        ViewModelProviders.of(this)
            .get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
            .apply {
                lifecycle.addObserver(this)
                getLoadingUIState().observe(viewLifecycleOwner, Observer {
                    handleGlobalUIState(it)
                })
            }
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and added as a lifecycle
     * observer on first access. The presenter lazy reads it as well, so whichever of the two is
     * touched first creates it.
     */
    private val mFilterViewModel by lazy {
        ViewModelProviders.of(this)
            .get(CargoDriverFilterViewModel::class.java)
            .apply {
                lifecycle.addObserver(this)
            }
    }

    private var dynamicDialog: HLPHDynamicDialog? = null
    /**
     * Cleared when an order row, an item of type 12 or a web banner is clicked, so the next
     * audit-status response skips one refresh. setDriverAuditAndRefresh sets it back to true, and
     * updateAuditStatus sets it when the selected audit type changes.
     */
    private var needRefresh = true
    private var driverAudit: DriverAudit? = null
    /**
     * Starts true and is set again by onFragmentHide. The first showMatchLoading call after that
     * only clears it, without the global loading indicator; later calls show the indicator.
     */
    private var isPageHidden = true
    private var refreshRequested = false
    /**
     * Makes checkLocalPermission run only on the first onFragmentShow that has a context.
     */
    private var isFirstShow = true
    /**
     * Each job field holds the latest coroutine for one kind of view update. Its observer cancels
     * the job before launching a new one, so a pending stale update is not applied after a newer
     * one.
     */
    private var cityCountyJob: Job? = null
    private var cityJob: Job? = null
    private var promoCardJob: Job? = null
    private var ordersJob: Job? = null
    private var filterBarJob: Job? = null
    private var filterSortJob: Job? = null
    private var filterAllJob: Job? = null

    private val orderAdapter by lazy {
        HitchMatchDriverOrderAdapter()
    }

    /**
     * Set to the clicked order's journeyId and cleared on each onFragmentShow.
     */
    private var selectedJourneyId: String = ""

    /**
     * Guid recorded at the last onFragmentShow. While it is empty, the user-change reset in
     * onFragmentShow cannot fire.
     */
    private var userGuid = ""

    override val type: Int
        get() = 2

    private var handler = Handler()
    /**
     * Permission code captured in onCreate. onFragmentShow compares it with the current code to
     * detect a change in location permission.
     */
    private var locationPermissionCode = 0

    /**
     * Forwards each location update to the presenter. It is registered in onFragmentShow and
     * initListener, and removed in onFragmentHide and onDestroy.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? =
        LocationSource.OnLocationChangedListener { location ->
            presenter.onLocationChanged(location)
        }

    override val contentViewId: Int
        get() = R.layout.cargo_fragment_driver_auth_success

    private val changeMobileReceiver = ChangeMobileReceiver()

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or mistyped argument leaves driverAudit null, so getSelectedAuditType returns
        // -1.
        driverAudit = (arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit)
        setPresenter(presenter)
        // Bound to viewLifecycleOwner, so this observer is dropped with the view and added again
        // for each new view.
        mFilterViewModel.getLoadingUIState().observe(viewLifecycleOwner, Observer {
            handleGlobalUIState(it)
        })
        initView(view)
        observeUIState()
        initUISingleEvent()
        initFilterCallbacks()
        initListener()
        // driverAudit already holds this same value, so updateAuditStatus sees no change in audit
        // type and leaves needRefresh as it is.
        updateAuditStatus(driverAudit)
        // Installed only once the fragment is resumed, so touches that arrive earlier are neither
        // filtered nor recorded.
        lifecycleScope.launchWhenResumed {
            getSecurityRelativeLayout()?.setMOnTouchListener { _, event ->
                // Touches with an unknown tool type are consumed; finished touches are reported to the presenter.
                if ((event?.pointerCount ?: 0) > 0 && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    true
                } else {
                    if (event != null &&
                        (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)
                    ) {
                        presenter.recordTouchPoint(event.x, event.y)
                    }
                    false
                }
            }
        }
        // Removes list rows whose journeyId is in the reported invalid set. The previous removal
        // job is cancelled first, and the new one waits until the fragment is resumed. Example:
        // with rows for journeys A, B and C and the invalid set {B}, only B is removed, and the
        // whole list is redrawn.
        HitchInvalidOrderCheckerManager.observeInvalidOrders(this) { orders ->
            ordersJob?.cancel()
            ordersJob = lifecycleScope.launchWhenResumed {
                val invalidItems = orderAdapter.data.filter { it.orderInfo?.journeyId in orders }
                if (invalidItems.isNotEmpty()) {
                    orderAdapter.data.removeAll(invalidItems)
                    orderAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    private val hideItemPositions by lazy {
        mutableSetOf<Int>()
    }

    private var isPageResumed = false

    /**
     * Compares the selected audit type before and after replacing driverAudit. For example, going
     * from no audit (-1) to an audit whose default type is 1 sets needRefresh. An equal type
     * leaves the flag untouched.
     */
    private fun updateAuditStatus(driverAudit: DriverAudit?) {
        val oldReviewStatus = getSelectedAuditType()
        this.driverAudit = driverAudit
        val currentReviewStatus = getSelectedAuditType()
        if (oldReviewStatus != currentReviewStatus) {
            needRefresh = true
        }
    }

    private fun observeUIState() {
        // Only a range value of 2 makes the filter bar visible and switches it to the intercity
        // filter. Any other value leaves the bar as it was.
        observeState(mFilterViewModel, { filterRange }) { range ->
            Logger.info("Miyagi_Filter", "HitchDriverHomeUIState-filterRange-info\uff1a" + range)
            if (range == 2) {
                getFilterBarView()?.visible()
                getFilterBarView()?.showIntercityFilter()
            }
        }
        // Empty lists are ignored, so the bar keeps its last content. Each non-empty list replaces
        // any pending bar update.
        observeState(mFilterViewModel, { intercityFilterBarInfo }) { list ->
            Logger.info("Miyagi_Filter", "HitchDriverHomeUIState-intercityFilterBarInfo-info\uff1a" + list)
            if (list.isNotEmpty()) {
                filterBarJob?.cancel()
                filterBarJob = lifecycleScope.launchWhenCreated {
                    getFilterBarView()?.updateFilterBarView(list)
                }
            }
        }
        observeState(mFilterViewModel, { intercityFilterSortInfo }) { list ->
            Logger.info("Miyagi_Filter", "HitchDriverHomeUIState-intercityFilterSortInfo-info\uff1a" + list)
            if (list.isNotEmpty()) {
                filterSortJob?.cancel()
                filterSortJob = lifecycleScope.launchWhenCreated {
                    getIntercityFilterView()?.updateFilterSortData(list)
                }
            }
        }
        // Applied only when the state asks for a refresh and also carries fine-screen options.
        observeState(mFilterViewModel, { intercityFilterAllInfoState }) { info ->
            Logger.info("Miyagi_Filter", "HitchDriverHomeUIState-intercityFilterAllInfoState-info\uff1a" + info)
            if (info.needRefresh && info.fineScreens.isNotEmpty()) {
                filterAllJob?.cancel()
                filterAllJob = lifecycleScope.launchWhenCreated {
                    getIntercityFilterView()?.updateFilterIntercityData(info)
                }
            }
        }
        // The city/county list is applied inside a job, but the selection-dependent content is
        // refreshed on every emission, including emissions with an empty list.
        observeState(mFilterViewModel, { cityCountyFilterInfoState }) { info ->
            Logger.info("Miyagi_Filter", "HitchDriverHomeUIState-cityCountyFilterInfoState-info\uff1a" + info)
            if (info.cityCounties.isNotEmpty()) {
                cityCountyJob?.cancel()
                cityCountyJob = lifecycleScope.launchWhenCreated {
                    getIntercityFilterView()?.updateFilterData2(info)
                }
            }
            getIntercityFilterView()?.refreshDistrictAndCountOperationContent(info.selectFilter)
        }
        // Same pattern as above: the city list goes through a replaceable job, while the
        // selected-city content is refreshed on every emission.
        observeState(mFilterViewModel, { intercityCityFilterInfoState }) { info ->
            Logger.info("Miyagi_Filter", "HitchDriverHomeUIState-intercityCityFilterInfoState-info\uff1a" + info)
            if (info.cities.isNotEmpty()) {
                cityJob?.cancel()
                cityJob = lifecycleScope.launchWhenCreated {
                    getIntercityFilterView()?.updateFilterData(info)
                }
            }
            getIntercityFilterView()?.refreshFilterCityOperationContent(info.selectFilter)
        }
    }

    /**
     * Each callback turns one filter view interaction into one view-model action. Bar and sort
     * clicks are dropped while logged out. The city, county, time-range, mask, fine-screen, reset
     * and confirm callbacks submit regardless of login. Actions that take a trailing number get 2,
     * the same value observeUIState checks for the range.
     */
    private fun initFilterCallbacks() {
        getFilterBarView()?.initView()
        getFilterBarView()?.setIntercityFilterClickCallback { info ->
            if (!isLogin()) {
                onNotLoggedIn()
                return@setIntercityFilterClickCallback
            }
            Logger.info("Miyagi_Filter", "intercityFilterClickCallback-info\uff1a" + info)
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.IntercityFilterBarClick(info))
        }
        getIntercityFilterView()?.initView()
        getIntercityFilterView()?.setFilterSortClickCallback { info ->
            if (!isLogin()) {
                onNotLoggedIn()
                return@setFilterSortClickCallback
            }
            Logger.info("Miyagi_Filter", "Intercity-filterSortClickCallback-info\uff1a" + info)
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.IntercityFilterSortClick(info))
        }
        getIntercityFilterView()?.setRangeChangeCallback { selectStartTime, selectEndTime ->
            mFilterViewModel.submitAction(
                HitchDriverHomeUIAction.RefreshFilterTimeRange(selectStartTime, selectEndTime, 2)
            )
        }
        getIntercityFilterView()?.setFilterCityCountyClickCallback { info ->
            Logger.info("Miyagi_Filter", "Intercity-filterCityCountyClickCallback-info\uff1a" + info)
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.IntercityFilterCityCountyClick(info))
        }
        getIntercityFilterView()?.setFilterInterCityClickCallback { _, info ->
            Logger.info("Miyagi_Filter", "Intercity-filterCityCountyClickCallback-info\uff1a" + info)
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.IntercityFilterCityClick(info))
        }
        getIntercityFilterView()?.setMaskViewClick {
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.IntercityFilterMaskClick)
        }
        getIntercityFilterView()?.setFilterAllClickCallback { info ->
            Logger.info("Miyagi_Filter", "Intercity-filterAllClickCallback-info\uff1a" + info)
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.IntercityFilterFineScreenClick(info))
        }
        getIntercityFilterView()?.setResetClickCallBack { index ->
            Logger.info("Miyagi_Filter", "hcCityFilterContent-resetClickCallBack-info\uff1a" + index)
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.FilterResetClick(index, 2))
        }
        getIntercityFilterView()?.setConfirmClickCallBack { index ->
            Logger.info("Miyagi_Filter", "hcCityFilterContent-confirmClickCallBack-info\uff1a" + index)
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.FilterConfirmClick(index, 2))
        }
        // Submitted once the fragment resumes, after every callback above is in place, so the
        // resulting state reaches views that are already wired.
        lifecycleScope.launchWhenResumed {
            mFilterViewModel.submitAction(HitchDriverHomeUIAction.InitFilterBar)
        }
    }

    /**
     * Each single event is handled once. Panel show and hide run in coroutines on lifecycleScope.
     * MatchDataByFilter makes the presenter request match data with true.
     */
    fun initUISingleEvent() {
        observeSingleEvent(mFilterViewModel) { it ->
            when (it) {
                is HitchDriverHomeUISingleEvent.ShowIntercityFilterContent -> {
                    // Pull-to-refresh is locked on the scroll view before the panel animates open.
                    scrollAndRun {
                        getIntercityFilterView()?.showWithAni(
                            it.selectedId,
                            it.selectedType
                        )
                    }
                }

                is HitchDriverHomeUISingleEvent.HideIntercityFilterContent -> {
                    // Waits until the fragment is resumed before animating the panel closed.
                    lifecycleScope.launchWhenResumed {
                        getIntercityFilterView()?.hideWithAni()
                    }
                }

                HitchDriverHomeUISingleEvent.HideFilterContent -> {
                    lifecycleScope.launchWhenResumed {
                        getIntercityFilterView()?.hideWithAni()
                    }
                }

                is HitchDriverHomeUISingleEvent.ShowToast -> {
                    toast(it.msg)
                }

                is HitchDriverHomeUISingleEvent.ShowToastByPlugInCode -> {
                    PlugInUtil.showToast(
                        context,
                        it.errorCode
                    )
                }

                is HitchDriverHomeUISingleEvent.MatchDataByFilter -> {
                    presenter.requestMatchData(true)
                }
            }
        }
    }

    /**
     * Locks pull-to-refresh first, then runs the action in a coroutine on lifecycleScope, which is
     * cancelled if the lifecycle is destroyed first.
     */
    private fun scrollAndRun(action: () -> Unit) {
        getScrollView()?.scroll2LockPullRefresh()
        lifecycleScope.launch {
            action()
        }
    }

    /**
     * Requires the layout to contain the intercity filter view. Its four recycler views are
     * registered as nested scroll children through non-null assertions, so a missing filter view
     * throws here.
     */
    fun initView(view: View) {
        getRefreshHeader()?.findViewById<TextView>(R.id.tvTextStatusView)?.setTextColor(Color.BLACK)
        getRefreshHeader()?.findViewById<ImageView>(R.id.ivPullArrow)
            ?.setImageResource(R.drawable.hitch_ic_smart_refresh_arrow)
        getScrollView()?.apply {
            addSubScrollView(getIntercityFilterView()!!.getFilterSortRecyclerView())
            addSubScrollView(getIntercityFilterView()!!.getFilterAllRecyclerView())
            addSubScrollView(getIntercityFilterView()!!.getFilterCityCountyRecyclerView())
            addSubScrollView(getIntercityFilterView()!!.getFilterInterCityRecyclerView())
        }
        getRecyclerView()?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = orderAdapter
            addItemDecoration(HitchDriverHomePageMatchListDecoration(context))
        }
        // On the first layout change while an activity is attached, the list, empty and loading
        // layouts take the scroll view's height. A height of 0 is used if the scroll view is
        // missing. The callback is then cleared, so this sizing runs only once.
        getScrollView()?.setOnLayoutChangeCallback {
            try {
                if (activity != null) {
                    getRecyclerView()?.layoutParams?.height = getScrollView()?.height ?: 0
                    getEmptyLayout()?.layoutParams?.height = getScrollView()?.height ?: 0
                    getLoadingLayout()?.layoutParams?.height = getScrollView()?.height ?: 0

                    getRecyclerView()?.requestLayout()
                    getEmptyLayout()?.requestLayout()
                    getLoadingLayout()?.requestLayout()
                    getScrollView()?.clearOnLayoutChangeCallback()
                }

            } catch (e: Exception) {
            }
        }
        // The pull animation is finished right after the presenter is asked to refresh, without
        // waiting for the data. Results arrive later through showMatchOrders, showNoOrderView or
        // onServerError.
        getRefreshLayout()?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshPresenter()
                refreshLayout.finishRefresh()
            }
        })
    }

    fun getRefreshLayout(): HitchSmartRefreshLayout? =
        view?.findViewById(R.id.driveRefreshLayoutTotal)

    fun getRecyclerView(): CargoRecyclerView? = view?.findViewById(R.id.rvMatchOrders)

    /**
     * Outside clicks become an OtherClick action on the filter view model.
     */
    override fun onOtherClick() {
        submitOtherClick()
    }

    private fun submitOtherClick() {
        mFilterViewModel.submitAction(HitchDriverHomeUIAction.OtherClick)
    }

    fun getRefreshButton(): ImageButton? = view?.findViewById(R.id.btnRefresh)

    fun getEmptyLayout(): LinearLayout? = view?.findViewById(R.id.llEmptyView)

    fun getEmptyImageView(): ImageView? = view?.findViewById(R.id.imgEmpty)

    fun getEmptyTextView(): TextView? = view?.findViewById(R.id.tvEmpty)

    fun getRefreshHeader(): HitchSmartRefreshHeader? =
        view?.findViewById(R.id.refreshHeaderNew)

    fun getBackTopButton(): ImageButton? = view?.findViewById(R.id.btnBackTop)

    fun getScrollView(): CargoHomeScrollView? = view?.findViewById(R.id.driver_new_scroll)

    fun getFilterBarView(): HitchDriverFilterBarView? =
        view?.findViewById(R.id.hcFilterBar)

    fun getFilterRefreshLayout(): FrameLayout? = view?.findViewById(R.id.filterRefreshLayout)

    fun getIntercityFilterView(): CargoDriverFilterIntercityContentView? =
        view?.findViewById(R.id.hcIntercityFilterContent)

    fun getSecurityRelativeLayout() = view?.findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)

    fun getLoadingLayout(): LinearLayout? = view?.findViewById(R.id.llLoading)

    fun getPromoCardView(): MagicBoxLayout? = view?.findViewById(R.id.mblPromoCard)

    /**
     * Marks the page-load start here and the finish at the first resume. The mobile-change
     * receiver stays registered until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this)
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@CargoDriverAuthSuccessFragment)
        }
        // A phone number change clears the presenter's phone verification task.
        changeMobileReceiver.setOnMobileChangeListener {
            presenter.setPhoneVerificationTask(null)
        }
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(changeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
        }
        // Baseline code that onFragmentShow compares against to notice a permission change.
        context?.let {
            locationPermissionCode = DriverLocalPermissionDelegate.getCurrentLocationPermissionCode(it)
        }
    }

    /**
     * Undoes onCreate's registration, detaches the location listener and drops every message
     * queued on handler.
     */
    override fun onDestroy() {
        super.onDestroy()
        changeMobileReceiver.setOnMobileChangeListener(null)
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(changeMobileReceiver)
        }
        LocationManager.getInstance().removeLocationChangedListener(locationListener)
        handler.removeCallbacksAndMessages(null)
    }

    private fun onNotLoggedIn() {

    }

    /**
     * Only RESULT_OK for request 201, the code used by gotoOrderDetail, with an error_type of 1
     * reloads orders. Any other request code, result or error type is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            201 -> {
                data?.let {
                    val errorType = it.getIntExtraOrDefault("error_type", -1)
                    if (errorType == 1) {
                        showLoading()
                        // The page size is (getIndex() - 1) * 10, replaced by 10 when it exceeds
                        // the configured maximum (20 if no config) or is not positive. Example:
                        // getIndex() 4 gives 30, which is over 20, so 10 is used. getIndex() 2
                        // gives 10, which is kept. getIndex() 1 gives 0, which falls back to 10.
                        context?.let { ctx ->
                            val readyRequestSize = (presenter.getIndex() - 1) * 10

                            val maxSize = MainConfigMgr.getMainConfig(ctx)?.pickOrderListMaxSize ?: 20
                            val newSize = if (readyRequestSize > maxSize) {
                                10
                            } else {
                                (presenter.getIndex() - 1) * 10
                            }
                            val pageSize = if (newSize <= 0) 10 else newSize

                            presenter.requestMatchOrders(
                                pageSize = pageSize,
                                requestType = 2,
                                auditType = getSelectedAuditType()
                            )
                        }
                    }

                }
            }

        }
    }

    /**
     * The work is launched on lifecycleScope, which runs on the main thread and is cancelled when
     * the fragment is destroyed.
     */
    override fun hideMatchLoading() {
        lifecycleScope.launch {
            hideLoading()
            getLoadingLayout()?.gone()
        }
    }

    override fun showMatchLoading() {
        if (isPageHidden) {
            isPageHidden = false
        } else {
            showLoading()
        }

        // The loading layout replaces the list only when nothing is shown yet, meaning no empty
        // view and no rows. With rows present, the old list stays visible while loading.
        if (getEmptyLayout()?.isVisible() != true && orderAdapter.data.isEmpty()) {
            getLoadingLayout()?.visible()
            getFilterRefreshLayout()?.gone()
        }
    }

    /**
     * A load-more page appends only entities not already in the adapter, compared by equality. For
     * example, existing [A, B] plus a page [B, C] adds just C. A fresh result replaces all rows,
     * clears hidden positions, scrolls to the top and removes header views. In both cases the
     * presenter then receives the adapter's whole list.
     */
    override fun showMatchOrders(
        dataList: MutableList<HitchMatchDriverEntity>,
        isLoadMore: Boolean,
        recommendIndex: Int
    ) {
        if (isLoadMore) {
            val loadMoreList = dataList.filter { !orderAdapter.data.contains(it) }
            orderAdapter.addData(loadMoreList)
            orderAdapter.loadMoreComplete()
        } else {
            getEmptyLayout()?.gone()
            getFilterRefreshLayout()?.visible()
            hideItemPositions.clear()
            orderAdapter.setNewData(dataList)
            getScrollView()?.scroll2Top()
            getScrollView()?.resetAttachScrollViewY()
            updateRecommendHeader(recommendIndex)
        }
        presenter.updateOrderList(orderAdapter.data)
    }

    private fun updateRecommendHeader(recommendIndex: Int) {
        orderAdapter.removeAllHeaderView()
    }

    /**
     * Shows the no-order empty state. The refresh and back-to-top buttons appear only if the
     * filter panel is not open.
     */
    override fun showNoOrderView() {
        getFilterRefreshLayout()?.gone()
        getEmptyImageView()?.setImageResource(R.drawable.hitch_icon_no_order_bg)
        getEmptyTextView()?.text = getString(R.string.hitch_driver_no_destination_order_v2)
        getEmptyLayout()?.visible()
        showBottomViewIfTop()
    }

    /**
     * Waits until the fragment is resumed. A non-empty message is both toasted and shown in the
     * empty view; an empty message shows the default failure text instead.
     */
    override fun onServerError(errorMsg: String) {
        lifecycleScope.launchWhenResumed {
            getFilterRefreshLayout()?.gone()
            getEmptyImageView()?.setImageResource(R.drawable.hitch_icon_driver_main_match_load_order_failed_bg)
            if (errorMsg.isNotEmpty()) {
                toast(errorMsg)
                getEmptyTextView()?.text = errorMsg
            } else {
                getEmptyTextView()?.text =
                    getString(R.string.hitch_match_drivers_orders_failed)
            }
            getEmptyLayout()?.visible()

            showBottomViewIfTop()
        }
    }

    override fun getFastOrderJourneyIds(): List<String> {
        return getJourneyIds(1)
    }

    /**
     * Returns the journeyIds of rows whose orderInfo has the given orderType, skipping rows
     * without orderInfo or journeyId. getFreeOrderJourneyIds passes 0 and getFastOrderJourneyIds
     * passes 1.
     */
    fun getJourneyIds(orderType: Int): List<String> {
        val data = orderAdapter.data

        return data.filter {
            it.orderInfo?.let { info -> info.orderType == orderType } ?: false
        }.mapNotNull { it.orderInfo?.journeyId }
    }

    override fun onResume() {
        super.onResume()
        isPageResumed = true
        // Redraws all rows each time the fragment resumes.
        orderAdapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        isPageResumed = false
    }

    /**
     * When isLocationDeny is set, only the location listener is added. Everything after that is
     * skipped, including super.onFragmentShow.
     */
    override fun onFragmentShow() {
        LocationManager.getInstance().addLocationChangedListener(locationListener)
        if (isLocationDeny) {
            return
        }
        hideBottomView()
        super.onFragmentShow()
        context?.let {
            HitchUbt.trackPageHash(HitchPageEvent("hbird_seek_list"), HashMap())
            if (isFirstShow) {
                isFirstShow = false
                checkLocalPermission()
            }
        }
        loadPromoCard()
        val userGuid = DBAccessor.getInstance().getUserDBAccessor().userGuid ?: ""
        // True when logged in with a recorded non-empty guid that differs from the current one. In
        // that case, or when logged out, the list scrolls up and the presenter's data is reset.
        // Example: a stored guid of a with a current guid of b resets; no recorded guid never
        // resets.
        val isSameUser =
            isLogin() && this.userGuid.isNotEmpty() && this.userGuid != userGuid
        if (!isLogin() || isSameUser) {
            getScrollView()?.scroll2Top()
            submitOtherClick()
            presenter.resetData()
        }
        // Submitted on every show, so a show that resets submits OtherClick twice.
        submitOtherClick()
        this.userGuid = userGuid
        selectedJourneyId = ""
        // Fetches the audit status asynchronously. Its result decides through needRefresh whether
        // the list is refreshed.
        requestDriverAuthStatus()
        // When the permission code differs from the stored one and location is now granted, the
        // new code is stored and location is started, refreshing data on success. If permission is
        // still missing, the stored code stays, so the check repeats on the next show.
        context?.let {
            val newPermissionCode = DriverLocalPermissionDelegate.getCurrentLocationPermissionCode(it)
            if (newPermissionCode != locationPermissionCode) {
                if (DriverLocalPermissionDelegate.hasLocationPermission(it)) {
                    locationPermissionCode = newPermissionCode
                    LocationManager.getInstance().startLocation(
                        it,
                        object : LocationListener {
                            override fun onLocationSuccess(location: AMapLocation?) {
                                presenter.refreshData()
                            }

                            override fun onLocationFail(errorCode: Int, msg: String?) {
                            }
                        })
                }
            }
        }
    }

    /**
     * Does nothing while logged out. Each call cancels the previous load, and the new load waits
     * until the fragment is resumed.
     */
    private fun loadPromoCard() {
        if (!isLogin()) {
            return
        }
        promoCardJob?.cancel()
        promoCardJob = lifecycleScope.launchWhenResumed {
            try {
                val response = CargoDriverRepo.queryDriverPromoProperty()
                val data = response.data
                if (response.isSuccess && data != null) {
                    // The card is hidden only when there is neither a DSL URL nor DSL data. A
                    // failed response or a caught exception leaves its visibility unchanged.
                    if (data.dslUrl.isNullOrEmpty() && data.dslData == null) {
                        getPromoCardView()?.visibility = View.GONE
                    } else {
                        loadDslData(getPromoCardView(), data.dslUrl, data.dslData)
                    }
                }
            } catch (e: Exception) {
                Logger.error("CargoDriverAuthSuccessFragment", "loadPromoCard error: " + e.message)
            }
        }
    }

    private fun requestDriverAuthStatus() {
        // Runs on the base class's coroutine scope. While logged out it only clears driverAudit. A
        // failed or empty response keeps the previous audit.
        coroutine.launch {
            if (!isLogin()) {
                driverAudit = null
                return@launch
            }
            val resp = CargoDriverRepo.queryDriverAudit()
            if (resp.isSuccess && resp.data != null) {
                setDriverAuditAndRefresh(resp.data)
            }
        }
    }

    private fun refreshPresenter() {
        presenter.refreshData()
    }

    private fun checkLocalPermission() {
        DriverLocalPermissionDelegate(context) {
        }.checkDriverLocationPermission(
            "enterHitchHome",
            HashMap()
        )
    }

    /**
     * Hides the refresh and back-to-top buttons if they are visible.
     */
    private fun hideBottomView() {
        Logger.info("Miyagi_Filter", "hideBottomView")
        getRefreshButton()?.let {
            if (it.isVisible()) {
                it.gone()
            }
        }
        getBackTopButton()?.let {
            if (it.isVisible()) {
                it.gone()
            }
        }

    }

    /**
     * Shows both buttons only when the intercity filter view exists and is not currently shown;
     * otherwise nothing changes.
     */
    private fun showBottomViewIfTop() {
        val filterView = getIntercityFilterView()
        if (filterView != null && !filterView.hasShow()) {
            Logger.info("Miyagi_Filter", "showBottomViewWhenTop")
            getRefreshButton()?.visible()
            getBackTopButton()?.visible()
        }
    }

    private fun onScrollTop(isTop: Boolean) {
        if (isTop) {
            hideBottomView()
        } else {
            showBottomViewIfTop()
        }
    }

    override fun getSelectedAuditType(): Int {
        return driverAudit?.defaultSelectedAuditType ?: -1
    }

    /**
     * Refreshes unless an item click cleared needRefresh. In that case this call sets the flag
     * back to true, so only one response skips the refresh.
     */
    private fun setDriverAuditAndRefresh(driverAudit: DriverAudit?) {
        this.driverAudit = driverAudit
        if (needRefresh) {
            refreshPresenter()
        } else {
            needRefresh = true
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    fun initListener() {
        // Registers the location listener when the view is set up. onFragmentShow adds the same
        // instance again.
        LocationManager.getInstance().addLocationChangedListener(locationListener)
        // Offsets up to 500 count as top. For example, 300 hides the buttons, while 600 shows them
        // if the filter panel is closed.
        getScrollView()?.setOnAttachRecyclerViewScrollCallback { scrollY ->
            onScrollTop(scrollY <= 500)
        }
        // Logged-out clicks go to onNotLoggedIn. Item types 1 and 8 open the order through the
        // presenter, but only when getOrderInfo returns info. Type 12 only clears needRefresh, and
        // type 20 opens the banner's web URL when one is present. Each of these paths clears
        // needRefresh, so the next audit response skips one refresh.
        orderAdapter.setOnItemClickCallback { item, position ->
            if (!isLogin()) {
                onNotLoggedIn()
                return@setOnItemClickCallback
            }
            item?.let {
                when (it.type) {
                    1, 8 -> {
                        val info = orderAdapter.getOrderInfo(position)
                        info ?: return@let
                        needRefresh = false
                        selectedJourneyId = info.journeyId
                        presenter.onOrderItemClick(
                            driverMatchOrderInfo = info,
                            position = position,
                            orderListSize = orderAdapter.getOrderList().size
                        )
                    }

                    12 -> {
                        needRefresh = false
                    }

                    20 -> {
                        val webUrl = it.imageBanner?.url
                        if (webUrl != null) {
                            activity?.let { context ->
                                needRefresh = false
                                HitchWebStarter.start(context, webUrl)
                            }
                        }
                    }
                }
            }
        }

        // Avatar and auth clicks are throttled to one per 1000 ms. getOrNull and the safe cast
        // keep an out-of-range position or another item type from throwing.
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position >= 0 && position <= adapter.data.size && adapter.data.isNotEmpty()) {
                when (view.id) {
                    R.id.ivAvatar -> throttleAction(1000L) {
                        (adapter.data.getOrNull(position) as? HitchMatchDriverEntity)?.orderInfo?.let {
                            presenter.onAvatarClick(it)
                        }
                    }

                    R.id.btnAuth -> throttleAction(1000L) {
                        (adapter.data.getOrNull(position) as? HitchMatchDriverEntity)?.orderInfo?.let {
                            presenter.onAuthClick(it)
                        }
                    }
                }
            }
        }

        // Load-more asks the presenter for the next page with the current audit type. The
        // adapter's loading state ends in showMatchOrders or onLoadMoreEnd.
        orderAdapter.setOnLoadMoreListener({
            presenter.requestMatchOrders(
                isLoadMoreRequest = true,
                auditType = getSelectedAuditType()
            )
        }, getRecyclerView())
        orderAdapter.setOnItemExposeCallback { position, item ->
            presenter.onItemExposed(position, item)
        }

        getRefreshButton()?.let {
            // The refresh button is marked not important for accessibility.
            ViewCompat.setImportantForAccessibility(it, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }
        // Consumes touches whose tool type is unknown.
        getRefreshButton()?.setOnTouchListener { _, event ->
            (event?.pointerCount ?: 0) > 0 && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN
        }
        getRefreshButton()?.setOnClickListener {
            if (!isLogin()) {
                onNotLoggedIn()
                return@setOnClickListener
            }
            // Flags the request, then asks the presenter for match data with true.
            refreshRequested = true
            presenter.requestMatchData(true)
        }
        getBackTopButton()?.setOnClickListener {
            if (!isLogin()) {
                onNotLoggedIn()
                return@setOnClickListener
            }
            // Scrolls the list to the top and closes any open filter content via OtherClick.
            getScrollView()?.scroll2Top()
            submitOtherClick()
        }
        // Throws if the layout lacks the order recycler view.
        getScrollView()?.setAttachRecycleView(getRecyclerView()!!)
    }

    override fun getFreeOrderJourneyIds(): List<String> {
        return getJourneyIds(0)
    }


    /**
     * onActivityResult checks for request code 201 to decide whether to reload orders.
     */
    override fun gotoOrderDetail(matchInfo: MatchDriverInfo) {
        HitchOrderDetailDriverActivity.startForResult(
            context = this,
            matchInfo = matchInfo,
            requestCode = 201
        )
    }

    override fun onLoadMoreEnd(gone: Boolean) {
        orderAdapter.loadMoreEnd(gone)
    }

    private fun loadDslData(
        mblView: MagicBoxLayout?,
        dslUrl: String?,
        dslData: HashMap<String, Any>?
    ) {
        // Without a view nothing happens. Otherwise the card is shown when loading ends without an
        // error and hidden when an error is reported.
        mblView ?: return
        mblView.loadByUrl(dslUrl, dslData, null, { _, err ->
            if (err == null) {
                mblView.visible()
            } else {
                mblView.gone()
            }
        }, null)
    }

    /**
     * Inserts each banner at its own index when that index lies between 0 and the current row
     * count, unless the row already there has item type 12. Example: with 5 rows, index 5 appends
     * and index 6 is skipped. Each insertion shifts later rows, so every index is checked against
     * the list as already changed by earlier banners.
     */
    override fun insertBanners(bannerList: List<HitchMatchDriverEntity>) {
        bannerList.forEach {
            val matchBannerEntity = it.bannerEntity
            if (matchBannerEntity != null && matchBannerEntity.index >= 0 && matchBannerEntity.index <= orderAdapter.data.size
            ) {
                if (orderAdapter.data.getOrNull(matchBannerEntity.index)?.itemType != 12) {
                    orderAdapter.addData(matchBannerEntity.index, it)
                }
            }

        }
    }

    /**
     * Marks the page hidden for showMatchLoading and stops location updates until the next show.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        isPageHidden = true
        LocationManager.getInstance().removeLocationChangedListener(locationListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any dialog still held, so it does not outlive the view.
        dynamicDialog?.dismiss()
        dynamicDialog = null
    }

    companion object
}

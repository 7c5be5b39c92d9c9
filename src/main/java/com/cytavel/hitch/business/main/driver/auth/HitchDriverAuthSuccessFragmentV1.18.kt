package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.LocationSource
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverOrderInProgressView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var driverAudit: DriverAudit? = null

    //页面来源
    private var entranceType: Int? = null

    private var auditStatus: Int? = null
    private var authSuccessShown = false

    //当前tab 0附近 1跨城
    private var selectedTab = 0
    private var sortIndex = 0
    private var filterLoaded = false

    private var destinationSet = false
    private var acrossDestinationSet = false

    private var hasAreaFilter = false

    private var hasAcrossFilter = false
    private var areaSelected = false

    private val presenter by lazy {
        HitchDriverSuccessPresenterImplV1(this)
    }

    private var firstFetchOrderList = true

    private val presenterDriverDiscover by lazy {
        HitchDriverSuccessDiscoverPresenterImplV1(this)
    }

    private val viewModel by lazy {
        HitchDriverAuthSuccessViewModel()
    }

    private var launchedWhenResume = false

    private var hasPendingRefresh = false

    private var lastScrollIndex = 0

    //为true时跳过下一次加载动画
    private var skipNextLoading = false

    private var filterAnimating = false

    private var initFragmentSelected: Boolean = false

    private var quickFilterList: ArrayList<QuickFilterInfo>? = null

    private var driverContainerView: View? = null

    private var switchHeaderView: HitchNewSwitchHeaderView? = null

    private val driverHomeFilterGray by lazy {
        HitchDriverHomeFilterGray()
    }

    private var allDestinationText: String? = null
    private var cityNameText: String? = null
    private var destinationName: String? = null
    private var acrossDestinationText: String? = null

    private var announceVisible = false

    private val advertDialogChain by lazy {
        AdvertDialogChain()
    }

    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null

    private var changeMobileReceiver: ChangeMobileReceiver? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the key is missing or holds another type, driverAudit is null and showDriverAudit
        // receives null.
        driverAudit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit

        //页面来源
        entranceType = arguments?.getInt("key_eco_driver_entrance_data")

        auditStatus = arguments?.getInt("key_eco_driver_auth_status_data")

        // When arguments exist, getInt returns 0 for a missing key. So the fallback of 1 applies
        // only when arguments is null, not when the key is absent.
        preload(entranceType ?: 1)

        HitchV1DriverFilterUbtHelper.initPageEntry(pageSourceCode())

        setPresenter(presenter)
        setupViews(view)
        initListener()
        reportDriverPageSource()
        initDefaults()
        loadMarketingAds()
        loadDiscoverAd()
        loadDriverFloatAd()

        loadTaskCenter()

        showDriverAudit(driverAudit)
        this.advertDialogChain.start()
        showRedPacketDialog()
        getView()?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.apply {

            setIOrderInProgressClickLister(object : HitchDriverOrderInProgressView.IOrderInProgressClickLister {
                override fun onBlameOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                    payBlameFee(info.passengerJourneyGuid)
                }

                override fun onCallPhone(info: PaxOrder, view: HMUIItineraryCardView) {
                    // launchWhenResumed suspends while the fragment is not resumed. A click that
                    // arrives then is handled only after the next resume.
                    lifecycleScope.launchWhenResumed {
                        onCallPhoneAction(info, this@HitchDriverAuthSuccessFragmentV1)
                    }
                }

                override fun onDriverOrderClick(
                    info: HitchDriverOrderInProgressInfo,
                    view: HMUIItineraryCardView
                ) {
                    // If the fragment is detached, nothing happens, and that includes the click
                    // tracking.
                    activity?.let {
                        val ubt = HitchUbt
                        ubt.trackClick(
                            HitchClickUbtLogValues.CLICK_HITCH_DRIV_CREATE_JOURNEY_PENDING,
                            "user_new_id" to (DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""),
                            "city_type" to if (info.startPosition.cityCode == info.endPosition.cityCode) "1" else "2",
                            "recommend_order" to if (info.reCommendPaxOrder == null) "0" else "1",
                        )

                        HitchMatchDriverActivity.startPooling(
                            it,
                            info.driverJourneyGuid,
                            from = if (this@HitchDriverAuthSuccessFragmentV1.getChannelType() == 6) "1" else "2",
                            isFromDriverHomeInprogressJourney = true
                        )
                        // The click is recorded in the view model after the pooling screen has
                        // been started.
                        orderInProgressVM.onJourneyClicked(info.driverJourneyGuid)
                    }
                }

                override fun onPaxOrderClick(
                    info: PaxOrder,
                    view: HMUIItineraryCardView,
                    hasPackageExpressOrder: Boolean
                ) {
                    lifecycleScope.launchWhenResumed {
                        onPaxOrderAction(this@HitchDriverAuthSuccessFragmentV1, info, hasPackageExpressOrder)
                    }
                }

                override fun onRecommendPaxOrderClick(
                    info: HitchDriverOrderInProgressInfo,
                    view: HMUIItineraryCardView
                ) {
                    // A recommend click with no recommended order attached is ignored.
                    info.reCommendPaxOrder?.let {
                        lifecycleScope.launchWhenResumed {
                            onRecommendAction(it, this@HitchDriverAuthSuccessFragmentV1, info, view)
                        }
                    }
                }

            })
        }

        orderInProgressVM.getListData().observe(this, Observer { info ->
            view?.findViewById<HitchMarqueeTipBar>(R.id.marqueeTipBar)?.let { bar ->
                if (info.isEmpty()) {
                    bar.visibility = View.GONE
                    bar.cancelTurning()
                } else {
                    bar.visibility = View.VISIBLE
                    bar.startTurning(info)
                }
            }
        })
        // An empty list only hides the card. setDataList is called only with a non-empty list.
        orderInProgressVM.getOrderData().observe(this, Observer { info ->
            if (info.isEmpty()) {
                getView()?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.visibility =
                    View.GONE

            } else {
                getView()?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.let {
                    it.visibility = View.VISIBLE
                    it.setDataList(info)
                }
            }
        })

        // The A/B lookup and the touch listener are only set up once the fragment reaches resumed.
        // Until then no listener is installed and touchCheckEnabled keeps its earlier value.
        lifecycleScope.launchWhenResumed {
            val testResult = HitchABTestManager2.getAbTestResult("202208111342216814", "202208111342365431")
            // TextUtils.equals is null-safe. If versionID is missing or is any other version, the
            // check stays off.
            touchCheckEnabled = TextUtils.equals(testResult.versionID, "202208111342365947")
            getView()?.findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)?.setMOnTouchListener() { _, ev ->
                //开启校验时拦截工具类型未知的触摸事件,否则在抬起或取消时上报触摸坐标
                if (touchCheckEnabled && (ev?.pointerCount ?: 0) > 0 && ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    true
                } else {
                    if (ev != null && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL)) {
                        presenter.recordTouchPosition(ev.x, ev.y)
                    }
                    false
                }
            }
        }
    }

    /**
     * This resets filter state for both tabs together. The destination label then depends on the
     * current tab: tab 0 shows the "all" text, tab 1 shows destinationName, and any other value
     * shows an empty string.
     */
    override fun setDestinationAll() {
        allDestinationText = getString(R.string.hitch_match_discover_all)
        destinationName = if (presenter.useAllCityTitle()) {
            getString(R.string.hitch_order_filter_all_city_title)
        } else {
            getString(R.string.hitch_match_discover_all)
        }
        cityNameText = getString(R.string.hitch_match_sort_default)
        acrossDestinationText = getString(R.string.hitch_match_sort_default)
        destinationSet = false
        acrossDestinationSet = false
        hasAreaFilter = false
        hasAcrossFilter = false
        areaSelected = false

        // The callback is a no-op, so the quick filters are cleared without triggering a new
        // selection action.
        getView()?.findViewById<QuickFilterListView>(R.id.llQuickFilter)?.changeToUnselected { _, _, _ -> }
        getView()?.findViewById<QuickFilterListView>(R.id.llQuickFilterCross)?.changeToUnselected { _, _, _ -> }

        getView()?.findViewById<TextView>(R.id.tvDestination)?.text = when(selectedTab){
            0 -> allDestinationText
            1 -> destinationName
            else -> ""
        }
        getView()?.findViewById<TextView>(R.id.tvSort)?.text = getString(R.string.hitch_match_sort_default)

        getView()?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)

        getView()?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.reset()
        getView()?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)?.reset()
        getView()?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)?.reset()
        getView()?.findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)?.reset()
        hideAllFilterViews()
    }

    override fun showLoadingState() {
        // This is a one-shot flag that only suppresses the loading animation. It is cleared here,
        // and the placeholder check below still runs.
        if (skipNextLoading) {
            skipNextLoading = false
        } else {
            showLoading()
        }
        getView()?.findViewById<View>(R.id.llEmptyView)?.let {
            if (!it.isVisible()) {
                // The loading placeholder replaces the list only when there is nothing to show: no
                // empty view, no new-user guide and no adapter data. Otherwise the current list
                // stays on screen while it refreshes.
                if (!getView()?.findViewById<View>(R.id.newUserGuide)?.isVisible()!! && orderAdapter.data.isEmpty()) {
                    getView()?.findViewById<View>(R.id.llLoading)?.show()
                    getView()?.findViewById<View>(R.id.filterRefreshLayout)?.hide()
                }
            }
        }
    }

    override fun finishLoadMore() {
        orderAdapter.loadMoreEnd()
    }

    override fun hideMatchLoading() {
        // Running this inside lifecycleScope puts the UI work on the main thread, and it is
        // dropped once the lifecycle is destroyed.
        lifecycleScope.launch {
            hideLoading()
            getView()?.findViewById<LinearLayout>(R.id.llLoading)?.let { it.hide() }
        }
    }

    /**
     * Entries whose orderEntity or journeyId is null are skipped. The result keeps adapter order
     * but can be shorter than the adapter data, e.g. 5 rows with 2 null ids give 3 ids.
     */
    override fun getJourneyIds(): List<String> {
        return if (orderAdapter.data.isEmpty()) {
            emptyList()
        } else {
            val arrayList = mutableListOf<String>()
            orderAdapter.data.forEach {
                val info = it.orderEntity
                info?.journeyId?.let { it1 ->
                    arrayList.add(it1)
                }
            }
            arrayList
        }
    }

    override fun resetHeaderSelection() {
        // Both header switches go back to their first entry together, so they stay consistent with
        // each other.
        switchHeaderView?.setDefaultSelected(0)
        getView()?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(0)

    }

    override fun showEmptyState() {
        getView()?.findViewById<View>(R.id.tvSort)?.show()
        getView()?.findViewById<View>(R.id.newUserGuide)?.hide()
        trackExposeWhenVisible()
    }

    /**
     * The passenger filter is enabled exactly when intercity is enabled.
     */
    override fun isPaxFilterEnabled(): Boolean {
        return isIntercityEnabled()
    }

    override fun isAuthSuccessShown(): Boolean {
        return authSuccessShown
    }


    override fun getStableId(): Int {
        return hashCode()
    }
}

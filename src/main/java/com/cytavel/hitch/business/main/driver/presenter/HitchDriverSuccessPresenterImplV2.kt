package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridRequest
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchDriverTabConfigInfo
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.library.lego.helper.grid.helper.CornerMarkManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import androidx.lifecycle.Observer
import com.cytavel.hitch.event.HitchDriverPublishAddressEvent
import com.cytavel.servicepoi.model.POISelectResult
import org.greenrobot.eventbus.EventBus
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchImageBanner
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.model.platform.PlatformBffRequest
import com.cytavel.hitch.business.model.repo.PlatformRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.library.lego.getInitializer
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.drivervip.IHLPHDriverVip
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.model.model.entity.toHitchRouteAddress
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.main.driver.HitchDriverGuideLoginManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.entity.OneKeyPublishCardData
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.utils.ABSnapshotHolder
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.v2.manager.HitchDriverRecentFilterCacheManager
import com.cytavel.hitch.business.main.driver.v2.manager.OneKeyPublishCardFatigueManager
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIParams
import org.joda.time.DateTime
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchCommonRouteTechTracker
import com.cytavel.hitch.business.model.match.model.api.RequestType4Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitchplatform.utils.PlugInUtil
import kotlinx.coroutines.CancellationException
import com.cytavel.hitch.business.main.driver.v2.util.HitchRouteTabUtil
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.io.Serializable
import android.location.Location
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditingDialog
import kotlinx.coroutines.delay
import com.cytavel.hitch.receiver.HitchTcp
import com.cytavel.hlph.biz.tcp.TcpMessageAPI
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import android.text.TextUtils
import com.cytavel.hitch.business.model.match.model.entity.getListCategoryCode
import com.cytavel.hitch.business.model.match.model.entity.getPaxJourneyCardTagUbtParams
import com.cytavel.hitch.business.model.match.model.entity.getV2CardUbtParams
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.startupprotect.utils.isNotNullOrBlank
import android.os.Bundle
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImManager
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.hitch.business.main.driver.v2.ubt.OneKeyPublishCardTracker
import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.business.main.driver.v2.ubt.ContainerUbtHelper
import com.cytavel.hitch.business.model.driver.HitchDriverGetCommonAddress
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.atlas.utils.NotificationUtils.isNotificationEnabled
import com.cytavel.hitch.business.model.repo.HitchCommonRepo

/**
 * Works with three collaborators: view renders everything, vm supplies the in-progress orders and
 * performs the final publish, and filterVm holds the filter type, sort types, start point and the
 * request params that each list request reads when it is built. Most fields below are plain
 * mutable state that click handlers and launched coroutines share without any locking.
 */
@FlowPreview
class HitchDriverSuccessPresenterImplV2(
    context: Context,
    val view: HitchDriverSuccessPresenterNewV2.View,
    private val vm: HitchDriverAuthSuccessOrderInProgressVM,
    private val filterVm: HitchDriverFilterViewModel
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNewV2 {

    companion object {
        /**
         * Flag value that tryGetGeoCoderInfo hands to showStartLocation. Value 2 takes the branch
         * that clears isLocationFailed and shows the geocoded address, with the city name in front
         * when that city differs from startLocationBean's.
         */
        const val STARTROUTE_LOCATION_TAG = 2
    }
    /**
     * Latest recommended-destination request. getRecommendDestinations cancels it before launching
     * a new one, so only the newest response writes recommendedDestinations and routeAddressList.
     */
    private var refreshJob: Job? = null
    /**
     * Common-address request from loadCommonAddress. It is cancelled before each new launch, so an
     * older response cannot replace a newer one on the view.
     */
    private var gridJob: Job? = null
    /**
     * Coroutine that marks the destination guide text as shown and swaps in the regular hint.
     * showDynamicDestinationPlaceholder cancels it on every call, and so does onDestroy, so a
     * cancelled run does not overwrite a newer hint.
     */
    private var clickJob: Job? = null
    /**
     * Route-tab list request. getRouteMatchData cancels the previous job before each launch, so
     * this path has at most one route page in flight.
     */
    private var loadJob: Job? = null
    /**
     * Driver tab config request. loadDriverTabConfigIfNeeded returns early while this job is
     * active, and onDestroy cancels it.
     */
    private var cancelJob: Job? = null
    /**
     * Holds the normal list request launched by getNormalMatchData. Each new request and
     * resetAutoJump cancel it first, so a refresh drops an unfinished page instead of letting it
     * arrive after the new one.
     */
    private var autoPublishJob: Job? = null
    private var pendingCheckDeferred: Deferred<Boolean>? = null
    /**
     * Becomes true once realLoad starts the async phone verification, so later realLoad calls keep
     * the first phoneVerificationTask instead of starting another. It stays false while coroutine
     * is null, which lets a later call try again.
     */
    private var phoneVerifyStarted = false
    private var expressionOptimizeConfig: HitchExpressionOptimizeConfig? = null
    private var driverTabConfigInfo: HitchDriverTabConfigInfo? = null
    /**
     * Cache for loadNoLocationErrorText. It stays null until a fetch returns text, so a failed or
     * empty config lookup is tried again on the next call.
     */
    private var noLocationErrorText: String? = null
    /**
     * Set to true just before the driver tab config is requested. onDriverTabConfigLoaded, its
     * other writer, is passed true on every path, so loadDriverTabConfigIfNeeded sends its request
     * at most once per presenter. isAutoPublishPending reads the same flag.
     */
    private var autoPublishPending = false
    /**
     * True from the moment a click-started normal list request begins until its response arrives.
     * getNormalMatchData checks it together with lastPopupIndex to ignore a second click for the
     * same request type while the first is still loading.
     */
    private var autoJumpStarted = false
    /**
     * Raised by requestOrdersByFilter for filter type 2. The next cross-city response that
     * handleMatchOrderList handles copies its list size into cityPaxCount and lowers the flag, so
     * load-more pages do not overwrite the count.
     */
    private var cityPaxPending = false
    private var isOrderVisible = false
    private var publishState: Int = 0
    private var startTime: Long = 0L
    private var pendingFilterKey: String? = null
    /**
     * Touch position from setTouchPosition: x goes to currentLat and y to currentLng.
     * requestOrdersByFilter passes both as the clickX/clickY strings, and requestList sets them
     * back to 0 right afterwards. A touch is therefore reported with one request only, and without
     * a touch the strings are "0.0".
     */
    private var currentLng: Float = 0f
    private var currentLat: Float = 0f
    private var locationCheckDisabled = false
    /**
     * Raised by requestOrdersByFilter for filter type 1. The next nearby response sets neaPaxCount
     * from its list size and lowers the flag again.
     */
    private var isType2Request = false
    private var isRefreshing = false
    private var matchCount: Int = 0
    /**
     * Number of orders in the first nearby response after a filter request. It is sent as
     * pax_journey_num in trackPaxTabExpose and as nearby_psg_cnt in buildTrackParams.
     */
    private var neaPaxCount: Int = 0
    private var currentPage: Int? = null
    /**
     * Filter request bodies, rebuilt from filterVm on each requestOrdersByFilter call.
     * requestOrders hands them to requestList, and showNormalMatchListViews reads
     * requestType2Param.sceneId to pick the welfare seen-order key.
     */
    private var requestType2Param: RequestType2Param? = null
    private var requestType3Param: RequestType3Param? = null
    /**
     * Driver-side context for the current list, replaced from every handled response.
     * bindMatchOrder writes the tapped order into this same instance before passing it to the
     * view, and the tracking methods read its guid, positions and start time.
     */
    private var matchDriverInfo: MatchDriverInfo? = null
    /**
     * Only ever 0 or 1, written by selectTab. isStatusIdle is true for 0, and initStartTime passes
     * that result to getEarliestStartTime as the in-city flag.
     */
    private var lastLength = 0
    private var isFirstPageLoaded = false
    /**
     * Tab the page currently shows. List requests capture it before they launch and compare it
     * later through isTabChanged; clickTab and initSelectedTab write it.
     */
    private var currentTabIndex: Int = 0
    private var selectedIndex: Int = 0
    private var startAddress: HitchRouteAddress? = null
    /**
     * Created in realLoad while localCityInfo is still null and the context is an
     * AppCompatActivity. isCityChanged decides whether tryGetGeoCoderInfo geocodes the monitored
     * city's coordinates, and isRegister decides which coordinates locateCurrentCity moves to.
     */
    private var cityMonitor: PlatformCityMonitor? = null
    /**
     * Chosen destination, written through setEndAddress and cleared by resetState.
     * clickButtonPublish and autoPublish stop while it is null.
     */
    private var endAddress: HitchRouteAddress? = null
    private var localCityInfo: LocalCityInfo? = null
    /**
     * Current start point, written by showStartLocation alongside startLocationBean2.
     * clickButtonPublish refuses to publish while it is null.
     */
    private var startAddress2: HitchRouteAddress? = null
    /**
     * Holds the chosen start time as an epoch-millis string; setStartTime writes it and resetState
     * clears it. clickButtonPublish and autoPublish treat a value that parses to 0 as no time
     * chosen.
     */
    private var currentCityCode2: String? = null
    /**
     * Recommend source and 1-based rank of the last tapped recommended destination.
     * trackDestinationRecommendClick sets them, setEndAddress clears them, and
     * trackCreateJourneyClick sends them only when they are non-null.
     */
    private var cachedIndex: Int? = null
    private var clickRank: Int? = null
    private var isOrderLoaded = false
    private var isFilterChanged = false
    /**
     * Mirrors every bean passed to showStartLocation, including null for the loading and failure
     * states.
     */
    val routeAddressLiveData = MutableLiveData<HitchRouteAddress?>()
    /**
     * Recommended destinations as last shown, copied from recommendedDestinations by
     * updateRecommendState. Click and exposure tracking count its entries by recommendSource, and
     * getCityTypeTags compares their city codes with the start city.
     */
    private var routeAddressList: List<HitchRouteAddr> = emptyList()
    /**
     * Audit gate for publishing and for address clicks. A value of -1 lets them proceed, and 0, 2
     * and 4 show the matching audit dialog. handlePublishAuditIfNeeded blocks on any value other
     * than -1, with or without a dialog.
     */
    private var auditStatus = -1
    /**
     * Built with 5 * MINUTE_IN_MILLIS (300000 ms) and refreshRecommendStartTime as its action.
     * realLoad starts it through timer, clickTab stops it, and onDestroy releases it.
     */
    private val recommendStartTimeTimer: HitchTimer = HitchTimer(5 * DateUtils.MINUTE_IN_MILLIS, action = {
        refreshRecommendStartTime()
    })
    /**
     * Gate for loadDiscoveryCache. It starts true and is flipped after a fetch that returns data,
     * so once one fetch has succeeded, later calls return before requesting.
     */
    private var isLoginChecked = true
    private var listType: Int = 2
    /**
     * Main config holding the distance limits, earliest-start offsets, forbidden publish hours and
     * the list size cap. It is read synchronously here at construction and read again on the IO
     * dispatcher in realLoad.
     */
    var mainConfigInfo: MainConfigInfo? = MainConfigMgr.getMainConfigInfo(context)
    private val oneKeyPublishCardFatigueManager: OneKeyPublishCardFatigueManager by lazy(LazyThreadSafetyMode.NONE) {
        OneKeyPublishCardFatigueManager.getOrCreate()
    }
    private val poiPageStarter by lazy {
        HitchPoiPageStarterForDriverMatch(context)
    }
    /**
     * realLoad uses it to start the async verification whose Deferred becomes
     * phoneVerificationTask. withPhoneVerification builds a separate instance to interpret the
     * result.
     */
    private val mPhoneVerification: PhoneVerification by lazy {
        PhoneVerification(context)
    }
    /**
     * City and district the current filters belong to. When getCurrentCityCode differs from a
     * non-empty currentCityCode, getNormalMatchData and handleLocationUpdate reset the filters.
     * resetFilterAndLocation and ensureCityCodes write new values.
     */
    private var currentCityCode = ""
    private var currentAdCode = ""
    private val cacheTag = "HitchDriverAuthSuccessFragmentV2"
    /**
     * A value of 1 makes showMarketAnnounces show announcements whatever the switch says, and
     * makes isEligibleForPublish false.
     */
    private var cityMode: Int = -1
    private var autoPublishDone = true
    /**
     * Read from preferences when the presenter is built. isDriverMatched and isEligibleForPublish
     * compare it with 3.
     */
    private var matchState: Int =
        HitchSPConfig.getSpHandle(context)
            .getInt(HitchSPConfig.matchStateKey, 0)
    private var tabType: Int = 2
    private var minCardCount: Int = 1
    /**
     * Next page to ask for on the normal lists. getNormalMatchData sets it to 1 for a fresh
     * request. showNormalMatchListViews increments it after showing a page with orders, or after a
     * first page that holds only a one-click publish card.
     */
    private var index: Int = 1
    private var pageParams: HashMap<String, Any?> = hashMapOf()
    /**
     * Next page for the route list. It is set to 1 on a fresh route request and advanced by
     * showRouteMatchListViews, and getPageSize derives the cross-city page size from it.
     */
    private var nextPageIndex = 1
    private var defaultSortType = 0
    /**
     * True until the first initSelectedTab finishes. loadInitialData registers the long connection
     * only while it is true, and initSelectedTab applies first-pass rules to a cached route tab
     * and to a cached tab 1.
     */
    private var tabInitPending = true
    private var extraParams = hashMapOf<String, Any?>()
    /**
     * Seen orders, one queue per list type, each capped at ten by markOrderHasSee, which evicts
     * the oldest entry and clears its hasSee. A fresh list load clears the queues of the list type
     * being loaded.
     */
    private val inCityOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private val crossCityOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private val routeTabOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    /**
     * Random id made on first use and kept for the presenter's lifetime. clearHasSeeData wipes a
     * stored seen-order list whose first entry carries a different guid.
     */
    private val curGuid: String by lazy { UUID.randomUUID().toString() }
    /**
     * Written by setEntrance. A value of "0" versus anything else picks pageEntry "1" or "2" in
     * tracking, and sourceType 15 or 16 in selectAddress.
     */
    private var businessType: String = "1"
    private var sourceType: String = "6"
    private var pageType: String = "3"
    private var addressRestored = true
    private var isLoginChecked2 = true
    /**
     * Keys of list items already reported as exposed. trackOrderItemExpose adds to it, and fresh
     * normal requests and resetRequestState clear it, so items are reported again after a reload.
     */
    private val mCacheOrderItemExposeMap by lazy { hashSetOf<String>() }
    /**
     * Page size for normal list requests, unless requestOrders is told to take it from config
     * through getPageSize.
     */
    private var pageSize: Int = 10
    private var requestPageIndex: Int = 1
    /**
     * Runs in declaration order, before the properties declared after this block are initialised.
     * initObservers may therefore rely only on constructor parameters, earlier properties and
     * base-class state such as lifecycleOwner.
     */
    init {
        initObservers()
    }
    /**
     * Session id sent with list pages. loadNormalMatchData gives a fresh request, or an empty
     * value, a new uppercase UUID, so load-more pages share the first page's id. A fresh route
     * request always makes a new one.
     */
    private var requestId = ""
    fun getCityTabType(): Int = tabType
    /**
     * Reloads the list from page one. resetRequestState first clears paging, exposure dedupe and
     * the in-flight normal request, then loadOrderList issues the new request. With the
     * multitasking switch on, the in-progress section is cleared with null instead of asking vm to
     * refresh.
     */
    fun refreshAll(loadProcessingOrder: Boolean) {
        resetRequestState()
        loadOrderList()
        if (HitchSp.getHitchConfig().driverHomeMultiTasking) {
            view.updateProcessingOrderList(null)
        } else {
            refreshOrderInProgress()
        }
    }
    fun getTabIndex(): Int = currentTabIndex
    /**
     * Fills the grid request with the user ids and the local city codes, using empty strings for
     * any that are missing. clearIfExpired runs before clicked_corner_mark is read, so the value
     * put into dslData is read after that cleanup. A null data still reaches showHomeGrid.
     */
    fun loadGridData() {
        coroutine?.launch {
            val request = HitchDriverHomPageGridRequest()
            request.userGuid = DBAccessor.getInstance().getUserDBAccessor().userGuid ?: ""
            request.userNewId = DBAccessor.getInstance().getUserDBAccessor().userNewId ?: ""
            val localCityInfo = HelloRouter.getService(ILocalCityInfoService::class.java)
                ?.getLocalCityInfo(context)
            request.cityCode = localCityInfo?.cityCode ?: ""
            request.adCode = localCityInfo?.adCode ?: ""
            val data = HitchDriverRepo.queryHomePageGridData(request).data
            CornerMarkManager.clearIfExpired(context)
            data?.dslData?.put(
                "cacheCornerGuidAndroid",
                SPHandle.getInstance(context, "Lego").getString("clicked_corner_mark", "")
            )
            data?.dslData?.put("launchId", HitchDriverGridLaunchIdProvider.launchId)
            view.showHomeGrid(data)
        }
    }
    var hasLoadedOrders = false
    /**
     * A pending-order flag of 1 in preferences shows the reminder dialog, which sets the flag to 0
     * before showing. Orders load either way.
     */
    fun reloadOrders(loadProcessingOrder: Boolean) {
        context?.let {
            if (HitchSPConfig.getPreferences(it).getInt(HitchSPConfig.getPendingOrderDialogKey(), -1) == 1) {
                // 需要提醒
                showPendingOrderDialog()
            }
        }
        loadOrders(loadProcessingOrder)
    }
    /**
     * Tab 3 only shows the loading state here, because its list comes from getRouteMatchData with
     * a journey line. On other tabs, filter type 1 asks for request type 2 with the destination
     * request. Filter type 2 asks for request type 3 with the city request and the configured page
     * size. Any other filter type sends nothing.
     */
    fun requestOrdersByFilter(isFromClick: Boolean, needShowLoading: Boolean) {
        if (currentTabIndex == 3) {
            view.showLoading()
        } else {
            when (filterVm.getFilterType()) {
                1 -> {
                    isType2Request = true
                    requestType2Param = filterVm.buildDestRequest()
                    requestOrders(2, isFromClick = isFromClick, currentLat = currentLat.toString(), currentLng = currentLng.toString(), showLoading = needShowLoading)
                }
                2 -> {
                    cityPaxPending = true
                    requestType3Param = filterVm.buildCityRequest()
                    requestOrders(3, orderPageConfigEnable = true, showLoading = needShowLoading, isFromClick = isFromClick, currentLat = currentLat.toString(), currentLng = currentLng.toString())
                }
            }
        }
    }
    fun loadMemberDialog() {
        coroutine?.launch {
            val hlphDriverVip = HelloRouter.getService(IHLPHDriverVip::class.java)
            hlphDriverVip?.attemptShowVipExpireDialog(context, HLPHDriverVipBizType.HITCH)
        }
    }
    /**
     * Returns the cached text when there is one. Otherwise it reads the config on the IO
     * dispatcher; runCatching turns any failure into a null result that is not cached, so the next
     * call tries again.
     */
    suspend fun loadNoLocationErrorText(): String? {
        if (noLocationErrorText != null) {
            return noLocationErrorText
        }
        runCatching {
            noLocationErrorText = withContext(Dispatchers.IO) {
                fetchNoLocationErrorText()
            }
        }
        return noLocationErrorText
    }
    // True only on the first page when there is no location fix yet but location permission is granted
    fun canUseLocation(pageIndex: Int): Boolean {
        // Cases are checked in order, so a disabled check or any page after the first returns
        // false before the location manager is read. A fix counts as present only when both
        // coordinates are non-zero: latitude 31.2 with longitude 0.0 still falls through to the
        // permission check.
        return when {
            locationCheckDisabled -> false
            pageIndex != 1 -> false
            LocationManager.getInstance().curLatLng.latitude != 0.0
                    && LocationManager.getInstance().curLatLng.longitude != 0.0 -> false

            else -> VehiclePermissionDelegate.hasLocationPermission(context)
        }
    }
    /**
     * Guests get a null card without any request. Otherwise the request carries the common params,
     * with each missing key as an empty string, and businessType 6. A successful response with
     * data is converted by writing componentData to JSON and parsing it as FreeCommissionData; any
     * other outcome shows null.
     */
    fun getFreeCommissionCardData() {
        if (!isLogin()) {
            view.showCommission(null)
            return
        }
        coroutine?.launch {
            val cardListRequest = PlatformBffRequest("hitch_driver_home_free_commission_card")
            getInitializer()?.getCommonParams(context)?.let {
                cardListRequest.uid = it["uid"]?.toString() ?: ""
                cardListRequest.lat = it["lat"]?.toString() ?: ""
                cardListRequest.lng = it["lng"]?.toString() ?: ""
                cardListRequest.originCityCode = it["originCityCode"]?.toString() ?: ""
                cardListRequest.originAdCode = it["originAdCode"]?.toString() ?: ""
                cardListRequest.cityCode = it["cityCode"]?.toString() ?: ""
                cardListRequest.adCode = it["adCode"]?.toString() ?: ""
            }
            cardListRequest.params = hashMapOf("businessType" to 6)
            val cardListRes = PlatformRepo.getBffData(cardListRequest)
            if (cardListRes.isSuccess && cardListRes.data != null) {
                val ruleData = JsonWrapper.fromJsonOrNullSuspend(
                    JsonWrapper.toJsonOrNullSuspend(cardListRes.data?.componentData),
                    FreeCommissionData::class.java
                )
                view.showCommission(ruleData)
            } else {
                view.showCommission(null)
            }
        }
    }
    fun trackDestinationRecommendClick(address: HitchRouteAddr) {
        // Rank is 1-based, and an address not in routeAddressList gives index -1 and rank 0.
        // Example: tapping the third of five recommendations sends click_rank 3 and
        // destination_number 5, with the three source counts taken from recommendSource 1, 2 and
        // 3.
        val index = routeAddressList.indexOf(address)
        val clickRank = if (index >= 0) index + 1 else 0
        this.cachedIndex = address.recommendSource
        this.clickRank = clickRank
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_RECOMMEND,
            "destination_number" to routeAddressList.size.toString(),
            "his_destination_number" to routeAddressList.count { it.recommendSource == 1 }.toString(),
            "sf_destination_number" to routeAddressList.count { it.recommendSource == 2 }.toString(),
            "sx_destination_number" to routeAddressList.count { it.recommendSource == 3 }.toString(),
            "click_rank" to clickRank.toString(),
            "click_rank_type" to address.recommendSource.toString()
        )
    }
    /** 点击banner埋点 */
    fun trackImageBannerClick(imageBanner: DriverMatchImageBanner) {
        val stringHashMap = hashMapOf("commendProduct" to (imageBanner.type ?: "").toString())
        // Same params, different event: clicks with the map visible and clicks on the home list
        // are counted separately.
        if (view.isMapVisible()) {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_PAID_PRODUCT_BANNER, stringHashMap)
        } else {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT_PAID_PRODUCT_BANNER, stringHashMap)
        }
    }
    fun handleOrderList(orderList: MutableList<HitchMatchDriverEntity>) {
        // Finds the last item whose order has orderType 0; -1 means there is none and the method
        // stops. When no type-20 entry is present yet, insertMatchBanner gets that index + 1 as
        // listSize, so orderType-0 items at 0..3 give 4.
        val indexOfConditionIsMatch = orderList.indexOfLast {
            it.orderInfo?.orderType == 0
        }
        if (indexOfConditionIsMatch + 1 == 0) return
        orderList.firstOrNull { it.type == 20 } ?: run {
            insertMatchBanner(orderList, indexOfConditionIsMatch + 1)
        }
    }

    fun publishByOneKey(cardData: OneKeyPublishCardData) {
        // Stops when there is no context or when the audit gate blocks.
        val ctx = context ?: return
        if (handlePublishAuditIfNeeded(ctx)) return

        // 优先使用POI地址
        val fromAddress: HitchRouteAddress?
        if (!filterVm.getStartPoint().isNearby && filterVm.getStartPoint().poiAddress?.latitude.isNullOrEmpty().not()
            && filterVm.getStartPoint().poiAddress?.longitude.isNullOrEmpty().not()
        ) {
            // The filter's POI start is used only when the start point is not nearby and both of
            // its coordinates are non-empty. Otherwise the current fix fills lat and lon, with
            // "0.0" when the fix is null.
            fromAddress = filterVm.getStartPoint().poiAddress?.toHitchRouteAddress()
        } else {
            // 兜底使用当前位置
            val latLng = LocationManager.getInstance().curLatLng
            fromAddress = HitchRouteAddress().apply {
                this.lat = "${latLng?.latitude ?: 0.0}"
                this.lon = "${latLng?.longitude ?: 0.0}"
                this.adCode = LocationManager.getInstance().curAdCode
                this.cityCode = LocationManager.getInstance().curCityCode
                this.cityName = LocationManager.getInstance().curCity
            }
        }

        // A card without a usable end address refreshes the tabs and publishes nothing.
        val toAddress = HitchRouteAddr.toRouteAddress(cardData.endAddressInfo)
        if (toAddress == null) {
            view.refreshTabs()
            return
        }

        // A missing recommended earliest time becomes 0L and is still formatted as a date. The
        // journey is published with the card's passenger count and action type 44. Failure
        // refreshes the tabs, and success opens the order detail with the distance.
        val recommendTime = cardData.earliestStartTimeConfig?.recommendEarliestStartTime ?: 0L
        val startTimeText = DateTime(recommendTime).toString("yyyy-MM-dd HH:mm")
        publish(
            PublishSource.ONE_KEY_PUBLISH,
            fromAddress,
            toAddress,
            startTimeText,
            cardData.recommendPassengerNum,
            44,
            onSuccess = { orderDetail: DriverOrderDetail?, distance: Long ->
                view.showOrderDetail(orderDetail, distance)
            },
            onFail = { view.refreshTabs() }
        )
    }
    /**
     * 一键发布来源类型
     */
    enum class PublishSource {
        /** 常规发布 */
        NORMAL_PUBLISH,
        /** 一键发布 */
        ONE_KEY_PUBLISH
    }
    /**
     * Deferred result of the phone check, started in realLoad or set through
     * setPhoneVerificationTask. withPhoneVerification awaits it and treats null as passed.
     */
    private var phoneVerificationTask: Deferred<Boolean>? = null
    private var requestSeq = 0
    private val timer: HitchTimer
        get() = recommendStartTimeTimer
    private var currentPage2: Int = 0
    /**
     * Touch coordinates are zeroed first because the caller has already passed them as the
     * clickX/clickY strings, which keeps a touch tied to one request. Tab 3 goes to
     * getRouteMatchData, which only tracks invalid params and returns when journeyLineId is 0, as
     * requestOrders passes. Other tabs go to getNormalMatchData.
     */
    private fun requestList(requestType: Int, isLoadMore: Boolean, requestType2Param: RequestType2Param?, requestType3Param: RequestType3Param?, needUbtAcross: Boolean, isFromClick: Boolean, clickX: String, clickY: String, pageSize: Int, scene: Int, needShowLoading: Boolean, bearHighwayFeeType: Int?, journeyLineId: Long, sortMethod: Int, filters: List<Filters>?) {
        // 重置经纬度
        currentLat = 0.0f
        currentLng = 0.0f

        if (currentTabIndex == 3) {
            getRouteMatchData(isLoadMore, journeyLineId, sortMethod, filters ?: emptyList(), pageSize, clickX, clickY, needShowLoading)
        } else {
            getNormalMatchData(pageSize, scene, isFromClick, requestType, requestType2Param, requestType3Param, isLoadMore, needShowLoading, clickX, clickY, needUbtAcross)
        }
    }
    /**
     * Entry sequence for the page. Tab selection must come before reloadOrders, because
     * requestOrdersByFilter and requestList branch on currentTabIndex. ensureCityCodes comes after
     * reloadOrders, so on the first load currentCityCode is still empty when getNormalMatchData
     * checks for a city change, and no filter reset happens.
     */
    private fun realLoad(loadProcessingOrder: Boolean) {

        // The monitor is created only while no local city info has been read. Once localCityInfo
        // is set, later loads reuse the existing monitor; without an AppCompatActivity both stay
        // null.
        if (localCityInfo == null) {
            cityMonitor = (context as? AppCompatActivity)?.let { PlatformCityMonitor(it) }
        }
        localCityInfo = cityMonitor?.getLocalCityInfo()

        if (!phoneVerifyStarted) {
            coroutine?.let { scope ->
                phoneVerificationTask = mPhoneVerification.verificationPhoneAsync(scope)
                phoneVerifyStarted = true
            }
        }

        // The config re-read is launched but not awaited, so initStartTime inside loadInitialData
        // may still compute with the value read at construction.
        coroutine?.launch(Dispatchers.IO) {
            context?.let {
                mainConfigInfo = MainConfigMgr.getMainConfigInfo(it)
            }
        }

        loadInitialData()

        refreshData()

        // 开始启动计时器
        timer.start()

        initSelectedTab()


        reloadOrders(loadProcessingOrder)
        ensureCityCodes()
        clearHasSeeData()

        context?.let { ctx ->
            coroutine?.launch {
                loadRealLoadExtras(ctx)
            }
        }
    }
    private fun refresh() {
        refreshData()
    }
    /**
     * Returns a copy, so callers that change its top-level fields do not alter the instance that
     * bindMatchOrder writes to.
     */
    fun copyMatchDriverInfo(): MatchDriverInfo? = matchDriverInfo?.copy()
    // Set from the list's extendInfo (dealWithSurpriseData): whether a surprise order showed, and
    // the layer info handed back when the next page is asked for.
    private var surpriseAppear = false
    private val aroundPaxExpInfo = hashMapOf<String, String>()
    private fun provideCurrentCityCode(): String = getCurrentCityCode()
    private fun provideMapAppId(): String = HLMapTraceIdManager.getTraceId().orEmpty()
    /**
     * Hands out a new map, so dealWithSurpriseData clearing the field later does not change params
     * already passed into a request.
     */
    private fun provideAroundPaxExpInfo(): HashMap<String, String> = HashMap(aroundPaxExpInfo)
    fun setFilterRange(filterRange: Int) {
        // Filter range 1 maps to 0 and any other value to 1; the recommended destinations are then
        // fetched again.
        currentPage2 = if (filterRange == 1) 0 else 1
        getRecommendDestinations()
    }
    /**
     * Returns no footer while more pages exist. Otherwise the login-guide item is preferred over
     * the audit item, each wrapped as a type-19 entity, and null means no footer. isEmpty tells
     * the managers that the first page had no orders.
     */
    private fun buildEmptyEntity(hasNext: Boolean, isEmpty: Boolean): HitchMatchDriverEntity? {
        if (hasNext) return null
        HitchDriverGuideLoginManager.getGuideItem(isEmpty)?.let {
            return HitchMatchDriverEntity(19).apply { item = it }
        }
        HitchDriverAuditManager.getAuditItem(true, isEmpty)?.let {
            return HitchMatchDriverEntity(19).apply { item = it }
        }
        return null
    }
    private fun publishJourney(
        startAddress: HitchRouteAddress?,
        endAddress: HitchRouteAddress?,
        planStartTime: String,
        peopleCount: Int?,
        actionType: Int,
        needCheckStartEndDistance: Boolean = false,
        successCallback: ((HiResponse<DriverOrderDetail>, Int) -> Unit)? = null,
        failCallback: ((HiResponse<DriverOrderDetail>) -> Unit)? = null
    ) {
        // Straight-line distance in metres between end and start, truncated to Int. It stays 0
        // when either address is null, and unparsable coordinates count as 0.0.
        var distance = 0
        if (endAddress != null && startAddress != null) {
            distance = AMapUtils.calculateLineDistance(
                LatLng(
                    endAddress.lat?.toDoubleOrDefault(0.0) ?: 0.0,
                    endAddress.lon?.toDoubleOrDefault(0.0) ?: 0.0
                ),
                LatLng(
                    startAddress.lat?.toDoubleOrDefault(0.0) ?: 0.0,
                    startAddress.lon?.toDoubleOrDefault(0.0) ?: 0.0
                )
            ).toInt()
        }
        val ctx = context
        // Distance checks run only when asked for, and requestPublish does not ask. A missing
        // minimum becomes -1, which no distance of 0 or more can reach, and a missing maximum
        // becomes Int.MAX_VALUE. Example: a minimum of 1000 and an 800 m trip show the too-close
        // toast, track type 3 and publish nothing.
        if (needCheckStartEndDistance) {
            if (distance <= (mainConfigInfo?.preOrderConfigInfo?.driverConfig?.minDistance ?: -1)) {
                ctx?.let {
                    it.showToast(
                        mainConfigInfo?.preOrderConfigInfo?.driverConfig?.textOfMinDistance ?: getString(R.string.hitch_start_end_nearly)
                    )
                }
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR, Pair("type", "3"))
                return
            }
            if (distance > (mainConfigInfo?.preOrderConfigInfo?.driverConfig?.maxDistance ?: Int.MAX_VALUE)) {
                ctx?.let {
                    it.showToast(
                        mainConfigInfo?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance ?: getString(R.string.hitch_driver_start_end_too_long)
                    )
                }
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR, Pair("type", "3"))
                return
            }
        }
        // The request carries the current experiment snapshot. The loading state is hidden before
        // either callback runs, and the success callback also receives the distance computed
        // above.
        coroutine?.launch {
            view.showLoading()
            val fromAddress = HitchRouteAddr.fromRouteAddress(startAddress)
            val toAddress = HitchRouteAddr.fromRouteAddress(endAddress)
            val seqNumber = ABSnapshotHolder.getSnapshotValue()
            val response: HiResponse<DriverOrderDetail> = HitchDriverRepo.publishDriverJourney(
                fromAddress, toAddress, planStartTime, peopleCount,
                actionType = actionType, abSnapshot = seqNumber
            )

            if (response.isSuccess()) {
                view.hideLoading()
                successCallback?.invoke(response, distance)
            } else if (response.isApiFailed()) {
                view.hideLoading()
                failCallback?.invoke(response)
            }
        }
    }

    /**
     * Request type, 2 or 3, of the last requestOrders call; getRecommendDestinations sends it with
     * its request.
     */
    var mRequestType: Int = 0
        private set
    @FlowPreview
    private val fatigueManagerLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        OneKeyPublishCardFatigueManager.getOrCreate()
    }
    val fatigueManager: OneKeyPublishCardFatigueManager
        get() = fatigueManagerLazy.value
    /**
     * Fallback params that getNormalMatchData uses when the caller passes null;
     * resetFilterAndLocation sets both to null.
     */
    private var type2RequestParam: RequestType2Param? = null
    private var type3RequestParam: RequestType3Param? = null
    /**
     * Click time in nanoseconds of the click-started request in flight, or 0 when there is none.
     */
    private var clickTimeNanos: Long = 0L
    /**
     * Request type of the click-started normal request in flight, or -1 when there is none.
     * getNormalMatchData and loadNormalMatchData set it, and resetAutoJump clears it.
     */
    private var lastPopupIndex: Int = -1
    /**
     * List type of the latest request: 2 or 3 for normal lists and 4 for the route list. It picks
     * the show path, the seen-order queue and key, the sort type in bindMatchOrder, and
     * city_tab_type in tracking.
     */
    private var cityTabType: Int = 0
    private var pageCount = 0
    /**
     * Scene of the last normal request. requestOrders passes it back in, so it keeps the last
     * value, starting at -1.
     */
    private var scene = -1
    var recommendedDestinations: List<HitchRouteAddr> = emptyList()
    var isPageVisible: Boolean = false
    var isRecommendLoaded: Boolean = false
    private var cachedRequestKey: String? = null
    /**
     * Adds the configured in-city or cross-city minutes to now, drops the seconds and rounds the
     * minute up to a multiple of 5. Example: now 21:02:40 plus 30 minutes gives 21:32:00, then
     * 21:35. Without config it falls back to computePublishTime, or to the current time when there
     * is no context.
     */
    fun getEarliestStartTime(isInCity: Boolean): DateTime {
        val intervalMinutes = when (isInCity) {
            true -> mainConfigInfo?.preOrderConfigInfo?.driverConfig?.innerCityRecommendEarliestStartTime?.toInt()
            else -> mainConfigInfo?.preOrderConfigInfo?.driverConfig?.crossCityRecommendEarliestStartTime?.toInt()
        }?.let { time ->
            var now = DateTime().plusMinutes(time).withSecondOfMinute(0).withMillisOfSecond(0)
            // 向上取整到 5 分钟
            if ((now.minuteOfHour) % 5 != 0) {
                val minute = now.minuteOfHour % 5
                now = now.plusMinutes((5 - minute))
            }
            now
        }

        return intervalMinutes ?: (context?.let {
            HitchPublishTimeManager.computePublishTime(
                it,
                mainConfigInfo,
                isInCity,
                false
            ).withSecondOfMinute(0).withMillisOfSecond(0)
        } ?: DateTime()).let { now ->
            if (now.minuteOfHour.rem(5) != 0) {
                // The final rounding applies to every result and leaves already-rounded times as
                // they are; for example 21:33 gets 2 added and becomes 21:35. The bare DateTime()
                // fallback keeps its seconds, because only the computePublishTime result is
                // truncated first.
                val plus = 5 - (now.minuteOfHour.rem(5))
                now.plusMinutes(plus)
            } else {
                now
            }
        }
    }
    /**
     * Builds the POI picker params. pageType 0 maps to 2, 1 maps to 0, and anything else to 1.
     * searchAddressType is 1 for a start address and 2 for a destination, and a history entry is
     * converted field by field with its coordinates and distance as strings. The picked result
     * goes to onAddressSelected.
     */
    fun selectAddress(pageType: Int, search: String, address: SearchHisInfo?, isFrom: Boolean) {
        val ctx = context ?: return
        val sourceType = if (businessType == "0") 15 else 16
        val params = HLPHPOIParams().apply {
            businessType = 1
            this.pageType = when (pageType) {
                0 -> 2
                1 -> 0
                else -> 1
            }
            searchAddressType = if (isFrom) 1 else 2
            poiAddress = address?.let {
                HLPHPOIAddress(
                    it.adCode,
                    it.adName,
                    it.cityCode,
                    it.cityName,
                    it.name,
                    it.address,
                    it.lng.toString(),
                    it.lat.toString(),
                    it.poiId,
                    it.distance.toString(),
                    businessArea = it.businessArea
                )
            }
            // business_putType is "6" when the auto-publish record is selected for the current
            // city and "5" otherwise; map_session_id falls back to an empty string.
            ubtParams = hashMapOf(
                "application_situation" to "2",
                "user_role" to "2",
                "search_type" to if (isFrom) "1" else "2",
                "business_name" to "1",
                "business_putType" to (if (HitchSPConfig.getAutoPublishRecord()
                        .isSelected(HitchSPConfig.getCityCode())
                ) "6"
                else "5"),
                "page_source" to "4",
                "business_line" to "HITCH",
                "map_session_id" to (HLMapTraceIdManager.getTraceId() ?: "")
            )
            needGuessDestination = false
        }

        HLPHPOIServiceManager.getBusinessService().getPoiMethodService().openPoiSelect(
            ctx,
            params
        ) { result ->
            onAddressSelected(result, isFrom, sourceType, address)
        }
    }
    /**
     * Builds and launches one page of a normal list for request type 2 or 3, saving the scene and
     * page size passed in.
     */
    fun getNormalMatchData(
        pageSize: Int,
        scene: Int,
        isFromClick: Boolean,
        requestType: Int,
        requestType2Param: RequestType2Param?,
        requestType3Param: RequestType3Param?,
        isLoadMore: Boolean,
        needShowLoading: Boolean,
        clickX: String,
        clickY: String,
        needUbtAcross: Boolean
    ) {
        this.scene = scene
        pageCount = pageSize
        // A second click is ignored while a click-started request for the same request type is
        // still loading. The check runs before the state reset below, which is what lets it see
        // the earlier request.
        if (isFromClick && autoJumpStarted && requestType == lastPopupIndex) return

        cityTabType = requestType

        // Params come from the caller or from the fallback fields and are edited in place. sceneId
        // 30017 is set only in filter mode 0, and the start point is the filter's POI unless the
        // start point is nearby.
        val reqType2 = (requestType2Param ?: type2RequestParam)?.also { param ->
            param.sceneId =
                if (filterVm.getFilterMode() == 0) 30017
                else null
            param.startPointAddress =
                if (filterVm.getStartPoint().isNearby) null
                else HitchRouteAddr.fromHLPHPOIAddress(filterVm.getStartPoint().poiAddress)
        }
        val reqType3 = (requestType3Param ?: type3RequestParam)?.also { param ->
            param.startPointAddress =
                if (filterVm.getStartPoint().isNearby) null
                else HitchRouteAddr.fromHLPHPOIAddress(filterVm.getStartPoint().poiAddress)
        }

        // 当前城市发生变化时，清空筛选条件
        if (this.currentCityCode.isNotEmpty() && getCurrentCityCode() != this.currentCityCode) {
            reqType2?.apply {
                endAdCodeList = null
                endPoiNameList = null
                filters = null
            }
            reqType3?.apply {
                endCityCodeList = null
                endAdCodeList = null
                filters = null
            }
            resetFilterAndLocation()
        }
        // The current fix's coordinates are sent only when some params exist; otherwise both stay
        // empty strings. The cross-city params also get the current ad code and city code.
        val lng = if (reqType2 != null || reqType3 != null)
            LocationManager.getInstance().getCurLatLng().longitude.toString() else ""
        val lat = if (reqType2 != null || reqType3 != null)
            LocationManager.getInstance().getCurLatLng().latitude.toString() else ""
        reqType2?.let {
            it.lon = lng
            it.lat = lat
        }
        reqType3?.let {
            it.lon = lng
            it.lat = lat
            it.adCode = getCurrentAdCode()
            it.cityCode = getCurrentCityCode()
        }

        // A fresh request restarts paging at 1 and clears the exposure dedupe; load-more keeps the
        // index left by the last page shown.
        if (isLoadMore.not()) {
            index = 1
            currentPage = -1
            if (needShowLoading) {
                view.showLoading()
            }
            mCacheOrderItemExposeMap.clear()
        }

        // Page, tab and click time are captured before the launch, because the coroutine runs
        // later and these fields may have changed by then. The captured tab is the one
        // isTabChanged compares against.
        val finalPageIndex = index
        val finalTabIndex = currentTabIndex
        val finalClickTime = if (isFromClick) System.nanoTime() else 0L
        // The previous normal request is cancelled and the click state cleared. If this request
        // came from a click, loadNormalMatchData sets the click state again once the new job
        // starts.
        autoPublishJob?.cancel()
        autoJumpStarted = false
        lastPopupIndex = -1
        clickTimeNanos = 0L
        autoPublishJob = coroutine?.launch {
            loadNormalMatchData(
                isClick = isFromClick,
                posValue = requestType,
                clickTime = finalClickTime,
                index = finalPageIndex,
                request2HC = reqType2,
                request3HC = reqType3,
                isAdd = isLoadMore,
                pageSize = pageSize,
                clickX = clickX,
                clickY = clickY,
                tabIndex = finalTabIndex,
                needUbt = needUbtAcross,
                lng = lng,
                lat = lat
            )
        }
    }
    fun resetFilterAndLocation() {
        // Resets the filter in filterVm, then sets the city and district baseline to the current
        // ones, so the city-change check stops firing until the city changes again. It also drops
        // the fallback params and tells the view.
        filterVm.submitAction(HitchDriverHomeUIAction.ResetFilter)
        currentCityCode = getCurrentCityCode()
        currentAdCode = getCurrentAdCode()
        type2RequestParam = null
        type3RequestParam = null
        view.onFilterReset()
    }
    fun refreshOrderInProgress() {
        vm.refresh()
    }
    fun clearCachedRequestKey() {
        cachedRequestKey = null
    }
    fun getRecommendDestinations() {
        // Only the newest request can finish. A failed response yields an empty list, which is
        // shown and replaces the previous recommendations. The start city comes from
        // startLocationBean2 and the recent filters from the current user.
        refreshJob?.cancel()
        refreshJob = coroutine?.launch {
            val request = DriverGetRecommendDestinationsRequest().apply {
                requestType = mRequestType
                startCityCode = getStartAddress()?.cityCode
                recentFilterList = HitchDriverRecentFilterCacheManager.getRecentFilters(
                    DBAccessor.getInstance().getUserInfo().userGuid
                )
            }
            val response = HitchDriverRepo.getRecommendDestinations(request)
            val list = response.takeIf { it.isSuccess }?.data?.list?.filterNotNull() ?: emptyList()
            // 最多展示 8 个推荐目的地
            recommendedDestinations = if (list.size > 8) list.subList(0, 8) else list
            view.showDestinations(recommendedDestinations)
            updateRecommendState()
        }
    }
    fun getRouteMatchData(
        isLoadMore: Boolean,
        journeyLineId: Long,
        sortMethod: Int,
        filters: List<Filters>,
        pageSize: Int,
        clickX: String,
        clickY: String,
        needShowLoading: Boolean
    ) {
        // Without a journey line id nothing is requested. The invalid params are tracked with the
        // page that would have been asked for, and the loading state is left untouched.
        if (journeyLineId <= 0) {
            HitchCommonRouteTechTracker.trackParamsInvalid(
                "request_order_list_journey_line_id_empty",
                "",
                pageIndex = if (isLoadMore) nextPageIndex else 1
            )
            return
        }
        defaultSortType = sortMethod
        cityTabType = 4
        // A fresh request restarts at page 1 with a new uppercase session id; load-more keeps both
        // and asks for nextPageIndex.
        if (!isLoadMore) {
            nextPageIndex = 1
            requestId = UUID.randomUUID().toString().uppercase()
            if (needShowLoading) {
                view.showLoading()
            }
        }
        val requestTabIndex = currentTabIndex
        loadJob?.cancel()
        loadJob = coroutine?.launch {
            // Page captured inside the job. refreshMask is 1 only for pages after the first once a
            // surprise order has appeared, and layerInfo carries the previous response's
            // around-passenger info on those pages.
            val currentPageIndex = nextPageIndex
            try {
                val response = HitchDriverRepo.getDriverMatchOrderList(
                    cityCode = provideCurrentCityCode(),
                    pageIndex = currentPageIndex,
                    pageSize = pageSize,
                    sortType = sortMethod,
                    orderSelectMethod = 4,
                    requestType4Param = RequestType4Param(
                        journeyLineId = journeyLineId.toString(),
                        filters = filters,
                    ),
                    adCode = "",
                    requestSource = 1,
                    orderTypes = intArrayOf(1, 2),
                    suggestRequestCode = if (isLoadMore) view.getTabTitles() else emptyList(),
                    mapAppId = provideMapAppId(),
                    pageType = 2,
                    needCache = 0,
                    needRefresh = 0,
                    clickX = clickX,
                    clickY = clickY,
                    refreshMask = if (surpriseAppear && currentPageIndex > 1) 1 else null,
                    layerInfo = if (currentPageIndex > 1) provideAroundPaxExpInfo() else hashMapOf()
                )
                //tab变更，相应乱序
                if (isTabChanged(requestTabIndex)) {
                    return@launch
                }
                val data = response.data
                // A successful response without data is tracked as invalid, then takes the
                // server-error path below.
                if (response.isSuccess() && data == null) {
                    HitchCommonRouteTechTracker.trackResponseInvalid(
                        "common_route_order_list",
                        journeyLineId.toString(),
                        currentPageIndex
                    )
                }
                // 请求失败时，若需引导登录且未登录，按空列表继续展示
                if ((!response.isSuccess() || data == null) &&
                    (response.isSuccess() || !HitchDriverGuideLoginManager.needGuideLogin() || isLogin)
                ) {
                    if (response.isSuccess().not()) {
                        HitchCommonRouteTechTracker.trackOrderListRequestFailed(
                            journeyLineId = journeyLineId.toString(),
                            pageIndex = currentPageIndex,
                            sortType = sortMethod,
                            responseCode = response.code,
                            errorMsg = response.msg ?: ""
                        )
                    }

                    // 命中插件错误码时弹出提示并透传错误信息
                    var msg = ""
                    if (response.code == PlugInUtil.getCode()) {
                        PlugInUtil.showThrottled(context = appContext, message = response.msg ?: "")
                        msg = response.msg ?: ""
                    }
                    view.onServerError(errorMsg = msg)
                    return@launch
                }
                // Data can only be null at this point when the request failed for a guest who
                // should be guided to log in. The empty DriverMatchOrderList below then shows the
                // empty-list state instead of an error.
                val extendInfo = data?.extendInfo ?: HashMap()
                dealWithSurpriseData(extendInfo)
                hasRecommendMoreText = data?.recommendMoreText != null

                //记录今日登陆时间
                if (currentPageIndex == 1) {
                    currentLoginTime = System.currentTimeMillis().toString()
                }

                val orderList = data ?: DriverMatchOrderList()
                val startLocation = MatchDriverInfo(
                    driverJourneyId = orderList.driverJourneyId,
                    mStartAddr = orderList.startAddr,
                    mEndAddr = orderList.endAddr,
                    betweenDistance = null,
                    orderStatus = 0,
                    freLineIndex = orderList.freLineIndex,
                    commonRouteTraceId = orderList.traceid,
                    reqId = orderList.reqid,
                    driverCityCode = provideCurrentCityCode(),
                    startTime = orderList.startTime
                )
                startLocation.journeyLineId = journeyLineId.takeIf { it > 0 }?.toString() ?: ""
                // matchDriverInfo is replaced with this journey line's driver context before the
                // items are shown, so bindMatchOrder on this page uses it.
                matchDriverInfo = startLocation

                if (isTabChanged(requestTabIndex)) {
                    return@launch
                }
                // External items are marked orderType 1, which bindMatchOrder reports as a recall
                // order and insertImageBanner passes over when looking for orderType 0. Both lists
                // are tagged with the page and request type 4 for tracking.
                orderList.externalList?.forEach {
                    it.orderType = 1
                    it.pageIndex = currentPageIndex
                    it.requestType = 4
                }
                orderList.list?.forEach {
                    it.pageIndex = currentPageIndex
                    it.requestType = 4
                }
                // nextPageIndex still equals the page just requested here; showRouteMatchListViews
                // advances it only when the page has orders.
                showMatchListViews(
                    orderList,
                    orderList.payProductBanner,
                    isLoadMore,
                    orderList.hasNext,
                    nextPageIndex,
                    requestTabIndex
                )
                if (!orderList.hasNext) {
                    view.setBottomGone(false)
                }
            } catch (e: CancellationException) {
                // 请求被取消时不做处理
            } catch (e: Exception) {
                // Errors other than cancellation are dropped if the tab changed. Otherwise they
                // are tracked with the exception message, or the class name when there is none,
                // and reported to the view.
                if (isTabChanged(requestTabIndex)) {
                    return@launch
                }
                HitchCommonRouteTechTracker.trackOrderListRequestFailed(
                    journeyLineId = journeyLineId.toString(),
                    pageIndex = currentPageIndex,
                    sortType = sortMethod,
                    errorMsg = e.message ?: e.javaClass.simpleName
                )
                view.onRequestError()
            } finally {
                // Loading is hidden for fresh requests only, whether the request succeeded, failed
                // or was cancelled.
                if (!isLoadMore) {
                    view.hideLoading()
                }
            }
        }
    }

    /**
     * Written to preferences as JSON. The timestamp defaults to the creation time in millis as a
     * string, and the route-input expiry is measured from it.
     */
    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }
    /**
     * Cached address with its save time. onStartAddressSet accepts a cached start for 30 minutes,
     * and initEndAddress accepts a cached end until the day boundary two days later.
     */
    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }
    private var isLocationFailed = false  //定位是否失败
    private var lastTapTs = 0L
    private var autoJumpJob: Job? = null
    private var lastTabInfo: Int? = 0
    private var routeTabCity2 = 0
    /**
     * Address reported to onStartAddressSet. showStartLocation puts the city name in front when
     * the shown start lies in a different city from this one.
     */
    private var startLocationBean: HitchRouteAddress? = null
    var startLocationBean2: HitchRouteAddress? = null
    private var endLocationBean2: HitchRouteAddress? = null
    var cityCode2: String? = null
    private var lastTabType = 0
    /**
     * When true, the next onStartAddressSet tries the cached start address first; that call clears
     * the flag at its end.
     */
    var shouldRestoreRoute = false
    private lateinit var mOrderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
    val hitchDriverRouteInfoList: List<HitchRouteAddr> get() = routeAddressList
    var currentAuditStatus = 0
    private val latestPageTag = "latestPageTag"
    /**
     * "2" when the start came from the cache, "1" otherwise.
     */
    var addForm = ""
    var inRangeFlag = ""
    var taskIndex = ""
    fun getPageSize(context: Context): Int {
        // Grows with route paging as (nextPageIndex - 1) * 10, but becomes 10 when that exceeds
        // the configured maximum (20 by default) or is 0. With a maximum of 20: nextPageIndex 1
        // gives 0, so 10; 3 gives 20; 4 gives 30, which is over 20, so 10.
        return if ((nextPageIndex - 1) * 10 > when (mainConfigInfo) {
                null -> MainConfigMgr.getCachedMainConfig(context)?.pickOrderListMaxSize ?: 20
                else -> mainConfigInfo?.pickOrderListMaxSize ?: 20
            }) 10
        else ((nextPageIndex - 1) * 10).let { if (it > 0) it else 10 }
    }
    /**
     * 显示起点位置
     * @param flag 0 加载中  1 定位失败  2 定位成功
     */
    fun showStartLocation(flag: Int, bean: HitchRouteAddress?) {
        // The start fields and the LiveData are updated before the status text, even for the
        // loading and failure flags, where bean is null.
        startLocationBean2 = bean
        startAddress2 = bean
        routeAddressLiveData.value = bean
        when (flag) {
            0 -> {
                var result: String = context?.getString(R.string.hitch_start_location_loading)
                        ?: "正在获取出发地点..."
                view.showStatus(flag, result)
            }
            1 -> {
                // 定位失败
                isLocationFailed = true

                var result: String = context?.getString(R.string.hitch_start_location_load_failed)
                        ?: "位置获取失败，请手动输入"
                view.showStatus(flag, result)
            }
            2 -> {
                isLocationFailed = false
                startLocationBean2?.let {
                    // Example: located in one city with a start picked in another, the page shows
                    // that city's name before the short address. In the same city, only the short
                    // address shows.
                    val isCrossCity = it.cityCode != startLocationBean?.cityCode
                    view.showStatus(flag, buildAddressText(isCrossCity
                            , it.cityName
                            ?: "", it.shortAddress ?: ""))
                }
            }
        }
    }
    /**
     * 清除不属于当前会话的已看订单缓存
     */
    private fun clearHasSeeData() {
        // Runs on the IO dispatcher. Each of the three stored lists is wiped when it parses and
        // its first entry's guid is not curGuid. A parsed empty list is also wiped, because
        // firstOrNull gives null.
        coroutine?.launch(Dispatchers.IO) {
            JsonUtils.parseList(HitchSp.getDriverSp().driverOrderHasSeeDataForInCity, DriverOrderSee::class.java)?.let {
                if (it.firstOrNull()?.guid != curGuid) {
                    HitchSp.getDriverSp().driverOrderHasSeeDataForInCity = ""
                }
            }
            JsonUtils.parseList(HitchSp.getDriverSp().driverOrderHasSeeDataForCrossCity, DriverOrderSee::class.java)?.let {
                if (it.firstOrNull()?.guid != curGuid) {
                    HitchSp.getDriverSp().driverOrderHasSeeDataForCrossCity = ""
                }
            }
            JsonUtils.parseList(HitchSp.getDriverSp().driverOrderHasSeeDataForRouteTab, DriverOrderSee::class.java)?.let {
                if (it.firstOrNull()?.guid != curGuid) {
                    HitchSp.getDriverSp().driverOrderHasSeeDataForRouteTab = ""
                }
            }
        }

    }
    override fun onStartAddressSet(startAddress: HitchRouteAddress?) {
        // Picks the start shown on the page. With shouldRestoreRoute set, a start cached within
        // the last 30 minutes wins and sets addForm to "2". Otherwise the given address is shown,
        // or the failure state when it is null. Afterwards the end address is restored and the
        // recommended destinations are fetched again for the new start city.
        super.onStartAddressSet(startAddress)
        startLocationBean = startAddress
        if (shouldRestoreRoute) {
            val lastAddressSpName = HitchSPConfig.driverLastStartAddressKey()
            val lastAddressJson = HitchSPConfig.hitchSp().getString(lastAddressSpName)
                    ?: ""
            var cacheBean: LastAddressCache? = JsonWrapper.fromJsonOrNull(lastAddressJson, HitchDriverSuccessPresenterImplV2.LastAddressCache::class.java)

            //检查缓存的保存时间，30分钟内有效
            if (cacheBean != null) {
                val lastTapInterval = System.currentTimeMillis() - cacheBean.timestamp.toLongOrDefault(0L)
                // The closed range 0..1800000 ms also rejects a timestamp in the future. For
                // example, a save 10 minutes ago gives 600000, which is valid.
                val isTimeEffective = lastTapInterval in 0L..1800000L


                if (cacheBean.address == null || !isTimeEffective) {
                    //数据为空或时间差过长，不缓存和恢复数据
                    cacheBean = null
                }

                if (cacheBean != null) {
                    //有效
                    showStartLocation(2, cacheBean.address)
                    addForm = "2"
                } else {
                    if (startLocationBean == null) {
                        showStartLocation(1, null)
                        addForm = "1"
                    } else {
                        showStartLocation(2, startAddress)
                        addForm = "1"
                    }
                }
            } else {
                if (startLocationBean != null) {
                    showStartLocation(2, startAddress)
                    addForm = "1"
                } else {
                    showStartLocation(1, null)
                    addForm = "1"
                }
            }
        } else {
            if (startAddress != null) {
                showStartLocation(2, startAddress)
                addForm = "1"
            } else {
                showStartLocation(1, null)
                addForm = "1"
            }
        }
        shouldRestoreRoute = false
        initEndAddress()
        getRecommendDestinations()
    }
    private fun isOrderFull(): String {
        // Returns "1" when the view's selected index is 3, 4 or 6; the value is sent as
        // is_from_platform_homepage.
        val selectedIndex = view.getSelectedIndex()
        return if (selectedIndex == 3 || selectedIndex == 4 || selectedIndex == 6) "1" else "0"
    }
    /**
     * 点击tab
     */
    override fun clickTab(selectedIndex: Int, updateTimestamp: Boolean) {
        // currentTabIndex changes first, so any list request still in flight sees isTabChanged and
        // drops its result. The recommend-start-time timer stops here and only realLoad starts it
        // again.
        currentTabIndex = selectedIndex
        routeTabCity2 = selectedIndex
        selectTab(routeTabCity2)
        timer.stop()
        // With route-tab memory disabled, choosing tab 3 is not persisted, so the next
        // initSelectedTab reads whatever was saved before.
        if (selectedIndex == 3 && HitchRouteTabUtil.isTabMemoryDisabled()) {
            Logger.info("HitchDriverSuccessPresenterImplV2", "常用路线tab记忆已禁用,跳过SP存储 selectedIndex为" + selectedIndex + ",updateTimestamp为" + updateTimestamp)
            return
        }

        coroutine?.launch {
            val cacheBean = HitchDriverSuccessPresenterImplV2.LastSelectedTabCache().apply {
                tabIndex = selectedIndex
            }

            // Without updateTimestamp the previously saved timestamp is kept, so the stored time
            // still shows when the tab was first saved.
            if (!updateTimestamp) {
                val saveTimeJson = HitchSPConfig.hitchSp().getString(HitchSPConfig.getLastRouteTabSaveTime())
                        ?: ""
                val lastInfo = JsonWrapper.fromJsonOrNull(saveTimeJson,HitchDriverSuccessPresenterImplV2.LastSelectedTabCache::class.java)
                if (!lastInfo?.timestamp.isNullOrEmpty()) {
                    cacheBean.timestamp = lastInfo?.timestamp
                }
            }

            saveCache(HitchSPConfig.getLastRouteTabSaveTime(), cacheBean)
        }
    }
    fun getCacheTag(): String {
        return latestPageTag
    }
    private fun autoPublishAndJump() {
        // Needs both cached beans. It publishes for four people with action type 0 at the rounded
        // earliest start, treating the trip as in-city when both city codes match. On success it
        // opens the match page with the response's time-popup flag and that start time, then
        // clears the cached start, end and time.
        val startCache = startLocationBean2 ?: return
        val endCache = endLocationBean2 ?: return
        val isInCity = startCache.cityCode == endCache.cityCode
        val earliest = getEarliestStartTime(isInCity)
        publish(
                PublishSource.NORMAL_PUBLISH,
                startCache,
                endCache,
                earliest.toString("yyyy-MM-dd HH:mm"),
                4,
                0,
                { res: DriverOrderDetail?, publishTime: Long ->
                    val popup = res?.shouldShowTimePopup ?: false
                    openMatchDriverWithTimePopup(res, publishTime, popup, earliest.millis)
                    coroutine?.launch {
                        jumpAfterAutoPublish()
                    }
                },
                { }
        )
    }
    private fun getCityTypeTags(): String {
        // Tags the recommended destinations against the start city: "1" if any shares it and "2"
        // if any does not, joined by a space. It returns "3" when there is no start or no
        // recommendation. Example: a start in X with destinations in X, Y and X gives "1 2".
        startLocationBean2?.let { start ->
            val types = mutableListOf<String>()
            val routes = hitchDriverRouteInfoList
                    .ifEmpty { null }
                    ?.map { it.cityCode }
            if (routes != null) {
                val routeCities = routes.toList()
                val sameCityCount = routeCities.filter { start.cityCode == it }.size
                if (sameCityCount > 0) {
                    types.add("1")
                }
                if (sameCityCount < routeCities.size) {
                    types.add("2")
                }
            } else {
                types.add("3")
            }
            return types.joinToString(" ")
        }
        return "3"
    }
    private fun resetAutoJump() {
        // Cancels the normal list request and the jump job and clears the click state, so the next
        // click request is not taken for a duplicate.
        autoPublishJob?.cancel()
        autoJumpJob?.cancel()
        autoPublishJob = null
        autoJumpJob = null
        autoJumpStarted = false
        lastPopupIndex = -1
        lastTapTs = 0L
    }
    private val isAutoPublishPending: Boolean
        get() = autoPublishPending && !autoPublishDone
    @ExperimentalCoroutinesApi
    @FlowPreview
    private fun getRecoverInfo(msg: String) {
        // Launched for publish error 400 with the error message as its input.
        coroutine.launch {
            requestRecoverInfo(msg)
        }
    }
    private var locationFailed = false
    lateinit var addressMatchType: String
    private var skipNextRestore = false

    /**
     * Cached start time as an epoch-millis string, with its save time; isStartTimeValid accepts it
     * for 30 minutes.
     */
    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }
    fun checkAndApplyNavigateEndAddressCache() {
        // Applies a pending navigate end address. skipNextRestore makes the initEndAddress call
        // that follows in loadInitialData skip once, because the key is removed asynchronously and
        // would otherwise be read a second time. addressMatchType becomes "3" when start and end
        // share a city code, "4" when they differ, and "5" without a start.
        if (HitchSPConfig.hitchSp().getString("key_driver_navigate_end_address").isNullOrEmpty()) {
            return
        }
        JsonWrapper.fromJsonOrNull(
            HitchSPConfig.hitchSp().getString("key_driver_navigate_end_address") ?: "",
            LastAddressCache::class.java
        )?.address?.let {
            setEndAddress(it)
            addressMatchType = if (this.startAddress2 != null) {
                val startAddress = this.startAddress2
                if (startAddress?.cityCode == endAddress?.cityCode) "3" else "4"
            } else "5"
            addressRestored = true
            skipNextRestore = true
            coroutine?.launch {
                clearCache("key_driver_navigate_end_address")
            }
        }
    }
    fun handleLocationUpdate(location: Location?) {
        // A city change since the filters were set resets them and reloads page one. A fix that
        // arrives after location had failed moves the map to it, as long as both of its
        // coordinates are non-zero.
        if (currentCityCode.isNotEmpty() && getCurrentCityCode() != currentCityCode) {
            Logger.info("zlp", "重置Filter")
            resetFilterAndLocation()
            refreshOrderList()
        }
        if (location != null && isLocationFailed && location.latitude != 0.0 && location.longitude != 0.0) {
            moveTo(VehicleLatLng(location.latitude, location.longitude))
        }
    }
    fun insertMatchBanner(orderList: List<HitchMatchDriverEntity>, listSize: Int) {
        // Does nothing when a type-12 entry exists. Otherwise it asks the view to show one banner
        // placed at min(6, listSize), so listSize 4 gives 4 and 10 gives 6. The list passed in is
        // not changed.
        val hasBanner = orderList.any { it.type == 12 }
        if (!hasBanner) {
            val insertIndex = 6.coerceAtMost(listSize)
            val bannerItem = HitchMatchDriverEntity(
                type = 12,
                bannerInfo = MatchBannerEntity().apply {
                    index = insertIndex
                }
            )
            view.showBannerList(arrayListOf(bannerItem))
        }
    }
    fun checkAndJumpToEditAudit(urlType: Int) {
        // urlType 0 opens the register page and any other value opens the add-info page, both with
        // an empty user name and zmxyFreeResult "0".
        coroutine?.launch {
            context?.let { ctx ->
                if (urlType == 0) {
                    HitchDriverRegisterPageStarter.create(ctx).apply {
                        userName = ""
                        zmxyFreeResult = "0"
                    }.start()
                } else {
                    HitchAddDriverInfoPageStarter.create(ctx).apply {
                        userName = ""
                        zmxyFreeResult = "0"
                    }.start()
                }
            }
        }
    }
    fun handlePublishAuditIfNeeded(ctx: Context): Boolean {
        // Returns true, and so blocks, for every status except -1. Status 0 shows the auditing
        // dialog, 2 the fail dialog whose confirm opens the register page, and 4 the add dialog
        // that opens the add-info page. Other values block without a dialog.
        when (auditStatus) {
            -1 -> return false

            0 -> showAuditingDialog(ctx)

            2 -> showAuditFailDialog(ctx) { onAuditDialogConfirm() }

            4 -> showAddAuditDialog(ctx) { checkAndJumpToEditAudit(1) }
        }
        return true
    }
    fun showMarketAnnounces(announces: ArrayList<MainMarketAnnounceItem>) {
        // Shows the announcements when cityMode is 1 or the announce switch is 1; otherwise the
        // view receives an empty list.
        context?.let {
            view.showMarketAnnounce(
                if (cityMode == 1 ||
                    HitchSPConfig.getSpHandle(it)
                        .getInt(HitchSPConfig.getAnnounceSwitchKey(), -1) == 1
                ) announces
                else ArrayList()
            )
        }
    }
    fun isStartTimeValid(cache: LastStartTimeCache): Boolean {
        // The start time must parse to a non-zero value. A save time in the future gives a
        // negative elapsed time, which fails as well.
        val timestamp = cache.timestamp
        val startTime = cache.startTime
        val elapsed = System.currentTimeMillis() - timestamp.toLongOrDefault(0L)
        // A cached start time is only used within 30 minutes of being saved.
        return startTime.toLongOrDefault(0L) != 0L && elapsed in 0L..1800000L
    }
    fun ensureCityCodes() {
        // Fills only codes that are empty, so an existing baseline is kept and the city-change
        // checks still compare against the city the filters were set in.
        if (currentCityCode.isEmpty()) {
            currentCityCode = getCurrentCityCode()
        }
        if (currentAdCode.isEmpty()) {
            currentAdCode = getCurrentAdCode()
        }
    }
    fun showDynamicDestinationPlaceholder() {
        // Any pending guide job is cancelled first so it cannot overwrite the hint chosen below.
        // Outside the grey release the plain hint shows. Inside it, the config from the tab config
        // is used, and a default hint shows when there is no config.
        clickJob?.cancel()
        clickJob = null

        if (!view.getDriverExpressionOptimizeGrey()) {
            view.showDestinationHint(1, "输入你的目的地")
            return
        }

        updateExpressionOptimizeConfig()
        val config = expressionOptimizeConfig
        if (config == null) {
            view.showDestinationHint(1, "请输入 市/区县/目的地")
            return
        }

        val guideText = config.guideDestinationText
        val destinationText = config.destinationText
        val spHandle = HitchSPConfig.getSpHandle(context)
        // Device-wide flag written by the job below. While it is unset and the config has guide
        // text, the guide text is shown.
        val hasShown = spHandle.getBoolean("key_driver_expression_opt_dest_guide_shown_device", false)

        if (!hasShown && !guideText.isNullOrEmpty()) {
            view.showDestinationHint(1, guideText)
            // Only an AppCompatActivity context gets this job. Otherwise clickJob is null, the
            // flag is not written, and the guide text stays until the next call.
            clickJob = (context as? AppCompatActivity)?.lifecycleScope?.launch {
                // Remember that the guide was shown on this device, then fall back to the regular hint.
                spHandle.putBoolean("key_driver_expression_opt_dest_guide_shown_device", true)
                view.showDestinationHint(1, destinationText?.takeIf { it.isNotEmpty() } ?: "请输入 市/区县/目的地")
            }
        } else {
            view.showDestinationHint(1, destinationText?.takeIf { it.isNotEmpty() } ?: "请输入 市/区县/目的地")
        }
    }
    suspend fun clearCache(key: String) {
        // Removes the key on the IO dispatcher and suspends until that is done, so a caller that
        // continues afterwards sees the key gone.
        withContext(Dispatchers.IO) {
            HitchSPConfig.hitchSp().remove(key)
        }
    }
    fun initEndAddress() {
        // Restores the destination in priority order. First it skips once after
        // checkAndApplyNavigateEndAddressCache, then it takes a pending navigate address, which is
        // used up and removed. Next comes the last end address while it is still valid, and
        // failing all of these there is no destination and addressMatchType "6".
        if (skipNextRestore) {
            skipNextRestore = false
            return
        }
        JsonWrapper.fromJsonOrNull(
            HitchSPConfig.hitchSp().getString("key_driver_navigate_end_address") ?: "",
            LastAddressCache::class.java
        )?.takeIf { it.address != null }?.let {
            setEndAddress(it.address)
            addressMatchType = if (this.startAddress2 != null) {
                val startAddress = this.startAddress2
                if (startAddress?.cityCode == endAddress?.cityCode) "3" else "4"

            } else "5"
            addressRestored = true
            coroutine?.launch {
                clearCache("key_driver_navigate_end_address")
            }
            return
        }

        // The last end address stays valid until the start of the day two days after it was saved.
        JsonWrapper.fromJsonOrNull(
            HitchSPConfig.hitchSp().getString(HitchSPConfig.driverLastEndAddressKey()) ?: "",
            LastAddressCache::class.java
        )?.takeIf {
            val timestamp = it.timestamp?.toLongOrNull()
            val isValid = if (timestamp != null) {
                // Example: saved Monday at 15:00, plus 48 hours gives Wednesday 15:00, and
                // withMillisOfDay(0) moves the expiry to Wednesday 00:00 in the default time zone.
                // A save time later than now is rejected.
                val expireTime = DateTime(timestamp + 172800000L).withMillisOfDay(0).millis
                val currentTime = System.currentTimeMillis()
                timestamp <= currentTime && currentTime < expireTime
            } else false
            it.address != null && isValid
        }?.let {
            setEndAddress(it.address)
            addressMatchType = when {
                this.startAddress2 == null -> "5"
                this.startAddress2?.cityCode == endAddress?.cityCode -> "3"
                else -> "4"
            }
            addressRestored = true
            return
        }

        setEndAddress(null)
        addressMatchType = "6"
    }
    private lateinit var addressSource: String
    private lateinit var departureTimeModify: String

    suspend fun showMatchListViews(
        matchOrderList: DriverMatchOrderList,
        imageBanner: DriverMatchImageBanner?,
        isLoadMore: Boolean,
        hasNext: Boolean,
        pageIndex: Int,
        requestTabIndex: Int
    ) {
        // Route lists (cityTabType 4) and normal lists take different show paths. cityTabType is
        // read when the response is shown, not when it was requested.
        if (cityTabType == 4) showRouteMatchListViews(
            matchOrderList,
            hasNext,
            pageIndex,
            isLoadMore,
            imageBanner,
            requestTabIndex
        )
        else showNormalMatchListViews(
            matchOrderList,
            imageBanner,
            isLoadMore,
            hasNext,
            requestTabIndex
        )
    }
    fun resetState() {
        // Besides clearing state, this is the one place that assigns addressSource.
        // trackCreateJourneyClick reads that lateinit field, so it depends on resetState having
        // run first.
        currentTabIndex = 0
        lastLength = 0
        startAddress = null
        startAddress2 = null
        endAddress = null
        currentCityCode2 = null
        auditStatus = -1
        routeAddressList = listOf()
        addressSource = "1"
        addressMatchType = "6"
        departureTimeModify = "3"
        addressRestored = true
    }
    /**
     * 推荐出发时间每 5 分钟过期一次：按缓存的出发时间或最早可出发时间重新计算。
     */
    private fun refreshRecommendStartTime() {
        initStartTime()
    }
    /**
     * 未开多任务时，进行中订单区跟随 VM 的进行中订单数据刷新。
     */
    private fun initObservers() {
        val owner = lifecycleOwner ?: return
        vm.getOrderData().observe(owner, Observer {
            if (!HitchSp.getHitchConfig().driverHomeMultiTasking) {
                view.updateProcessingOrderList(it)
            }
        })
    }
    /**
     * 重新拉列表前清掉分页、曝光去重与自动跳转状态。
     */
    private fun resetRequestState() {
        // Also cancels the in-flight normal request through resetAutoJump, so an old page cannot
        // arrive after the reload starts.
        index = 1
        nextPageIndex = 1
        currentPage = -1
        requestId = ""
        mCacheOrderItemExposeMap.clear()
        resetAutoJump()
    }
    /**
     * 按当前 Tab 与筛选重新拉订单列表。
     */
    private fun loadOrderList() {
        requestOrdersByFilter(isFromClick = false, needShowLoading = true)
    }
    private fun refreshOrderList() {
        resetRequestState()
        loadOrderList()
    }
    private fun loadOrders(loadProcessingOrder: Boolean) {
        // Marks the orders as loaded. With loadProcessingOrder the reload goes through refreshAll,
        // which also refreshes the in-progress orders; otherwise only the list reloads.
        hasLoadedOrders = true
        if (loadProcessingOrder) {
            refreshAll(true)
        } else {
            refreshOrderList()
        }
    }
    /**
     * 待处理订单提醒只弹一次：弹出即清掉标记，确认后刷新进行中订单。
     */
    private fun showPendingOrderDialog() {
        val ctx = context ?: return
        // The flag is cleared before the dialog shows, so the reminder does not come back even if
        // the dialog is dismissed another way. Confirming also refreshes the in-progress orders.
        HitchSPConfig.getSpHandle(ctx).putInt(HitchSPConfig.getPendingOrderDialogKey(), 0)
        HitchSimpleDialog(ctx).Builder()
            .setTitle(getString(R.string.hitch_driver_pending_order_title))
            .setContent(getString(R.string.hitch_driver_pending_order_content))
            .isSingleBtn(true)
            .setConfirmText(getString(R.string.hitch_i_know))
            .setConfirmClick {
                it.dismiss()
                refreshOrderInProgress()
            }
            .build()
            .show()
    }
    /**
     * 拉附近(2)/城际(3)乘客订单的第一页；orderPageConfigEnable 时页大小取配置。
     */
    private fun requestOrders(
        requestType: Int,
        orderPageConfigEnable: Boolean = false,
        showLoading: Boolean = true,
        isFromClick: Boolean = false,
        currentLat: String = "",
        currentLng: String = ""
    ) {
        // Saved for getRecommendDestinations. The route-only arguments are fixed to 0, null and
        // empty, and needUbtAcross is true for request type 3 only.
        mRequestType = requestType
        requestList(
            requestType = requestType,
            isLoadMore = false,
            requestType2Param = requestType2Param,
            requestType3Param = requestType3Param,
            needUbtAcross = requestType == 3,
            isFromClick = isFromClick,
            clickX = currentLat,
            clickY = currentLng,
            pageSize = if (orderPageConfigEnable) context?.let { getPageSize(it) } ?: pageSize else pageSize,
            scene = scene,
            needShowLoading = showLoading,
            bearHighwayFeeType = null,
            journeyLineId = 0L,
            sortMethod = 0,
            filters = null
        )
    }
    /**
     * 无定位时的提示文案：主配置里无定位权限、进入车主首页场景的标题。
     */
    private fun fetchNoLocationErrorText(): String? {
        // Each level is read with a safe cast, so a missing key or a value of another type yields
        // null.
        val sceneTextMap = MainConfigMgr.getLocalPermissionRuleInfoTextMap()?.get("noLocationPermissionTextMap") as? Map<*, *>
        return (sceneTextMap?.get("enterHitchHome") as? Map<*, *>)?.get("title") as? String
    }
    /**
     * 进入页面时的初始化：出发时间、终点缓存、Tab 配置与长连接。
     */
    private fun loadInitialData() {
        initStartTime()
        // Has to run before initEndAddress: it sets skipNextRestore, so the navigate address it
        // has just applied is not applied a second time.
        checkAndApplyNavigateEndAddressCache()
        initEndAddress()
        loadDriverTabConfigIfNeeded()
        // 长连接只在首次加载时注册：realLoad 随后的 initSelectedTab 会清掉 tabInitPending
        if (tabInitPending) initTcp()
    }
    /**
     * 可重复刷新的首页模块：金刚位、常用路线、免佣卡与会员弹窗。
     */
    private fun refreshData() {
        loadGridData()
        loadCommonAddress()
        getFreeCommissionCardData()
        loadMemberDialog()
    }
    /**
     * 首页加载后的补充：运营公告、目的地引导文案，以及起点（无定位权限时提示）。
     */
    private suspend fun loadRealLoadExtras(ctx: Context) {
        loadDiscoveryCache()
        showDynamicDestinationPlaceholder()
        // Without location permission only the tip shows. With permission, a geocode that finds
        // nothing shows the location-failed state.
        if (!VehiclePermissionDelegate.hasLocationPermission(ctx)) {
            loadNoLocationErrorText()?.let { view.showTips(it) }
        } else if (!tryGetGeoCoderInfo()) {
            showStartLocation(1, null)
        }
    }
    /**
     * 选址页回调：转成起/终点事件，由页面交给 presenter 并记住最近一次选址。
     */
    private fun onAddressSelected(result: POISelectResult?, isFrom: Boolean, sourceType: Int, address: SearchHisInfo?) {
        // A cancelled pick, or a result without a POI address, ends here without posting anything.
        val routeAddress = result?.poiAddress?.toHitchRouteAddress() ?: return
        EventBus.getDefault().post(HitchDriverPublishAddressEvent().apply {
            if (isFrom) startAddress = routeAddress else endAddress = routeAddress
            selectedIndex = view.getPublishType()
        })
    }
    private fun getStartAddress(): HitchRouteAddress? = startLocationBean2
    private fun updateRecommendState() {
        // Copied before tracking, so the exposure counts describe the list just shown.
        routeAddressList = recommendedDestinations
        isRecommendLoaded = true
        trackDestinationExpose()
    }
    private val appContext: Context
        get() = context.applicationContext
    /**
     * Set from each route response: true when it carried recommendMoreText.
     */
    private var hasRecommendMoreText = false
    private var currentLoginTime = ""
    /**
     * 列表扩展信息：出现惊喜单时之后的翻页请求带 refreshMask，并带回附近乘客的曝光信息。
     */
    private fun dealWithSurpriseData(extendInfo: Map<String, Any?>) {
        // Only the strings "true" and "1" count, and a missing key gives false. The info map is
        // cleared on every response so a page does not send layer info from an older one, and null
        // keys or values are skipped.
        surpriseAppear = extendInfo["surpriseAppear"]?.toString().let { it == "true" || it == "1" }
        aroundPaxExpInfo.clear()
        (extendInfo["aroundPaxExpInfo"] as? Map<*, *>)?.forEach { (key, value) ->
            if (key != null && value != null) aroundPaxExpInfo[key.toString()] = value.toString()
        }
    }
    /**
     * 自动发单成功并打开匹配页后，清掉这次发单的起终点与出发时间缓存。
     */
    private suspend fun jumpAfterAutoPublish() {
        // Marks auto publish as done, then removes the three cached keys one after another on the
        // IO dispatcher.
        autoPublishDone = true
        clearCache(HitchSPConfig.driverLastStartAddressKey())
        clearCache(HitchSPConfig.driverLastEndAddressKey())
        clearCache(HitchSPConfig.driverLastStartTimeKey())
    }
    /**
     * 审核中弹窗点确认：打开认证资料页查看进度。
     */
    private fun onAuditDialogConfirm() {
        checkAndJumpToEditAudit(0)
    }
    private fun updateExpressionOptimizeConfig() {
        // Keeps the previous config when the tab config has none.
        driverTabConfigInfo?.expressionOptimizeConfig?.let { expressionOptimizeConfig = it }
    }
    /**
     * 附近(2)/城际(3)乘客订单的一页：请求、统计条数、打标后交给列表；发起时的 tab 已切走则丢弃。
     * 点击发起的请求在返回前占住自动跳转，返回后解除。
     */
    private suspend fun loadNormalMatchData(
        isClick: Boolean,
        posValue: Int,
        clickTime: Long,
        index: Int,
        request2HC: RequestType2Param?,
        request3HC: RequestType3Param?,
        isAdd: Boolean,
        pageSize: Int,
        clickX: String,
        clickY: String,
        tabIndex: Int,
        needUbt: Boolean,
        lng: String,
        lat: String
    ) {
        // Takes the click slot that getNormalMatchData checks for duplicate clicks.
        if (isClick) {
            autoJumpStarted = true
            lastPopupIndex = posValue
            clickTimeNanos = clickTime
        }
        // A fresh page, or a load-more that has no session yet, starts a new uppercase session id.
        if (!isAdd || requestId.isEmpty()) {
            requestId = UUID.randomUUID().toString().uppercase()
        }
        try {
            // Request type 2 uses the in-city sort type and any other type the cross-city one.
            // Only the params matching the request type are sent, and filter mode 0 leaves out
            // pooling type 3.
            val response = HitchDriverRepo.getDriverMatchOrderList(
                sessionId = requestId,
                pageIndex = index,
                pageSize = pageSize,
                sortMethod = if (posValue == 2) filterVm.getInCitySortType() else filterVm.getCrossCitySortType(),
                requestType = posValue,
                requestType2Param = request2HC.takeIf { posValue == 2 },
                requestType3Param = request3HC.takeIf { posValue == 3 },
                // 筛选模式 0 不要拼车类型 3
                orderTypeList = if (filterVm.getFilterMode() == 0) allPoolingTypes().filter { it != 3 }.toIntArray() else allPoolingTypes(),
                clickX = clickX,
                clickY = clickY,
                driverHomePageV2 = true
            )
            // The click slot is released as soon as the response arrives, before the tab check, so
            // a discarded response still frees it.
            if (isClick) {
                autoJumpStarted = false
                lastPopupIndex = -1
            }
            if (isTabChanged(tabIndex)) return
            val data = response.data
            if (response.isSuccess && data != null) {
                // handleMatchOrderList replaces matchDriverInfo and records the counts first. The
                // items are then tagged with page and request type, and with the driver's
                // "lng,lat" when start params were sent.
                handleMatchOrderList(posValue == 2, data, needUbt)
                data.list?.forEach {
                    it.pageIndex = index
                    it.requestType = posValue
                    // 只有带了起点筛选参数时才上报司机起点
                    if (request2HC != null || request3HC != null) {
                        it.ubtDriverStartPosition = "$lng,$lat"
                    }
                }
                showMatchListViews(data, data.payProductBanner, isAdd, data.hasNext, index, tabIndex)
            } else {
                // On failure, the plugin error code shows a throttled message and passes it to the
                // view; any other code reports an empty message.
                var msg = ""
                if (response.code == PlugInUtil.getCode()) {
                    PlugInUtil.showThrottled(context = appContext, message = response.msg ?: "")
                    msg = response.msg ?: ""
                }
                view.onServerError(errorMsg = msg)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the job ends as cancelled; the finally block still hides
            // loading for fresh requests.
            throw e
        } catch (e: Exception) {
            // Errors reach the view only while the tab is unchanged.
            if (!isTabChanged(tabIndex)) {
                view.onRequestError()
            }
        } finally {
            if (!isAdd) {
                view.hideLoading()
            }
        }
    }
    fun setEntrance(entrance: String) {
        businessType = entrance
    }

    private suspend fun showNormalMatchListViews(
        matchOrderList: DriverMatchOrderList,
        imageBanner: DriverMatchImageBanner?,
        isLoadMore: Boolean,
        hasNext: Boolean,
        requestTabIndex: Int
    ) {
        //如果地址已经切换，则此次数据请求作废。
        if (isTabChanged(requestTabIndex)) return
        // Example: page 1 with no orders calls buildEmptyEntity(false, true) and may get a guide
        // or audit footer. A page with orders and hasNext gets null, so there is no footer and
        // more pages can load.
        val hasNoData = matchOrderList.list.isNullOrEmpty() && matchOrderList.externalList.isNullOrEmpty()
        //第一页没有更多数据也显示没有更多
        val loadMoreEntity = buildEmptyEntity(!hasNoData && hasNext, index == 1 && hasNoData)
        if (hasNoData) {
            // Empty page with a one-click card. On a later page only the footer is appended. On a
            // fresh first page the card shows with the footer, and index advances so the next
            // load-more asks for page 2. A first page loaded as load-more falls through to the
            // plain empty handling.
            matchOrderList.oneClickPublishCard?.let { oneClickPublishCard ->
                if (index > 1) {
                    view.showDriverOrderList(
                        listOfNotNull(loadMoreEntity),
                        isLoadMore,
                        matchOrderList.recommendMoreIndex,
                        oneClickPublishCard
                    )
                    view.setBottomGone(loadMoreEntity != null)
                    return
                }
                if (!isLoadMore) {
                    view.showDriverOrderList(
                        listOfNotNull(loadMoreEntity),
                        isLoadMore = false,
                        recommendIndex = matchOrderList.recommendMoreIndex,
                        oneClickPublishCard = oneClickPublishCard
                    )
                    if (loadMoreEntity != null) view.setBottomGone(true)
                    index++
                    return
                }
            }
            // Empty page without a card. Later pages append the footer if there is one and hide
            // the bottom only when one was added. An empty first page shows the footer, or asks
            // the view to resume when there is none.
            if (index > 1) {
                if (loadMoreEntity != null) {
                    view.showDriverOrderList(
                        listOf(loadMoreEntity),
                        isLoadMore,
                        matchOrderList.recommendMoreIndex
                    )
                }
                view.setBottomGone(loadMoreEntity != null)
            } else {
                if (loadMoreEntity != null) {
                    view.showDriverOrderList(
                        listOf(loadMoreEntity),
                        isLoadMore,
                        matchOrderList.recommendMoreIndex
                    )
                    view.setBottomGone(true)
                } else {
                    view.onPageResume()
                }
            }
        } else {
            if (!isLoadMore) {
                // A fresh page clears the nearby and cross-city seen queues and leaves the route
                // queue alone.
                crossCityOrderQueue.clear()
                inCityOrderQueue.clear()
            }
            //车主已看订单id
            val info = withContext(Dispatchers.IO) {
                // Seen-order data is read on the IO dispatcher. The welfare key is used when the
                // list type is 2 and requestType2Param.sceneId is 30017; otherwise the in-city or
                // cross-city key by list type.
                val userGuid = DBAccessor.getInstance().getUserInfo().userGuid
                val driverOrderHasSeeDataForWelfare =
                    if (cityTabType == 2 && requestType2Param?.sceneId == 30017) HitchSp.driverSp().driverOrderHasSeeDataForWelfare
                    else when (cityTabType) {
                        2 -> HitchSp.driverSp().driverOrderHasSeeDataForInCity
                        3 -> HitchSp.driverSp().driverOrderHasSeeDataForCrossCity
                        else -> ""
                    }

                val driverOrderHasSeeList = JsonUtils.parseList(driverOrderHasSeeDataForWelfare, DriverOrderSee::class.java)

                userGuid to driverOrderHasSeeList
            }

            // Checked again because the IO read suspended, and the tab may have changed in the
            // meantime.
            if (isTabChanged(requestTabIndex)) return
            val transformAction = { orderInfo: DriverMatchOrderInfo ->
                transformData(info.first, info.second, orderInfo)
            }
            var externalListEntity =
                (matchOrderList.externalList ?: listOf()).map { transformAction(it) }
            val listEntity = (matchOrderList.list ?: listOf()).map { transformAction(it) }
            //增加推荐标题
            if (matchOrderList.recommendMoreText != null && externalListEntity.isNotEmpty()) {
                // A type-18 header carrying recommendMoreText goes in front of the external items,
                // and only when there are some.
                val headInfo = DriverMatchOrderInfo(recommendMoreText = matchOrderList.recommendMoreText).apply {
                    orderType = 2
                }
                externalListEntity = listOf(HitchMatchDriverEntity(18, headInfo)) + externalListEntity
            }
            // Final order: regular items, then the header and external items, then the footer. The
            // image banner is inserted afterwards, and every entity gets the response's trace id.
            val dataListEntity = (listEntity + externalListEntity).toMutableList()
            //车主页 加载更多
            if (loadMoreEntity != null) {
                dataListEntity.add(loadMoreEntity)
            }
            imageBanner?.let { insertImageBanner(dataListEntity, it) }
            dataListEntity.forEach { matchEntity ->
                matchEntity.returnTraceId(matchOrderList.traceid)
            }
            view.showDriverOrderList(
                dataList = dataListEntity,
                isLoadMore = isLoadMore,
                recommendIndex = matchOrderList.recommendMoreIndex,
                oneClickPublishCard = matchOrderList.oneClickPublishCard
            )

            loadMoreEntity?.let { view.setBottomGone(true) }
            // Moves to the next page only after this page has been handed to the view.
            index++
        }
    }

    fun clickButtonPublish() {
        context?.apply {
            if (handlePublishAuditIfNeeded(this)) return
            // Each missing piece shows its own error and tracks type 6 for the start or 7 for the
            // destination.
            startAddress2 ?: run {
                view.showError("未获取当前位置，请输入出发地")
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR,
                    "type" to "6"
                )
                return
            }
            endAddress ?: run {
                view.showError("请输入目的地")
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR,
                    "type" to "7"
                )
                return
            }
            // Experiment switch: publish directly without the time check below
            if (ABSnapshotHolder.isAllCarThrowFree != 0) {
                autoPublish()
                return
            }
            //预先计算出发时间
            var publishStartTime = HitchPublishTimeManager.computePublishTime(context, mainConfigInfo, startAddress2?.cityCode == endAddress?.cityCode, false)
                .withSecondOfMinute(0).withMillisOfSecond(0)
            //若发布时间的分钟数不能被5整除，就向上取整，如21:02 -> 21:05，21:09 -> 21:10
            if (publishStartTime.minuteOfHour % 5 != 0) {
                publishStartTime = publishStartTime.plusMinutes(5 - (publishStartTime.minuteOfHour % 5))
            }
            //发布时间早于可发布最早时间，提醒时间变化
            val publishTimeMillisecond = currentCityCode2.toLongOrDefault(0).takeIf { it != 0L }
            // The earliest publishable time comes from computePublishTime, in-city when the two
            // city codes match, rounded up to 5 minutes. A stored time that is missing, 0 or
            // earlier than it is replaced by it, with an error message, departureTimeModify "2"
            // and a type 5 event. Example: a stored 21:00 with earliest 21:35 publishes at 21:35.
            if (publishTimeMillisecond == null || DateTime(publishTimeMillisecond).millis < publishStartTime.millis) {
                view.showError("超过可发布最早时间，已自动变更")
                setStartTime(publishStartTime.millis.toString())
                departureTimeModify = "2"
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR,
                    "type" to "5"
                )
            }
            // Read again after any replacement above; if it still does not parse, nothing is
            // published.
            val time = currentCityCode2.toLongOrDefault(0).takeIf { it != 0L } ?: return@apply
            // Publishes for four people with action type 0. On success the match page opens
            // without the top-search flag, and the detail refresh runs in a new coroutine.
            publish(
                source = PublishSource.NORMAL_PUBLISH,
                startAddress = startAddress2,
                endAddress = endAddress,
                planStartTime = DateTime(time).toString("yyyy-MM-dd HH:mm") ?: "",
                peopleCount = 4,
                actionType = 0,
                onSuccess = { orderDetail, requestTimeMillis ->
                    openMatchDriverPage(orderDetail, false, requestTimeMillis)
                    coroutine?.launch {
                        publishDetailRefresh(this@HitchDriverSuccessPresenterImplV2)
                    }
                },
                onFail = { }
            )
        }
    }
    /**
     * 初始化读取上次选中的 Tab
     */
    fun initSelectedTab() {
        val spConfig = HitchSPConfig
        val driverId = spConfig.driverLastTabKey()
        val cacheJson = spConfig.hitchSp().getString(driverId) ?: ""
        val cache = JsonWrapper.fromJsonOrNull(cacheJson, LastSelectedTabCache::class.java)
        if (cache != null && cache.tabIndex != null) {
            // On the first pass, a cached tab 1 sets hasLoadedOrders back to false.
            if (tabInitPending && cache.tabIndex == 1) {
                hasLoadedOrders = false
            }
            val routeEnabled = HitchRouteTabUtil.isRouteTabEnabled()
            val isInRouteInputExpired = HitchRouteTabUtil.isRouteInputExpired(cache.timestamp.toLongOrDefault(0L))
            // 缓存为路线 Tab 时，按路线 Tab 开关与输入时间决定是否回退到 Tab 0
            val shouldResetRouteTab =
                cache.tabIndex == 3 &&
                        (!routeEnabled || (tabInitPending && !isInRouteInputExpired))
            // 进程内已主动点过路线 Tab（且路线 Tab 功能开关仍开启）→ 保留，不被 SP 覆盖
            val retainMemoryRouteTab = !tabInitPending &&
                    currentTabIndex == 3 && routeEnabled && view.isRouteTabManuallySelected()

            // Precedence: an in-process manual route-tab choice keeps tab 3. Next, a cached tab 3
            // falls back to 0 when the route tab is disabled, or on the first pass when the route
            // input has not expired. Otherwise the cached index is used. Example: first pass,
            // route tab enabled and cached 3 with expired input keeps tab 3.
            val tabIndex = if (retainMemoryRouteTab) 3
                           else if (shouldResetRouteTab) 0
                           else cache.tabIndex ?: 0
            if (retainMemoryRouteTab) {
                Logger.info(
                    "HitchDriverSuccessPresenterImplV2",
                    "进程内已选态优先,跳过SP覆盖 currentTabIndex为$currentTabIndex,spTabIndex为${cache.tabIndex},routeTabEnabled为$routeEnabled"
                )
            }
            currentTabIndex = tabIndex

            // The presenter's own tab bookkeeping runs first, then the view's selection and badge,
            // all with the same index.
            selectTab(currentTabIndex)
            view.selectTab(currentTabIndex)
            view.updateTabBadge(currentTabIndex)
        } else {
            currentTabIndex = 0
            selectTab(0)
            view.selectTab(0)
            view.updateTabBadge(0)
        }
        // 无论哪条路径，本轮处理完毕即解除 tabInitPending
        if (tabInitPending) {
            tabInitPending = false
        }
        // Tab exposure is tracked one second later, in its own coroutine.
        coroutine?.launch {
            delay(1000)
            trackCityTypeTabExpose()
        }
    }
    /**
     * 根据匹配结果展示司机订单列表
     */
    private suspend fun showRouteMatchListViews(
        matchOrderList: DriverMatchOrderList,
        hasNext: Boolean,
        pageIndex: Int,
        isLoadMore: Boolean,
        imageBanner: DriverMatchImageBanner?,
        requestTabIndex: Int,
    ){
        // 协程恢复点：tab 已被切走则丢弃这批结果，避免数据串台
        if (isTabChanged(requestTabIndex)) return
        // The names here are swapped relative to the response: externalList holds its list and
        // inList its externalList. The final list is the list items, followed by the optional
        // header and the externalList items.
        var list: MutableList<HitchMatchDriverEntity>?

        val externalList = (matchOrderList.list ?: emptyList())
        val inList = (matchOrderList.externalList ?: emptyList())

        // 常规列表与外部列表均为空
        if (externalList.isEmpty() && inList.isEmpty()) {
            // Empty response with a one-click card. A later page appends nothing and keeps the
            // bottom visible, and a fresh first page shows an empty list. On this path the card
            // itself is passed as null.
            if (matchOrderList.oneClickPublishCard != null) {
                if (pageIndex > 1) {
                    view.showDriverOrderList(emptyList(), isLoadMore, matchOrderList.recommendMoreIndex, null)
                    view.setBottomGone(false)
                    nextPageIndex = pageIndex
                } else {
                    if (!isLoadMore) {
                        view.showDriverOrderList(
                            emptyList(),
                            false,
                            matchOrderList.recommendMoreIndex,
                            null
                        )
                        nextPageIndex = pageIndex + 1
                    }
                }
            }

            // For every empty response, later pages keep the bottom visible and the first page
            // asks the view to resume. nextPageIndex ends at the page just asked for.
            if (pageIndex > 1) {
                view.setBottomGone(false)
            } else {
                view.onPageResume()
            }

            nextPageIndex = pageIndex
            return
        }

        // 非分页清空队列
        if (!isLoadMore) {
            // A fresh page clears the queue of its own list type: nearby and cross-city together,
            // or the route queue.
            when (cityTabType) {
                2, 3 -> {
                    crossCityOrderQueue.clear()
                    inCityOrderQueue.clear()
                }

                4 -> routeTabOrderQueue.clear()
            }
        }

        // 后台线程：读取用户ID与SP中已看过的订单列表
        val orderSeeInfo = withContext(Dispatchers.IO) {
            val driverId = DBAccessor.getInstance().getUserDBAccessor().userGuid
            val readIds = JsonUtils.parseList(
                when {
                    cityTabType == 2 -> HitchSp.driverSp().driverOrderHasSeeDataForInCity
                    cityTabType == 3 -> HitchSp.driverSp().driverOrderHasSeeDataForCrossCity
                    cityTabType == 4 -> HitchSp.driverSp().driverOrderHasSeeDataForRouteTab
                    else -> ""
                }, DriverOrderSee::class.java
            )
            Pair(driverId, readIds)
        }

        // 协程恢复点：tab 已被切走则丢弃这批结果，避免数据串台
        if (isTabChanged(requestTabIndex)) return
        val transformAction: (DriverMatchOrderInfo) -> HitchMatchDriverEntity = { orderInfo ->
            buildMatchDriverEntity(orderInfo, orderSeeInfo)
        }

        // 列表转换
        val inOrders = (inList).map { item ->
            item.let { transformAction(it) }
        }.toMutableList()

        list = (externalList).map { item ->
            item.let { transformAction(it) }
        }.toMutableList()

        //邀请提示文案
        if (matchOrderList.recommendMoreText != null && inOrders.isNotEmpty()) {
            val textOrder = DriverMatchOrderInfo(
                recommendMoreText = matchOrderList.recommendMoreText
            ).apply {
                orderType = 2
            }
            val item = HitchMatchDriverEntity(
                18,
                textOrder
            )
            inOrders.let { items ->
                items.add(0, item)
            }
        }
        // 合并常规列表 + 外部列表
        list.addAll(inOrders)

        view.showDriverOrderList(
            list,
            isLoadMore,
            matchOrderList.recommendMoreIndex,
            matchOrderList.oneClickPublishCard
        )
        // Advances paging after a page with orders has been shown.
        nextPageIndex = pageIndex + 1
    }
    /**
     * 标记单子已经看过
     * @param orderInfo
     */
    fun markOrderHasSee(orderInfo: DriverMatchOrderInfo) {
        // An order that is already seen returns early, so a second tap neither queues it twice nor
        // rewrites the stored list.
        if (orderInfo.hasSee) {
            return
        }

        orderInfo.hasSee = true
        if (cityTabType == 4) {
            // Example: with ten seen orders, the eleventh is queued, and the oldest is polled out
            // and marked unseen, so it can show as new again.
            routeTabOrderQueue.offer(orderInfo)
            // 保证队列的最大长度为10，新进一个旧的需要退出
            val needPollData: DriverMatchOrderInfo? =
                if (routeTabOrderQueue.size > 10) routeTabOrderQueue.poll() else null
            needPollData?.hasSee = false
        } else if (cityTabType == 2) {
            inCityOrderQueue.offer(orderInfo)
            // 保证队列的最大长度为10，新进一个旧的需要退出
            val needPollData: DriverMatchOrderInfo? =
                if (inCityOrderQueue.size > 10) inCityOrderQueue.poll() else null
            needPollData?.hasSee = false
        } else if (cityTabType == 3) {
            crossCityOrderQueue.offer(orderInfo)
            // 保证队列的最大长度为10，新进一个旧的需要退出
            val needPollData: DriverMatchOrderInfo? =
                if (crossCityOrderQueue.size > 10) crossCityOrderQueue.poll() else null
            needPollData?.hasSee = false
        }


        // Persists a snapshot of the whole queue as DriverOrderSee(driverId, journeyId) entries,
        // serialised on the Default dispatcher. cityTabType is read when the coroutine runs. For
        // other list types the order is marked seen, but nothing is queued or stored.
        coroutine?.launch {
            if (cityTabType == 4) {
                val orderHasSeeList = ArrayList<DriverOrderSee>(routeTabOrderQueue.size)
                routeTabOrderQueue.forEach {
                    orderHasSeeList.add(DriverOrderSee(driverId, it.journeyId))
                }

                HitchSp.dataSp().setDriverOrderHasSeeDataForRouteTab(withContext(Dispatchers.Default) {
                    serializeOrderSee(orderHasSeeList)
                })
            } else if (cityTabType == 2) {
                val orderHasSeeList = ArrayList<DriverOrderSee>(inCityOrderQueue.size)
                inCityOrderQueue.forEach {
                    orderHasSeeList.add(DriverOrderSee(driverId, it.journeyId))
                }

                HitchSp.dataSp().setDriverOrderHasSeeDataForInCity(withContext(Dispatchers.Default) {
                    serializeOrderSee(orderHasSeeList)
                })
            } else if (cityTabType == 3) {
                val orderHasSeeList = ArrayList<DriverOrderSee>(crossCityOrderQueue.size)
                crossCityOrderQueue.forEach {
                    orderHasSeeList.add(DriverOrderSee(driverId, it.journeyId))
                }

                HitchSp.dataSp().setDriverOrderHasSeeDataForCrossCity(withContext(Dispatchers.Default) {
                    serializeOrderSee(orderHasSeeList)
                })
            }
        }
    }
    fun bindMatchOrder(orderInfo: DriverMatchOrderInfo, position: Int, sum: Int) {
        // Does nothing until a list response has set matchDriverInfo. The same instance is filled
        // with the tapped order, its position, the list type and the sort type in use, which is
        // defaultSortType for the route list. hitchPercent is copied only when positive, and the
        // custom start point is null for a nearby start.
        var tempMatchDriverInfo = matchDriverInfo
        if (tempMatchDriverInfo != null) {
            tempMatchDriverInfo.matchOrder = orderInfo
            tempMatchDriverInfo.carPoolText = orderInfo.carPoolText
            tempMatchDriverInfo.type = cityTabType
            tempMatchDriverInfo.isReCallOrder = orderInfo.orderType == 1
            tempMatchDriverInfo.index = position
            tempMatchDriverInfo.sortType = when (cityTabType) {
                2 -> {
                    filterVm.getInCitySortType()
                }
                3 -> {
                    filterVm.getCrossCitySortType()
                }
                4 -> {
                    defaultSortType
                }
                else -> {
                    filterVm.getCrossCitySortType()
                }
            }
            if (orderInfo.hitchPercent > 0) {
                tempMatchDriverInfo.hitchPercent = orderInfo.hitchPercent
            }
            tempMatchDriverInfo.customStartPoint =
                if (filterVm.getStartPoint().isNearby) null else HitchRouteAddr.fromHLPHPOIAddress(
                    filterVm.getStartPoint().poiAddress)
            view.showMatchDriver(tempMatchDriverInfo)
            // After the match view is shown, the order is marked seen and the click is tracked.
            markOrderHasSee(orderInfo)
            trackJourneyItemUbt(orderInfo, position, sum)
        }
    }
    //进入页面初始化起始时间，有上次修改起始时间就上次修改的时间，否则就起始时间就是当前时间
    fun initStartTime() {
        HitchSPConfig.run {
            val key = driverLastStartTimeKey()
            val lastStartTime = hitchSp().getString(key) ?: ""
            // A start time cached within 30 minutes is reused with departureTimeModify "1".
            // Otherwise the value is "3" and the earliest start time is used, treated as in-city
            // when isStatusIdle is true.
            val cache = JsonWrapper.fromJsonOrNull(lastStartTime,
                LastStartTimeCache::class.java)?.takeIf { isStartTimeValid(it) }
            cache?.let {
                //可以使用缓存的起始时间
                setStartTime(it.startTime)
                departureTimeModify = "1"
            } ?: run {
                //使用当前时间
                departureTimeModify = "3"
                val earliestStartTime = getEarliestStartTime(isStatusIdle())
                //判断一下是否在禁止发布时间段
                mainConfigInfo?.run {
                    driverForbidTimeConfig?.run {
                        forbidPublishStartHour?.run {
                            val start = toInt()
                            mainConfigInfo?.run {
                                driverForbidTimeConfig?.run {
                                    forbidPublishEndHour?.run {
                                        val end = toInt()

                                        // The forbidden window applies only when start < end and
                                        // the window does not contain 9 o'clock. An earliest time
                                        // inside [start, end), or exactly at end:00, moves to 9:00
                                        // the same day if that is still ahead, else to 9:00 the
                                        // next day. Example: window 0 to 6 turns 02:15 into 09:00
                                        // that day, and window 22 to 23 turns 22:40 into 09:00 the
                                        // next day.
                                        if (start < end) {

                                            if (!(start <= 9 && 9 <= end)) {
                                                //最早出发时间落在禁止发布时段内时，改为9点出发
                                                if ((earliestStartTime.hourOfDay in start until end) || (earliestStartTime.hourOfDay == end && earliestStartTime.minuteOfHour == 0)) {
                                                    val last9LocalTime = earliestStartTime.withHourOfDay(9)
                                                        .withMinuteOfHour(0)
                                                    val next9LocalTime = last9LocalTime.plusDays(1)
                                                    setStartTime(if (earliestStartTime.millis >= last9LocalTime.millis) next9LocalTime.millis.toString() else last9LocalTime.millis.toString())
                                                    // This return leaves initStartTime itself, because
                                                    // the enclosing run blocks are inline, so the
                                                    // earliest time below is not set.
                                                    return
                                                }
                                            }

                                        }

                                    }
                                }
                            }


                        }
                    }
                }
                setStartTime(earliestStartTime.millis.toString())
            }
        }
    }
    /*** 记录选中的下标，只接受0和1*/
    fun selectTab(selectedIndex: Int) {
        if (selectedIndex == 0 || selectedIndex == 1) {
            lastLength = selectedIndex
        }
    }
    /**
     * 进入到地址切换界面
     */
    fun clickEndAddress() {
        // Throttled. After the status-specific handling, the destination tap is tracked whatever
        // the audit status.
        throttleClick {
            val context = context ?: return@throttleClick
            // An auditStatus of -1 submits the current address directly. Missing coordinates become 0.0
            // and a missing addrType becomes -1.
            if (auditStatus == -1) {
                val addr = SearchHisInfo().also {
                    it.name = currentAddress?.shortAddress
                    it.address = currentAddress?.longAddress
                    it.lat = currentAddress?.lat?.toDoubleOrNull() ?: 0.0
                    it.lng = currentAddress?.lon?.toDoubleOrNull() ?: 0.0
                    it.cityCode = currentAddress?.cityCode
                    it.cityName = currentAddress?.cityName
                    it.adCode = currentAddress?.adCode
                    it.recommend = currentAddress?.recommend ?: false
                    it.poiId = currentAddress?.poiId
                    it.addrType = currentAddress?.addrType ?: -1
                }

                coroutine?.launch {
                    view.submitEndAddress(addr)
                }

            } else {

                // Other statuses show the matching audit dialog, with handlers from
                // endAddressErrorHandler2 or endAddressErrorHandler1, and track an end-address
                // error of type 2.
                when (auditStatus) {
                    0 -> {

                        showAuditingDialog(context)

                    }
                    2 -> {
                        showAuditFailDialog(
                            context,
                            onModifyClick = endAddressErrorHandler2(this@HitchDriverSuccessPresenterImplV2)
                        )
                    }
                    4 -> {

                        showAddAuditDialog(
                            context,
                            onAddClick = endAddressErrorHandler1(this@HitchDriverSuccessPresenterImplV2)
                        )
                    }
                }

                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_END_ERROR,
                    "type" to "2")

            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DESTINATION,
                "pageEntry" to (if (sourceType == "0") 1 else 2).toString())
        }
    }
    fun initTcp() {
        // Two subscriptions tied to the presenter's coroutine scope: a business listener for the
        // long connection, and the message flow. Each message reloads orders from page one while
        // the view is alive, and any exception from that reload is swallowed.
        coroutine?.let {
            TcpMessageAPI.registerIBusinessListener(initTcpListener(coroutine = it,
                presenter = this))
        }
        coroutine?.let { coroutineSupport ->
            HitchTcp.messageFlow().onEach {
                if (viewOrNull() != null) {
                    try {
                        loadMatchData()
                    } catch (e: Exception) {
                        // 刷新失败时不做处理
                    }
                }

            }.launchIn(coroutineSupport)
        }
    }
    suspend fun tryGetGeoCoderInfo(): Boolean {

        // When the monitored city has changed, its stored coordinates are used, or null when
        // either of them is 0; otherwise the current fix. No coordinates, or 0,0, return false so
        // the caller shows the failure state.
        val latLng = if (cityMonitor?.isCityChanged() == true) {
            localCityInfo?.let {
                val lat = it.latitude?.toDoubleOrNull() ?: 0.0
                val lng = it.longitude?.toDoubleOrNull() ?: 0.0
                if (lat == 0.0 || lng == 0.0) {
                    return@let null
                }
                return@let VehicleLatLng(lat, lng)
            }
        } else {
            //否则使用当前定位
            VehicleLatLng.fromALatLng(LocationManager.getInstance().curLatLng)
        }

        if (latLng == null || (latLng.lat == 0.0 && latLng.lng == 0.0)) {
            return false
        }

        // Geocoding runs on the IO dispatcher, and a null POI returns false. recommendName is
        // filled only for recommended POIs.
        val poi = withContext(Dispatchers.IO) {
            getGeoCoderInfo(latLng)
        } ?: return false

        val address = HitchRouteAddress()
        address.shortAddress = poi.shortAddr
        address.longAddress = poi.longAddr
        address.lat = poi.lat.toString()
        address.lon = poi.lon.toString()
        address.cityCode = poi.cityCode
        address.cityName = poi.cityName
        address.adCode = poi.adCode
        address.poiId = poi.poiId
        address.recommend = poi.recommend
        if (address.recommend == true) {
            address.recommendName = poi.shortAddr
        }
        address.originalShortAddr = poi.originalShortAddr
        showStartLocation(STARTROUTE_LOCATION_TAG, address)
        return true
    }
    override fun onDestroy() {
        // The timer and the two jobs that are not tied to a single request are stopped before the
        // base teardown.
        timer.release()
        clickJob?.cancel()
        clickJob = null
        cancelJob?.cancel()
        cancelJob = null
        super.onDestroy()
    }
    fun clickStartAddress() {
        throttleClick {
            // Needs an Activity context; without one the tap is dropped, tracking included.
            val context = getActivityContext() ?: return@throttleClick
            // An audit status of -1 lets the user pick a start address; 2 and 4 show dialogs whose
            // callback repeats this click, and 0 shows a dialog without one.
            if (auditStatus != -1) {
                when (auditStatus) {
                    2 -> {
                        showAuditFailDialog(context, onModifyClick = { clickStartAddress() })
                    }

                    4 -> {
                        showAddAuditDialog(context, onAddClick = { clickStartAddress() })
                    }
                    0 -> {
                        showAuditingDialog(context)
                    }
                }
                HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_START_ERROR,
                        "type" to "2"
                )
            } else {
                // With status -1 the view opens the start picker prefilled with the current
                // start's short address, or with an empty string.
                val address = startLocationBean2?.shortAddress ?: ""
                coroutine?.launch {

                    findActivity()?.selectStartAddress(
                            address = address
                    )
                }
            }

            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DEPARTURE,
                    "pageEntry" to if (businessType == "0") "1" else "2"
            )
        }
    }
    fun insertImageBanner(
            listData: MutableList<HitchMatchDriverEntity>,
            imageBanner: DriverMatchImageBanner
    ) {
        // Needs an image and at least one orderType-0 item.
        if (imageBanner.image.isNullOrEmpty()) {
            return
        }

        var last = -1
        // Walks backwards. After previous(), nextIndex() is the index of the element just
        // returned, so last is the position of the last orderType-0 item.
        val listIterator = listData.listIterator(listData.size)
        while (listIterator.hasPrevious()) {
            val entity = listIterator.previous()
            if (entity.orderInfo?.orderType == 0) {
                last = listIterator.nextIndex()
                break
            }
        }
        val itemIndex = last + 1
        if (itemIndex == 0) {
            return
        }

        // Example: a last orderType-0 item at 3 caps the position at 4, so a banner index of 6
        // inserts at 4; a missing or negative index becomes 6 first. The position is also kept
        // within 0..list size.
        val index = (imageBanner.index?.takeIf {
            it >= 0
        } ?: 6).coerceAtMost(itemIndex).coerceIn(0, listData.size)
        listData.add(
                index,
                HitchMatchDriverEntity(
                        20,
                        imageBanner = imageBanner)
        )
    }
    /**
     * 烤串点击出行卡片/出行路线ubt打点
     */
    fun trackJourneyItemUbt(orderInfo: DriverMatchOrderInfo, position: Int, sum: Int) {
        // Coordinate pairs are sent as "lon,lat" and become empty when either part is missing.
        // hitchRate is empty when not positive, and source_before_reply maps request type 2 to "8"
        // and 3 to "9". pageNum and rank are at least 1, and the list count is at least position +
        // 1.
        val params =
                hashMapOf<String, String>(
                        "PassengerEndLocation" to "${orderInfo.endAddr?.lon ?: ""},${orderInfo.endAddr?.lat ?: ""}".takeUnless { it.startsWith(",") || it.endsWith(",") }.orEmpty(),
                        "PassengerStartLocation" to "${orderInfo.startAddr?.lon ?: ""},${orderInfo.startAddr?.lat ?: ""}".takeUnless { it.startsWith(",") || it.endsWith(",") }.orEmpty(),
                        "passenger_start_address_distance" to orderInfo.startDistance,
                        "passenger_end_address_distance" to orderInfo.endDistance,
                        "hitchRate" to (orderInfo.hitchPercent.coerceAtLeast(0.0).takeIf { it != 0.0 } ?: "").toString(),
                        "end_plan_start_time" to orderInfo.endPlanStartTime,
                        "start_plan_start_time" to orderInfo.startPlanStartTime,
                        "driverProFarePrice" to orderInfo.price.toString(),
                        "driverProPoolFarePrice" to orderInfo.driverProPoolFarePrice.toString(),
                        "endCityCode" to (orderInfo.endAddr?.cityCode ?: ""),
                        "startCityCode" to (orderInfo.startAddr?.cityCode ?: ""),
                        "pax_journey_guid" to orderInfo.journeyId,
                        "isNew" to (if (orderInfo.hasNewTag) "1" else "0"),
                        "source_before_reply" to
                                when (orderInfo.requestType) {
                                    2 -> "8"
                                    3 -> "9"
                                    else -> ""
                                },
                        "pageNum" to (orderInfo.pageIndex.coerceAtLeast(1)).toString(),
                        "rank" to (position + 1).coerceAtLeast(1).toString(),
                        "pageSessionId" to "",
                        "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                        "driv_route_guid" to (matchDriverInfo?.journeyLineId ?: ""),
                        "DriverEndLocation" to "${matchDriverInfo?.driverEndPos?.lon ?: ""},${matchDriverInfo?.driverEndPos?.lat ?: ""}".takeUnless { it.startsWith(",") || it.endsWith(",") }.orEmpty(),
                        "DriverStartLocation" to "${matchDriverInfo?.driverStartPos?.lon
                                ?: ""},${matchDriverInfo?.driverStartPos?.lat ?: ""}".takeUnless { it.startsWith(",") || it.endsWith(",") }.orEmpty(),
                        "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                        "is_already_car_pool" to "0",
                        "list_pax_journey_num" to maxOf(sum, position + 1).toString(),
                        "endBussinessArea" to (orderInfo.endAddr?.poiInfo ?: ""),
                        "freepk_label_number" to orderInfo.pkCardIssueCount.toString(),
                        "freepk_label_show" to (if (orderInfo.pkCardIcon.isNullOrEmpty()) "0" else "1")
                )
        orderInfo.apply {
            // An empty driver start falls back to ubtDriverStartPosition, which
            // loadNormalMatchData sets when start params were sent. An empty or "null" business
            // area falls back to endPositionName.
            if (TextUtils.isEmpty(params["DriverStartLocation"])) {
                ubtDriverStartPosition?.takeIf { !TextUtils.isEmpty(it) && !it.startsWith(",") && !it.endsWith(",") }?.let {
                    params["DriverStartLocation"] = it
                }
            }
            if (TextUtils.isEmpty(params["endBussinessArea"]) || "null" == params["endBussinessArea"]) {
                endPositionName?.takeIf { !TextUtils.isEmpty(it) && it != "null" }?.let {
                    params["endBussinessArea"] = it
                }
            }

            // 是否成长值标
            val growthValueTag = if (growBonusTag.isNullOrEmpty().not() || giveExtraGrowthPoints.isNullOrEmpty().not()) "1" else "0"
            params["growth_value_tag"] = growthValueTag

            //是否贡献分标
            params["contribution_score_tag"] = if (hasContributionScoreBonusTag == true) "1" else "0"

            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM, params)

            // Orders with journeyType 2 get their own click event and skip the content event
            // below.
            if (orderInfo.journeyType == 2) {
                HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
                        "hbird_order_show_source" to when (filterVm.getCityTab()) {
                            1 -> "8"
                            2 -> "9"
                            else -> ""
                        },
                        "sub_biz_type" to if (subBizType != 101) "1" else "2",
                        "order_id" to journeyId
                )
                return
            }
            // source is "19" or "20" for orderType 1 on city tab 1 or 2, and "2" or "3" otherwise.
            // city_tab_type is "3" for the route list, and whether the map is visible picks which
            // of two events gets the params.
            val ubtParams = hashMapOf(
                    "card_rank" to (position + 1).toString(),
                    "rank" to (position + 1).toString(),
                    "source" to (
                            when {
                                filterVm.getCityTab() == 1 && orderInfo.orderType == 1 -> "19"
                                filterVm.getCityTab() == 1 -> "2"
                                filterVm.getCityTab() == 2 && orderInfo.orderType == 1 -> "20"
                                filterVm.getCityTab() == 2 -> "3"
                                else -> ""
                            }
                            ),
                    "user_new_id" to (DBAccessor.getInstance().getUserDBAccessor().userNewId ?: ""),
                    "city_tab_type" to (when {
                        cityTabType == 4 -> "3"
                        filterVm.getCityTab() == 1 -> "1"
                        filterVm.getCityTab() == 2 -> "2"
                        else -> ""
                    }),
                    "pax_journey_guid" to orderInfo.journeyId,
                    "chosen_filter" to when (filterVm.getSelectedFilter()) {
                        2 -> "3"
                        3 -> "4"
                        4 -> "2"
                        else -> "1"
                    },
                    "drive_route_list_source" to "",
                    "exclusive_price" to orderInfo.price.toString(),
                    "journey_type" to orderInfo.journeyType.toString(),
                    "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                    "start_start_distance" to orderInfo.startDistance,
                    "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                    "carpool_before_reply_list_source" to "",
                    "latest_plan_start_time" to orderInfo.endPlanStartTime,
                    "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                    "end_end_distance" to orderInfo.endDistance,
                    "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                    "passenger_start_address" to (orderInfo.startAddr?.shortAddr
                            ?: orderInfo.startAddr?.longAddr ?: ""),
                    "passenger_end_address" to (orderInfo.endAddr?.shortAddr
                            ?: orderInfo.endAddr?.longAddr ?: ""),
                    "carpool_before_after_list_source" to "",
                    "session_id" to "",
                    "hitch_rate" to (orderInfo.hitchPercent.takeIf { it > 0 }?.toString()
                            ?: ""),
                    "isNew" to (if (orderInfo.hasNewTag) "1" else "0"),
                    "PageNum" to orderInfo.pageIndex.coerceAtLeast(1).toString(),
                    "pk_label_show" to if (orderInfo.pkTagText.isNotNullOrBlank()) "1" else "0",
                    "freepk_label_number" to orderInfo.pkCardIssueCount.toString(),
                    "freepk_label_show" to (if (orderInfo.pkCardIcon.isNullOrEmpty()) "0" else "1"),
                    "productCode" to orderInfo.ubtProductCode,
                    "category_code" to orderInfo.getListCategoryCode(),
                    "productPrice" to orderInfo.ubtProductPrice,
                    "isCommendCoupon" to (if (hasCommendCoupon) "1" else "0"),
                    "isCommendMembership" to if (hasCommendMembership) "1" else "0",
                    "isMembership" to if (hasMembership) "1" else "0",
                    "addprice" to (orderInfo.priceTagText ?: ""),
                    "GrowScoreShow" to (if (orderInfo.giveExtraGrowthPoints.isNullOrEmpty()) "0" else "1"),
                    "addGrowScore" to orderInfo.giveExtraGrowthPointsNum.toString(),
                    orderInfo.ubtFeeString,
            ).apply {
                if (orderInfo.niceRelation.length > 0) this["friendcontent"] = orderInfo.niceRelation
                this["isCollege"] = if (orderInfo.studentTagIcon.isEmpty() && orderInfo.studentTagText.isEmpty()) "0" else "1"
                this["order_distance_content"] = orderInfo.distance.toString()
                this["start_distance_position"] = orderInfo.farFromDepartureDisplayPosition.toString()

                val growthValueTag = if (growBonusTag.isNullOrEmpty().not() || giveExtraGrowthPoints.isNullOrEmpty().not()) "1" else "0"
                this["growth_value_tag"] = growthValueTag
                //是否贡献分标
                this["contribution_score_tag"] = if (hasContributionScoreBonusTag == true) "1" else "0"
            }
            ubtParams.putAll(orderInfo.getPaxJourneyCardTagUbtParams())
            ubtParams.putAll(orderInfo.getV2CardUbtParams())
            if (view.isMapVisible()) {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT, ubtParams)
            } else
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT, ubtParams)
        }
    }

    fun clickTopSearchPublish(autoPublishData: AutoPublishData) {
        // Passes the audit gate and the phone check before the view starts the top-search publish.
        checkOrderState(needCheckPhone = true) {
            view.onTopSearchPublish(autoPublishData)
        }
    }

    /**
     * 判断已匹配的标识
     */
    fun isDriverMatched() = 3 == matchState


    private var autoPublishDone2: Boolean = false
    private var cityPaxCount = 0

    /**
     * Guard used after each suspension of a list request: true when the tab the request was made
     * for is no longer current.
     */
    fun isTabChanged(requestTabIndex: Int): Boolean {
        return currentTabIndex != requestTabIndex
    }
    fun isStatusIdle(): Boolean {
        return lastLength == 0
    }
    fun trackCityTypeTabExpose() {
        // Maps tab 1 to "2", tab 3 to "3", and any other tab to "1". destiny_input and
        // departure_time_modify read lateinit fields, so initEndAddress and initStartTime must
        // have run first.
        val cityType = when (currentTabIndex) {
            1 -> "2"
            3 -> "3"
            else -> "1"
        }

        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserNewId(),
            "destination_recommend" to getCityTypeTags(),
            "destiny_input" to addressMatchType,
            "departure_time_modify" to departureTimeModify,
            "city_type" to cityType,
        )
    }
    fun isEligibleForPublish(): Boolean {
        // All four must hold: cityMode is not 1, publishState is 1, matchState is 3, and
        // autoPublishDone2 is false.
        return cityMode != 1 &&
                publishState == 1 &&
                matchState == 3 &&
                !autoPublishDone2
    }
    fun trackPaxTabExpose(paxTabType: Int) {
        val tabName = when (paxTabType) {
            0 -> "附近乘客"
            1 -> "城际乘客"
            3 -> "常用路线"
            else -> ""
        }

        // Tab 3 reports 0, because no count is kept for it.
        val paxCount = when (paxTabType) {
            0 -> neaPaxCount
            1 -> cityPaxCount
            else -> 0
        }

        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
            "pax_journey_num" to "$paxCount",
            "pageEntry" to if (businessType == "0") "1" else "2",
            "tab" to tabName,
        )
    }
    fun handleMatchOrderList(
        isNeaPax: Boolean,
        matchOrderList: DriverMatchOrderList,
        needUbtAcross: Boolean,
    ) {
        // Every response builds a fresh context without a matched order; bindMatchOrder fills that
        // in later.
        matchDriverInfo = MatchDriverInfo(
            guid = matchOrderList.driverJourneyId,
            startAddress = matchOrderList.startAddr,
            endAddress = matchOrderList.endAddr,
            startTime = null,
            status = 0,
            lineNo = matchOrderList.freLineIndex,
        )

        // Counts come only from the first response after a filter request, while the flag is
        // raised; load-more pages leave them unchanged.
        if (isNeaPax) {
            if (isType2Request) {
                neaPaxCount = matchOrderList.list?.size ?: 0
                isType2Request = false
            }
        } else {
            if (cityPaxPending) {
                cityPaxCount = matchOrderList.list?.size ?: 0
                cityPaxPending = false
            }
        }

        // Counts the regular list only, without the external items.
        if (needUbtAcross) {
            val orderCount = matchOrderList.list?.size ?: 0
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
                "pax_journey_num" to "$orderCount",
                "pageEntry" to if (businessType == "0") "1" else "2",
                "tab" to "城际乘客",
            )
        }
    }
    fun onDriverPublishFail(
        errCode: Int,
        msg: String?,
        autoPublishData: AutoPublishData?,
        commonAlert: ErrorDialogData?,
    ) {
        val localContext = context ?: return
        // Each listed code gets its own handling, and msg serves as the URL for 338 and as the
        // input for 400 and 10000. Any other code reopens the publish page with the auto-publish
        // data when both of its addresses are present, and does nothing when one is missing.
        // Without that data it shows msg as a toast.
        when (errCode) {
            217 -> {
                coroutine.launch { loadUnpaidJourneys(localContext) }
            }
            222 -> {
                HitchSimpleDialog(localContext).Builder()
                    .setTitle(getString(R.string.hitch_pub_err_title))
                    .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                    .setPositiveText(getString(R.string.hitch_i_know))
                    .setPositiveClick { }
                    .setNegativeText(getString(R.string.hitch_read_rule))
                    .setNegativeClick(ShowDriverCancelRuleAction(localContext, this))
                    .build()
                    .show()
            }
            275 -> {
                HitchConfirmPhoneActivity.startActivity(localContext)
            }
            338 -> {
                val url = msg?.takeIf { it.isNotEmpty() }
                if (url != null) {
                    HitchWebStarter.start(localContext, url)
                } else {
                    localContext.showToast("发布行程失败，请稍后再试")
                }
            }
            400 -> {
                msg?.let { getRecoverInfo(it) }
            }
            10000 -> {
                HitchFaceAuthManager.startFaceAuth(localContext, msg) { }
            }
            100000 -> {
                HitchDialogUtils.epidemicPreventionAlertDialog(localContext, commonAlert, "homepage_publish")
            }
            else -> {
                if (autoPublishData != null) {
                    val publishStart = autoPublishData.startAddress
                    val publishEnd = autoPublishData.endAddress
                    if (publishStart != null && publishEnd != null) {
                        HitchPublishDriverActivity.start(
                            localContext,
                            publishStart,
                            publishEnd,
                            autoPublishData.startTime,
                            autoPublishData.passengerCount,
                            true,
                        )
                    }
                } else {
                    localContext.showToast(msg.orEmpty())
                }
            }
        }
    }
    fun trackCityTypeTabClick() {
        // Same params as the exposure event, sent when a tab is clicked.
        val cityType = when (currentTabIndex) {
            1 -> "2"
            3 -> "3"
            else -> "1"
        }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserNewId(),
            "destination_recommend" to getCityTypeTags(),
            "destiny_input" to addressMatchType,
            "departure_time_modify" to departureTimeModify,
            "city_type" to cityType,
        )
    }
    fun openMatchDriverPage(
        detail: DriverOrderDetail?,
        isFromDriverMainTopSearchView: Boolean,
        distance: Long = 0L,
    ) {
        // A null detail opens the page with an empty journey guid; the Long passed as distance
        // goes to driverJourneyTime.
        val localContext = context ?: return
        HitchMatchDriverActivity.start(
            localContext,
            detail?.driverJourneyGuid.orEmpty(),
            isFromSuccessOrderDetail = true,
            isFromDriverHomeSucess = true,
            isNewSuccessOrderDetail = true,
            isFromDriverMainTopSearchView = isFromDriverMainTopSearchView,
            driverJourneyTime = distance,
        )
    }
    fun openMatchDriverWithTimePopup(
        data: Any?,
        distance: Long,
        shouldShowTimePopup: Boolean,
        publishTimeMillis: Long,
    ) {
        // Data that is not a DriverOrderDetail gives an empty guid. The popup flag and the publish
        // time travel in the extra bundle.
        val order = data as? DriverOrderDetail
        val localContext = context ?: return
        val extra = Bundle().apply {
            putBoolean("shouldShowTimePopup", shouldShowTimePopup)
            putLong("publishTimeMillis", publishTimeMillis)
        }
        HitchMatchDriverActivity.start(
            localContext,
            order?.driverJourneyGuid.orEmpty(),
            isFromSuccessOrderDetail = true,
            isFromDriverHomeSucess = true,
            isNewSuccessOrderDetail = true,
            isFromDriverMainTopSearchView = true,
            driverJourneyTime = distance,
            bundleExtraInfo = extra,
        )
    }
    fun trackCreateJourneyClick() {
        // Counts the in-progress orders with status 10. route_type is "1" for the same city, "2"
        // for different cities, and "3" while start or end is missing. The recommended-destination
        // type and rank are added only when they are set.
        val pendingCount =
            vm.getOrderData().value?.filter { it.orderStatus == 10 }?.size ?: 0
        val routeType =
            if (startAddress2 != null && endAddress != null) {
                if (startAddress2?.cityCode == endAddress?.cityCode) "1" else "2"
            } else "3"

        val ubtItems = arrayListOf(
            "user_new_id" to ImManager.getUserNewId(),
            "pending_status" to pendingCount.toString(),
            "route_type" to routeType,
            "destination_recommend" to getCityTypeTags(),
            "departure_place_input" to addressSource,
            "destiny_input" to addressMatchType,
            "departure_time_modify" to departureTimeModify,
        )

        cachedIndex?.let { ubtItems.add("destination_recommend_type" to "$it") }
        clickRank?.let { ubtItems.add("destination_recommend_rank" to "$it") }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURENEY_BUTTON,
            *ubtItems.toTypedArray()
        )
    }

    fun setStartTime(timestamp: String?) {
        // Stores the raw value first. runCatching means a value the formatter rejects leaves the
        // old text on screen, while currentCityCode2 already holds the new value. Spaces are
        // removed from the formatted text.
        currentCityCode2 = timestamp
        runCatching {
            view.showStartTime(HitchDateUtils.formatRelativeDateString(timestamp.orEmpty()).replace(" ", ""))
        }
    }
    fun setPhoneVerificationTask(deferred: Deferred<Boolean>?) {
        phoneVerificationTask = deferred
    }
    fun setEndAddress(address: HitchRouteAddress?) {
        // Clears the recommended-destination click info. isCrossCity is true whenever the
        // startAddress field is null, which puts the city name in front. A null address falls back
        // to the placeholder.
        cachedIndex = null
        clickRank = null
        endAddress = address
        val isCrossCity = startAddress == null || startAddress?.cityCode != endAddress?.cityCode
        if (address == null) {
            showDynamicDestinationPlaceholder()
        } else {
            view.showDestinationHint(
                2,
                buildAddressText(isCrossCity, address.cityName.orEmpty(), address.shortAddress.orEmpty()),
            )
        }
    }
    fun openFailReasonPage() {
        // A missing city code or city name becomes an empty string.
        val params = arrayListOf(
            "cityCode" to (LocationManager.getInstance().getCityCode() ?: ""),
            "cityName" to (LocationManager.getInstance().getCity() ?: ""),
            "bizScene" to "201",
            "applyMethod" to "10",
            "noIntroduce" to "1",
        )
        openWebPage("aggregate-page/fail-reason", params)
    }
    fun trackOrderItemExpose(position: Int, item: HitchMatchDriverEntity) {
        // 上报订单卡片曝光
        val matchDriverInfo = item.orderInfo
        if (matchDriverInfo != null) {
            // The dedupe key is journeyId followed by requestType, so the same order in two list
            // types is reported once in each. The set is cleared on fresh loads.
            val cacheKey = "${matchDriverInfo.journeyId}${matchDriverInfo.requestType}"
            if (!mCacheOrderItemExposeMap.contains(cacheKey)) {
                val journeyType = matchDriverInfo.journeyType
                if (journeyType == 2) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                        "hbird_order_show_source" to when (filterVm.getCityTab()) {
                            1 -> "8"
                            2 -> "9"
                            else -> ""
                        },
                        "sub_biz_type" to if (matchDriverInfo.subBizType == 101) "2" else "1",
                        "order_id" to matchDriverInfo.journeyId,
                        "traceid" to item.traceId
                    )
                } else if (matchDriverInfo.journeyType == 4) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_RECOMMEND_TAXI,
                        "orderId" to matchDriverInfo.journeyId,
                        "traceid" to item.traceId
                    )

                } else {
                    val hash = HashMap<String, String>()
                    hash["driv_journey_guid"] = ""
                    hash["card_rank"] = (position + 1).toString()
                    hash["rank"] = (position + 1).toString()
                    // Same mapping as the click tracking: "19" or "20" for orderType 1 on city tab
                    // 1 or 2, "2" or "3" otherwise, and empty for other tabs.
                    hash["source"] = if (filterVm.getCityTab() == 1 && item.orderInfo?.orderType == 1) {
                        "19"
                    } else if (filterVm.getCityTab() == 1) {
                        "2"
                    } else if (filterVm.getCityTab() == 2) {
                        if (item.orderInfo?.orderType == 1) {
                            "20"
                        } else if (filterVm.getCityTab() == 2) {
                            "3"
                        } else ""
                    } else if (filterVm.getCityTab() == 2) {
                        "3"
                    } else {
                        ""
                    }
                    hash["user_new_id"] = DBAccessor.getInstance().getUserDBAccessor().userNewId.orEmpty()
                    hash["city_tab_type"] = when {
                        cityTabType == 4 -> "3"
                        filterVm.getCityTab() == 1 -> "1"
                        filterVm.getCityTab() == 2 -> "2"
                        else -> ""
                    }
                    hash["pax_journey_guid"] = matchDriverInfo.journeyId
                    // Mapped from getFilterType: 2 becomes "3", 3 becomes "4", 4 becomes "2", and
                    // anything else "1".
                    hash["chosen_filter"] = when (filterVm.getFilterType()) {
                        2 -> "3"
                        3 -> "4"
                        4 -> "2"
                        else -> "1"
                    }
                    hash["drive_route_list_source"] = ""
                    hash["exclusive_price"] = matchDriverInfo.price.toString()
                    hash["business_type"] = ""
                    hash["journey_type"] = journeyType.toString()
                    hash["driverPlanStartTime"] = this.matchDriverInfo?.driverStartTime.orEmpty()
                    hash["start_start_distance"] = matchDriverInfo.startDistance
                    hash["earliest_plan_start_time"] = matchDriverInfo.startPlanStartTime
                    hash["carpool_before_reply_list_source"] = ""
                    hash["latest_plan_start_time"] = matchDriverInfo.endPlanStartTime
                    hash["shared_price"] = matchDriverInfo.driverProPoolFarePrice.toString()
                    hash["end_end_distance"] = matchDriverInfo.endDistance
                    hash["driv_journey_guid"] = this.matchDriverInfo?.driverGuid.orEmpty()
                    hash["passenger_start_address"] = matchDriverInfo.startAddr?.shortAddr
                        ?: matchDriverInfo.startAddr?.longAddr.orEmpty()
                    hash["passenger_end_address"] = matchDriverInfo.endAddr?.shortAddr
                        ?: matchDriverInfo.endAddr?.longAddr.orEmpty()
                    hash["carpool_before_after_list_source"] = ""
                    hash["session_id"] = ""
                    hash["hitch_rate"] =
                        if (matchDriverInfo.hitchPercent > 0.0) matchDriverInfo.hitchPercent.toString() else ""
                    hash["pk_label_show"] =
                        if (matchDriverInfo.pkTagText.isNotNullOrBlank()) "1" else "0"
                    hash["freepk_label_number"] = matchDriverInfo.pkCardIssueCount.toString()
                    hash["freepk_label_show"] =
                        if (matchDriverInfo.pkCardIcon.isNullOrEmpty()) "0" else "1"
                    hash["productCode"] = matchDriverInfo.ubtProductCode
                    hash["category_code"] = matchDriverInfo.getListCategoryCode()
                    hash["productPrice"] = matchDriverInfo.ubtProductPrice
                    hash["isCommendCoupon"] = if (matchDriverInfo.hasCommendCoupon) "1" else "0"
                    hash["isCommendMembership"] =
                        if (matchDriverInfo.hasCommendMembership) "1" else "0"
                    hash["isMembership"] = if (matchDriverInfo.hasMembership) "1" else "0"
                    hash["addprice"] = matchDriverInfo.priceTagText
                    hash["GrowScoreShow"] =
                        if (matchDriverInfo.giveExtraGrowthPoints.isNullOrEmpty()) "0" else "1"
                    hash["addGrowScore"] = matchDriverInfo.giveExtraGrowthPointsNum.toString()
                    hash["order_distance_content"] = matchDriverInfo.distance.toString()
                    hash["start_distance_position"] =
                        matchDriverInfo.farFromDepartureDisplayPosition.toString()
                    // ubtFeeString 本身即为一个键值对
                    hash += matchDriverInfo.ubtFeeString
                    hash["traceid"] = item.traceId
                    if (matchDriverInfo.niceRelation.isNotEmpty()) {
                        hash["friendcontent"] = matchDriverInfo.niceRelation
                    }
                    hash["isCollege"] = if (matchDriverInfo.studentTagIcon.isEmpty()
                        && matchDriverInfo.studentTagText.isEmpty()
                    ) "0" else "1"
                    hash["growth_value_tag"] = if (matchDriverInfo.growBonusTag?.isNotEmpty() == true) {
                        "1"
                    } else if (matchDriverInfo.giveExtraGrowthPoints?.isNotEmpty() == true) {
                        "1"
                    } else {
                        "0"
                    }
                    hash["contribution_score_tag"] =
                        if (matchDriverInfo.hasContributionScoreBonusTag == true) "1" else "0"
                    hash.putAll(matchDriverInfo.getPaxJourneyCardTagUbtParams())
                    hash.putAll(getV2CardUbtParams(item.type, matchDriverInfo.bottomLabelList))
                    if (view.isMapVisible()) {
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE,
                            hash
                        )
                    } else {
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.HITCH_DRIVER_NEW_PAGE_EXPOSE,
                            hash
                        )
                    }
                }
                mCacheOrderItemExposeMap.add(cacheKey)
            }
        }
        // The no-auth tip and the paid banner use fixed keys, so each is reported once per list
        // load.
        if (item.noAuthDriverTip != null) {
            val cacheKey = "noAuthDriverTip"
            if (!mCacheOrderItemExposeMap.contains(cacheKey)) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_MAIN_NO_AUTH_DRIVER_TIP,
                    "verify_status" to HitchDriverAuditManager.getVerifyStatus(),
                    "userStatus" to if (this.isLogin) "1" else "0"
                )
                mCacheOrderItemExposeMap.add(cacheKey)
            }
        }
        if (item.type == 20) {
            val cacheKey = "paidProductBanner"
            if (!mCacheOrderItemExposeMap.contains(cacheKey)) {
                if (view.isMapVisible()) {
                    trackCommendExpose(
                        HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_PAID_PRODUCT_BANNER, item.imageBanner?.type
                    )
                } else {
                    trackCommendExpose(
                        HitchExposeUbtLogValues.HITCH_DRIVER_HOME_PAGE_PAID_PRODUCT_BANNER, item.imageBanner?.type
                    )
                }
                mCacheOrderItemExposeMap.add(cacheKey)
            }
        }
        
        // 一键发布卡片曝光上报
        if (item.type == 21) {
            // A card without data ends the method; this is the last block, so nothing else is
            // skipped.
            val oneKeyPublishCardData = item.oneKeyPublishCardData ?: return
            // 使用终点地址作为缓存key的一部分，确保同一终点的卡片只曝光一次
            val endAddressInfo = oneKeyPublishCardData.endAddressInfo
            // The key comes from, in order: the end short address, the card's short address, the
            // end ad code, or else insert index, address type and start city joined by
            // underscores. The fatigue manager records a card only on its first exposure under
            // that key.
            val addressKey = when {
                !endAddressInfo?.shortAddr.isNullOrBlank() -> endAddressInfo!!.shortAddr
                !oneKeyPublishCardData.endShortAddr.isNullOrBlank() -> oneKeyPublishCardData.endShortAddr!!
                !endAddressInfo?.adCode.isNullOrBlank() -> endAddressInfo!!.adCode
                else -> "${oneKeyPublishCardData.cardInsertIndex}_${oneKeyPublishCardData.endAddressType}_${oneKeyPublishCardData.startCityName}"
            }
            val cacheKey = "oneKeyPublishCard_$addressKey"
            if (!mCacheOrderItemExposeMap.contains(cacheKey)) {
                OneKeyPublishCardTracker.trackCardExpose(oneKeyPublishCardData, position)
                
                // 记录卡片展示到疲劳策略管理器
                fatigueManager.recordCard(oneKeyPublishCardData)
                
                mCacheOrderItemExposeMap.add(cacheKey)
            }
        }
    }
    /**
     * 统一的发布任务处理函数，用于常规发布和一键发布
     *
     * @param source 发布来源类型：常规发布或一键发布
     * @param startAddress 起点地址
     * @param endAddress 终点地址
     * @param planStartTime 计划开始时间
     * @param onSuccess 发布成功回调
     * @param onFail 发布失败回调
     */
    fun publish(
        source: PublishSource,
        startAddress: HitchRouteAddress?,  // 起点地址
        endAddress: HitchRouteAddress?,    // 终点地址
        planStartTime: String?,            // 计划开始时间
        peopleCount: Int,
        actionType: Int,
        onSuccess: (DriverOrderDetail, Long) -> Unit,  // 发布成功回调
        onFail: () -> Unit                 // 发布失败回调
    ) {
        // Nothing happens without a context. The phone check is always requested, and vm performs
        // the publish and calls onSuccess or onFail.
        context?.let {
            // 先校验手机号，再执行发布
            withPhoneVerification(needCheckPhone = true, {
                vm.publish(
                    source, startAddress, endAddress, planStartTime,
                    peopleCount, actionType, onSuccess, onFail
                )
            })
        }
    }
    fun jumpToAddAuditInfo() {
        coroutine?.launch {
            context?.let {
                val starter = HitchAddDriverInfoPageStarter.create(it)
                starter.userName = ""
                starter.zmxyFreeResult = "0"
                starter.start()
            }
        }
    }
    var productCategory: Int = 0
    // 区域内乘客上报(包括异地)
    var crossCityPaxCount: Int = 0
    /**
     * loc_set is "1" with background permission, "2" with foreground permission only, and "3" with
     * neither. status maps the audit value: -2 splits into "1" or "6" by login state, and unknown
     * values give "100". The three float-window settings are added only in the grey release.
     */
    fun buildTrackParams(): HashMap<String, String> {
        val context = this.context ?: return hashMapOf()
        val locationPermission = VehiclePermissionDelegate.hasLocationPermission(context)
        val backgroundPermission = VehiclePermissionDelegate.hasBackgroundLocationPermission(context)
        val locationAuthStatus = when {
            backgroundPermission -> "1"
            locationPermission -> "2"
            else -> "3"
        }
        // 司机审核状态对应的埋点状态值
        val onlineState = when (HitchDriverAuditManager.getAuditStatusLiveData().value) {
            -2 -> if (HitchDriverGuideLoginManager.isLogin()) "1" else "6"
            -1 -> "2"
            0 -> "3"
            2 -> "4"
            1, 5, 11 -> "5"
            else -> "100"
        }
        val mutableMapOf = hashMapOf(
                "is_push_available" to if (isNotificationEnabled(context)) "1" else "0",
                "is_loc_available" to if (VehiclePermissionDelegate.hasLocationPermission(context)) "1" else "0",
                "float_set" to if (HitchDriverFloatWindowUtils.checkFloatWindowPermission(context)) "1" else "0",
                "loc_set" to locationAuthStatus,
                "float_appset" to if (HitchDriverFloatWindowConfigManager.isFloatWindowEnabled(context)) "1" else "0",
                "status" to onlineState,
                "nearby_psg_cnt" to neaPaxCount.toString(),
                "cross_city_psg_cnt" to crossCityPaxCount.toString(),
                "is_from_platform_homepage" to isOrderFull(),
                "pageEntry" to if (businessType == "0") "1" else "2",
                "pageVersion" to ContainerUbtHelper.getPageVersion(view.getSelectedIndex())
        )
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            mutableMapOf["is_record_available"] = "1"
        } else {
            mutableMapOf["is_record_available"] = "0"
        }
        if (HitchSp.gitProperty().newFloatingWindowDriverSettingGray) {
            context.let {
                HitchDriverFloatWindowConfigManager.getFloatWindowSetting(it).apply {
                    mutableMapOf["float_orderStatus"] = if (this.pushOrderNotice) "1" else "0"
                    mutableMapOf["float_autorStatus"] = if (this.grabOrderNotice) "1" else "0"
                    mutableMapOf["float_performrStatus"] = if (this.performanceOrderNotice) "1" else "0"
                }
            }
        }
        mutableMapOf["hitch_journey_type"] = ABSnapshotHolder.getJourneyType().toString()
        return mutableMapOf
    }
    fun trackDestinationExpose() {
        // No event while there are no recommendations.
        if (routeAddressList.isEmpty()) return
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DESTINATION_RECOMMEND,
                "destination_number" to routeAddressList.size.toString(),
                "his_destination_number" to routeAddressList.count { it.recommendSource == 1 }.toString(),
                "sf_destination_number" to routeAddressList.count { it.recommendSource == 2 }.toString(),
                "sx_destination_number" to routeAddressList.count { it.recommendSource == 3 }.toString())
    }
    fun openWebPage(page: String, params: List<Pair<String, String>>) {
        val context = this.context ?: return
        // User params are appended before the page's own query params.
        val realUrl = HitchH5Helper.getH5Url(page).appendUserParams().appendQueryParams(params)
        HitchWebStarter.startUrl(context, realUrl)
    }
    fun trackCommendExpose(event: HitchExposeEvent, type: Int?) {
        HitchUbt.trackExpose(event, "commendProduct" to (type?.toString() ?: ""))
    }
    fun buildAddressText(isCrossCity: Boolean, cityName: String, address: String): String {
        // Example: cross-city with city name C and address A gives "CA", and the same city gives
        // "A".
        val cityPrefix = if (isCrossCity) cityName else ""
        return "$cityPrefix$address"
    }
    fun reloadProcessingOrder(loadProcessingOrder: Boolean) {
        // Public entry that runs the full realLoad sequence.
        realLoad(loadProcessingOrder)
    }
    fun trackHomepageClick(paxTabType: Int, source: String) {
        val tab = when (paxTabType) {
            3 -> "常用路线"
            1 -> "城际乘客"
            0 -> "附近乘客"
            else -> ""
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH,
                "pageEntry" to if (businessType == "0") "1" else "2",
                "tab" to tab,
                "type" to "0",
                "source" to source)
    }
    // 定位到城市或当前位置
    fun locateCurrentCity() {
        // Shows the loading state only when no start is known. A registered city monitor moves the
        // map to its stored coordinates, using 0.0 for any that do not parse; otherwise the
        // current fix is used when it converts.
        if (startAddress2 == null) {
            showStartLocation(0, null)
        }
        if (cityMonitor?.isRegister() == true) {
            val latLng = localCityInfo?.latitude?.toDoubleOrNull() to localCityInfo?.longitude?.toDoubleOrNull()
            val (lg, lt) = latLng
            moveTo(VehicleLatLng(lg ?: 0.0, lt ?: 0.0))
        } else {
            val cur = LocationManager.getInstance().getCurLatLng()
            VehicleLatLng.fromALatLng(cur)?.let { moveTo(it) }
        }
    }
    fun loadDiscoveryCache() {
        if (!isLoginChecked) return
        // Announcements default to an empty list when the response has none.
        coroutine.launch {
            val context = this@HitchDriverSuccessPresenterImplV2.context ?: return@launch
            HitchMarketRepo.getMainPageOperationConfig(context, 2, false)
                    .data?.let {
                        showMarketAnnounces(it.announces ?: arrayListOf())
                        isLoginChecked = !isLoginChecked
                    }
        }
    }
    // 记录当前指针所在位置
    fun setTouchPosition(x: Float, y: Float) {
        currentLat = x
        currentLng = y
    }
    fun loadCommonAddress() {
        // Common addresses load only when the journey-line switch is on and the carpool flag is
        // off; otherwise null is shown.
        val showDriverJourneyLine = HitchSp.gitProperty().showDriverJourneyLine
        if (showDriverJourneyLine && !HitchRouteTabUtil.isCarpool) {
            gridJob?.cancel()
            gridJob = coroutine?.launch {
                val it = HitchDriverRepo.queryHomeCommonAddress(HitchDriverGetCommonAddress())
                view.showCommonAddress(it.data)
            }
        } else {
            view.showCommonAddress(null)
        }
    }
    /**
     * 给司机 tab 配置接口加一个轻量防重，已标记或请求进行中时不再重复请求。
     */
    fun loadDriverTabConfigIfNeeded() {
        if (autoPublishPending || cancelJob?.isActive == true) return
        autoPublishPending = true
        cancelJob = coroutine?.launch {
            try {
                val tabConfigResponse = HitchCommonRepo.getDriverTabConfig()
                val tabConfigData = tabConfigResponse.data
                val expressionOptimizeConfig: HitchExpressionOptimizeConfig? = tabConfigData?.expressionOptimizeConfig
                // Only a successful response updates the stored configs. The view is updated on
                // the main dispatcher either way, with the response's expression config, which may
                // be null.
                if (tabConfigResponse.isSuccess) {
                    handleDriverTabConfig(tabConfigData)
                    setExpressionOptimizeConfig(expressionOptimizeConfig)
                }
                onDriverTabConfigLoaded(true)
                withContext(Dispatchers.Main) {
                    applyDriverTabConfig(expressionOptimizeConfig)
                }
            } catch (e: Exception) {
                // A failure logs the message and shows the no-config placeholder; the finally
                // block marks the config as loaded on every path.
                Logger.d("HitchDriverTabConfig", "loadDriverTabConfig failed: ${e.message}")
                onDriverTabConfigLoaded(true)
                withContext(Dispatchers.Main) {
                    showDriverTabConfigError()
                }
            } finally {
                onDriverTabConfigLoaded(true)
            }
        }
    }
    /**
     * 需要校验手机号时先等待校验结果，校验通过后再执行回调。
     */
    fun withPhoneVerification(needCheckPhone: Boolean, callback: () -> Unit) {
        if (!needCheckPhone) {
            callback.invoke()
        } else {
            coroutine?.launch {
                // Loading stays shown while the task is awaited. When the check fails the callback
                // is skipped, and loading is still hidden.
                view.showLoading()
                val phoneVerification = createPhoneVerification()
                // 没有校验任务时视为已通过
                val checkSuccess = phoneVerificationTask?.await() ?: true
                val success = phoneVerification.dealVerificationResult(checkSuccess)
                if (success) {
                    callback.invoke()
                }
                view.hideLoading()
            }
        }
    }
    /** 普通列表条目：按已看记录标记并入队（见 NormalMatchListTransform） */
    private fun transformData(
        userGuid: String?,
        seeList: List<DriverOrderSee>?,
        orderInfo: DriverMatchOrderInfo
    ): HitchMatchDriverEntity = NormalMatchListTransform(userGuid.orEmpty() to seeList, this)(orderInfo)

    /** 常用路线列表条目：按已看记录标记并入队（见 RouteMatchListTransform） */
    private fun buildMatchDriverEntity(
        orderInfo: DriverMatchOrderInfo,
        orderSeeInfo: Pair<String?, List<DriverOrderSee>?>
    ): HitchMatchDriverEntity =
        RouteMatchListTransform(orderSeeInfo.first.orEmpty() to orderSeeInfo.second, this)(orderInfo)

    /** 当前列表类型：2 附近，3 城际，4 常用路线 */
    internal val publishType: Int
        get() = cityTabType

    internal fun getRequestParam(): RequestType2Param? = requestType2Param

    /**
     * These return the live queue objects, not copies, so changes made through them affect
     * markOrderHasSee's eviction and what it persists.
     */
    internal fun getType2Queue(): Queue<DriverMatchOrderInfo> = inCityOrderQueue

    internal fun getType3Queue(): Queue<DriverMatchOrderInfo> = crossCityOrderQueue

    internal fun getType4Queue(): Queue<DriverMatchOrderInfo> = routeTabOrderQueue

    /** 已看订单记录所属的司机：当前用户 guid */
    private val driverId: String?
        get() = DBAccessor.getInstance().getUserDBAccessor().userGuid

    /**
     * 免抛单实验：不校验最早出发时间，按已选时间直接发布；未选时间时取最早可出发时间
     */
    private fun autoPublish() {
        // A missing start or end ends silently. The stored time is used when it parses to a
        // non-zero value; otherwise the earliest start time for an in-city or cross-city trip.
        val start = startAddress2 ?: return
        val end = endAddress ?: return
        val time = currentCityCode2.toLongOrDefault(0).takeIf { it != 0L }
            ?: getEarliestStartTime(start.cityCode == end.cityCode).millis
        publish(
            PublishSource.NORMAL_PUBLISH,
            start,
            end,
            DateTime(time).toString("yyyy-MM-dd HH:mm"),
            4,
            0,
            { orderDetail, requestTimeMillis ->
                openMatchDriverPage(orderDetail, false, requestTimeMillis)
                coroutine?.launch { publishDetailRefresh(this@HitchDriverSuccessPresenterImplV2) }
            },
            { }
        )
    }

    /** 页面已销毁时为 null */
    private fun viewOrNull(): HitchDriverSuccessPresenterNewV2.View? = if (isDestroy()) null else view

    /** 订单推送到达：从第一页重新拉取订单列表 */
    internal fun loadMatchData() {
        refreshAll(false)
    }

    /**
     * Null when the context is not an Activity.
     */
    private fun getActivityContext(): android.app.Activity? = context as? android.app.Activity

    /** 起点选址由承载页面发起 */
    private fun findActivity(): HitchDriverSuccessPresenterNewV2.View? = viewOrNull()

    /**
     * 发单前校验：审核未通过时弹出审核弹窗并拦截，否则按需校验手机号后执行
     */
    private fun checkOrderState(needCheckPhone: Boolean, block: () -> Unit) {
        val ctx = context ?: return
        if (handlePublishAuditIfNeeded(ctx)) return
        withPhoneVerification(needCheckPhone, block)
    }

    private fun handleDriverTabConfig(data: HitchDriverTabConfigInfo?) {
        driverTabConfigInfo = data
    }

    private fun setExpressionOptimizeConfig(config: HitchExpressionOptimizeConfig?) {
        expressionOptimizeConfig = config
    }

    /** 标记司机 tab 配置已加载，loadDriverTabConfigIfNeeded 不再重复请求 */
    private fun onDriverTabConfigLoaded(loaded: Boolean) {
        autoPublishPending = loaded
    }

    /** 把表达优化配置交给页面，并按新配置刷新目的地占位文案 */
    private fun applyDriverTabConfig(config: HitchExpressionOptimizeConfig?) {
        view.showExpressionConfig(config)
        showDynamicDestinationPlaceholder()
    }

    /** 配置拉取失败：按无配置展示目的地占位文案 */
    private fun showDriverTabConfigError() {
        view.showExpressionConfig(null)
        showDynamicDestinationPlaceholder()
    }

    /**
     * Builds a new instance on each call, separate from mPhoneVerification.
     */
    private fun createPhoneVerification(): PhoneVerification = PhoneVerificationFactory(context)()

    /** 顶部搜单发布：不校验起终点距离，结果交给成功/失败回调 */
    internal fun requestPublish(
        startAddress: HitchRouteAddress?,
        endAddress: HitchRouteAddress?,
        planStartTime: String,
        peopleCount: Int?,
        actionType: Int,
        successCallback: (HiResponse<DriverOrderDetail>) -> Unit,
        failCallback: (HiResponse<DriverOrderDetail>) -> Unit
    ) {
        // Distance checks are skipped, and the success callback drops the distance.
        publishJourney(
            startAddress, endAddress, planStartTime, peopleCount, actionType,
            successCallback = { response, _ -> successCallback(response) },
            failCallback = failCallback
        )
    }
}

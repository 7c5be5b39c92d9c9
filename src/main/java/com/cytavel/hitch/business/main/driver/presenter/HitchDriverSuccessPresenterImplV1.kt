/*
 * Runs the driver home page. It keeps the filter, address and tab state for two order lists:
 * in-city (match type 2) and across-city (match type 3). User picks become RequestType2Param or
 * RequestType3Param objects, which requestMatchData hands to loadMatchData on the presenter's
 * coroutine. Results come back through showMatchListViews, updateMatchOrderState and the discover
 * loaders, which build address or city lists for the view and keep per-list counts for the filter
 * summary. Choices that outlive the page (last selection, tab, end address, start time, seen
 * orders) are stored as JSON in shared preferences; the cached ones carry a millisecond timestamp
 * that readers check against today, two days or thirty minutes. init starts the phone verification
 * that the publish and auto-publish paths later await, and publishing also checks the start-to-end
 * distance and rounds the start time up to five minutes.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.SerializableParams
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.util.LinkedList
import java.util.Queue
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import kotlinx.coroutines.launch
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.google.gson.Gson
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.model.platform.PlatformBffRequest
import com.cytavel.hitch.business.model.repo.PlatformRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.library.lego.getInitializer
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ext.toLongOrDefault
import java.io.Serializable
import kotlinx.coroutines.delay
import org.joda.time.DateTime
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import android.text.TextUtils
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.imbundle.ImManager
import android.location.Location
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import java.util.ArrayList
import androidx.appcompat.app.AppCompatActivity

/**
 * 车主端-首页，实现类
 */
class HitchDriverSuccessPresenterImplV1(context: Context, val view: HitchDriverSuccessPresenterNew.View, private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM) :
        HitchBaseMapPresenterImpl(context, view),
        HitchDriverSuccessPresenterNew {
    /** The context the presenter was made with, for the helpers outside this file. */
    val presenterContext: Context get() = context

    /**
     * Cache switch for requestMatchData: a call with useCache returns at once only while this is
     * true and its matchType equals lastRequestType. requestMatchData and resetSearchState set it
     * back to false on every load.
     */
    internal var isSearchEnabled = false

    /**
     * Filled from the common city config under the compliance key by loadCityConfigs and
     * getGrayResult. getGrayResult looks up the current or picked city in it to decide
     * isComplianceOpenCity.
     */
    private var cityConfigList: List<CommonCityConfigEntity>? = null

    /**
     * Quick filter groups that refreshQuickFilters flattens and passes to
     * view.showQuickFilterCross. resetRoutes copies inCityConfig into it whenever that config has
     * been loaded.
     */
    private var quickFilters: List<QuickFilters>? = null

    /**
     * In-city filters from the last applyQuickFilters call with isInCity true. They are sent with
     * the nearby, address-search and match-list requests; resetFilters and reset set them back to
     * null.
     */
    private var filters: ArrayList<Filters>? = null

    /**
     * Across-city filters from applyQuickFilters with isInCity false. They are sent by
     * loadDriverOrders, selectAddressForCity and applyCityAreas, and cleared by resetFilters and
     * reset.
     */
    private var acrossCityFilters: ArrayList<Filters>? = null

    /**
     * Result of the last in-city discover request. refreshDiscoverList and showDiscoverAreas build
     * their address lists from it; null (failed load or reset) makes refreshDiscoverList show the
     * empty state.
     */
    private var discoverInCity: DriverDiscoverInCity? = null

    /**
     * Result of the last across-city discover request, read by showCityFilterList,
     * showCityAreaList and showAreaList. Each of them shows nothing or the empty state when it is
     * null.
     */
    private var acrossCityDiscover: DriverDiscoverAcrossCity? = null

    /**
     * Set to true by onAcrossCityTabSelected when the across-city tab's list is loaded.
     */
    private var acrossCity = false //是否是跨城

    /**
     * Gates the restore branch of applyDestinationName: only when true can the last across-city
     * city be read back from storage. reset also picks the all-city title over the generic "all"
     * title when it is true.
     */
    private var acrossCityDiscoverLoaded = false

    /**
     * updateMatchOrderState consumes this: the next in-city result records its size into
     * firstCount, and the flag is cleared so later pages do not overwrite that count.
     */
    private var cityFilterApplied = false //筛选成功过城内

    /**
     * Consumed the same way for across-city results, which record their size into allCityTotal
     * once.
     */
    private var intercityFilterApplied = false //筛选成功过跨城

    /**
     * In-city order count that showFilterSummary(0) prints. It is set either from the discover
     * total in refreshDiscoverList or from the first result list size after a filter is applied.
     */
    private var firstCount = 0

    /**
     * Across-city order count that showFilterSummary(1) prints. It is set from the discover total
     * in showCityFilterList or from a result size after an intercity filter is applied.
     */
    private var allCityTotal = 0

    /**
     * In-city zone the driver picked (or the "hot passengers" placeholder). It is saved as
     * lastZoneSelectedInCity and restored by getGrayResult; its label ticks the matching entry in
     * the discover lists.
     */
    private var startAddress: HitchDriverMainAddress? = null

    /**
     * Business area inside the chosen in-city zone. It is saved as lastCommercialSelectedInCity,
     * and getGrayResult searches by it when the last selection was not "all".
     */
    private var commercialAddress: HitchDriverMainAddress? = null

    /**
     * Across-city end city. It is saved as lastCitySelectedAcrossCity; selectAddressAcrossCity,
     * applyCityAreas and the discover lists read it to request orders or tick the current city.
     */
    private var endAddress: HitchDriverMainAddress? = null

    /**
     * Area inside the across-city end city, saved as lastZoneSelectedAcrossCity. showAreaList
     * ticks the entry whose label equals this address.
     */
    private var companyAddress: HitchDriverMainAddress? = null

    /**
     * Ad codes set through setHistoryKeywords. showCityAreaList ticks every district whose adCode
     * is in this list, and ticks the "all" entry only when the first keyword equals that entry's
     * adCode.
     */
    private var historyKeywords: ArrayList<String>? = null

    /**
     * In-city request params kept from the last load through applyRequestType2. requestMatchData
     * falls back to this object when no type2 is passed and writes coordinates and sceneId into it
     * directly.
     */
    private var requestParam: RequestType2Param? = null

    /**
     * Across-city params kept through applyRequestType3. requestMatchData uses it when no type3 is
     * passed; requestDefaultMatchData loads all cities while it is still null.
     */
    private var acrossCityRequestParam: RequestType3Param? = null

    /**
     * Fee filter kept through applyHighwayFee. requestMatchData passes it on as the source type
     * for match type 2 when the caller gives no sceneId.
     */
    private var lastSceneId: Int? = null

    /**
     * Time-range filter kept through applyTimeRange. It is passed on as the source type for match
     * type 3 when the caller gives no sceneId.
     */
    private var lastStatusCode: Int? = null

    /**
     * Driver journey info built from each result by updateMatchOrderState. clickConfirmItem fills
     * in the clicked order before opening the detail page, and the tracking code reads the driver
     * guid, positions and start time from it; it stays null until a result arrives.
     */
    private var matchDriverInfo: MatchDriverInfo? = null

    /**
     * Whether location updates may move the map. onStartLocationResult sets it true when the start
     * location failed (state 1) and false when it succeeded (state 2); onLocationChanged moves the
     * map only while it is true.
     */
    private var isPageVisible = false

    /**
     * Set to -1 by requestMatchData and resetSearchState, which matches no match type, so the
     * useCache check fails until something sets it again. showMarketAnnounce also treats the value
     * 1 as enough to show announcements.
     */
    internal var lastRequestType = DEFAULT_MODE

    /**
     * Stored by updateLocation and set back to 0 by every requestMatchData call. Request
     * coordinates are taken from LocationManager instead.
     */
    private var latitude = 0f

    private var longitude = 0f

    /**
     * Index passed to view.showMatchList when addMatchedOrders shows a list; it stays -1 unless
     * changed elsewhere.
     */
    private var recommendMoreIndex: Int = -1

    /**
     * Last selection parsed by getGrayResult from the driverMainNewGuideKey JSON that
     * saveLastSelected writes; null when nothing or nothing parsable is stored.
     */
    private var lastSelectedData: DriverLastSelectedData? = null

    /**
     * Timestamp set through setTimestamp2 and returned by getLastUpdateTime.
     */
    private var lastRecommendTime: Long = 0L

    /**
     * Makes exposeMindistanceOnce log its event at most once for the life of the presenter.
     */
    private var exposeReported: Boolean = false

    /**
     * Recommended destinations. getRecommendDestinations replaces the list with at most 8 entries,
     * resetRoutes empties it, and getRouteTypeCodes compares their city codes with the route's end
     * city.
     */
    private var routeAddrList: List<HitchRouteAddr> = emptyList()

    /**
     * Page value set by setCurrentPage and returned by getDiscoverMode. initStartTime passes count
     * == 0 to getEarliestStartTime as the inner-city flag, so the initial -1 picks the cross-city
     * timing.
     */
    private var count = -1

    /**
     * isOrderPending needs this to be false, so with the initial true it reports no pending order.
     */
    private var canShowTip = true

    private var leve = 0

    /**
     * Runs exposeMindistanceOnce at the TIMER_INTERVAL_MILLIS interval (300000 ms). However often
     * it fires, the min-distance exposure is logged once, because exposeReported then stays true.
     */
    private val recommendStartTimeTimer = HitchTimer(TIMER_INTERVAL_MILLIS) {
        exposeMindistanceOnce()
    }

    /**
     * Returned by isPaused; it keeps its initial true unless changed elsewhere.
     */
    private var paused = true

    // Each filter bar exposure is reported once, the first time it is restored.
    private var needExposeCityFilterBar = true

    private var needExposeIntercityFilterBar = true

    /**
     * Value 2 is used in two places. It is the request type of the recommended-destination
     * request, and it is the urlType of checkAndJumpToEditAudit, where any value but 0 opens the
     * add-info page, so the audit dialogs lead there.
     */
    private var retryCount = 2

    /**
     * Config read from cache when the presenter is made, then replaced by setMainConfigInfo, which
     * init calls again on the IO thread. getEarliestStartTime and initStartTime read the driver
     * timing and forbidden hours from it.
     */
    private var mainConfigInfo: MainConfigInfo? = MainConfigMgr.getCachedMainConfig(context)

    /**
     * Created on first use, when selectAddress opens the POI search page.
     */
    private val poiPageStarter by lazy { PoiPageStarter(context) }

    /**
     * init starts its async phone check into checkDeferred, and withPhoneVerification later hands
     * the awaited result to dealVerificationResult.
     */
    private val mPhoneVerification by lazy { PhoneVerification(context) }

    /**
     * Ad code of the city at the last reset or first init. onLocationChanged compares it with the
     * current ad code to decide whether the across-city list must reload.
     */
    private var adCodeCache = ""

    private var cityNameCache = ""

    /**
     * In-city sort chosen on the rank tabs. Tracking maps it 2 to "3", 3 to "4", 4 to "2" and
     * anything else to "1"; reset sets it back to 1.
     */
    internal var chosenFilter = DEFAULT_MODE

    /**
     * Across-city sort chosen on the rank tabs. clickConfirmItem reports it as the sort type for
     * match type 3; reset sets it to 1.
     */
    internal var cityRankType = 1

    /**
     * isOrderPending requires it to differ from 1, so with the initial 1 no order is ever pending.
     */
    private var phoneVerifyState = 1

    /**
     * Driver auth status read from preferences at construction and again by checkDriverAuthState.
     * 3 counts as online (isDriverOnline), and isAuthTipEnabled shows tips for any other value.
     */
    private var driverStatus = HitchSPConfig.getSpHandle(context).getInt(HitchSPConfig.driverAuthStatusKey, 0)

    /**
     * Match type of the latest requestMatchData call. It chooses which seen-order list is read in
     * showMatchListViews and which queue markOrderHasSee fills and stores; scene 30017 under type
     * 2 has its own welfare list.
     */
    private var matchType = 2

    /**
     * Reset to 1 by every fresh requestMatchData and passed to loadMatchData as a snapshot taken
     * before the coroutine starts; getSourceType returns it.
     */
    private var maxRetry = 1

    /**
     * Entry code set by onOrderIdChanged. "0" maps to tracking pageEntry "1" and search source 15;
     * any other value maps to "2" and 16.
     */
    private var pageEntry = DEFAULT_MODE_KEY

    private var discoveryEnabled: Boolean = true

    /**
     * Computed from view.isPaxFilterEnabled the first time it is read, then kept.
     */
    private val driverHomeFilterGray by lazy { view.isPaxFilterEnabled() }

    /**
     * Created in init only when the context is an AppCompatActivity and no local city is known
     * yet. updateNearestLocation uses it to choose between the local city and the current
     * location.
     */
    private var cityMonitor: PlatformCityMonitor? = null

    /**
     * Local city taken from cityMonitor in init and resetCityMonitor; its coordinates become the
     * map centre when it differs from the located city.
     */
    private var localCityInfo: LocalCityInfo? = null

    /**
     * In-city orders already seen. Loading adds at most MAX_EXPOSE_QUEUE_SIZE (10);
     * markOrderHasSee drops the oldest past 10 and clears its hasSee. The whole queue is stored as
     * the in-city seen list.
     */
    private val pendingOrders: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * Across-city seen orders, bounded and stored the same way. Scene 30017 orders whose start and
     * end cities differ also go here.
     */
    private val crossCityQueue: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * Seen orders for scene 30017 under match type 2 that showMatchListViews finds in the stored
     * welfare list; capped at 10 and cleared with the other queues.
     */
    private val mustGetProjectQueue: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * User guid read once, on first use. Every stored DriverOrderSee record carries it, and
     * clearHasSeeData drops stored lists whose first record has a different guid.
     */
    private val curGuid by lazy { DBAccessor.getInstance().getUserInfoAccessor().getUserGuid() }

    /**
     * Tracking code for how the start was chosen: "1" by default or from location, "2" when
     * onAddressSelected reuses the saved start address.
     */
    private var departurePlaceInput = "1"

    /**
     * Tracking code for the destination: "6" when none was restored; initLastAddress sets "3" for
     * the same city, "4" for another city and "5" without a start address.
     */
    private var destinyInput = "6"

    /**
     * Tracking code for the start time: "3" by default, "1" when initStartTime reuses a cached
     * time, "2" when publishing moved the time to the earliest allowed.
     */
    private var departureTimeModify = "3"

    private var firstResume = true

    private var firstShow = true

    private var firstRequest = true

    private var firstExpose = true

    private val mCacheOrderItemExposeMap by lazy { HashMap<String, Boolean>() }

    /**
     * Opens the POI search page for the start (isStart) or the end, then posts a PoiResultEvent on
     * the search address event bus with the page's result. Without start info it sends an empty
     * city and coordinates of 0.0.
     */
    internal suspend fun selectAddress(requestCode: Int, hint: String, startInfo: SearchHisInfo?, isStart: Boolean = true) {
        val cityName = startInfo?.cityName ?: ""
        val cityCode = startInfo?.cityCode ?: ""
        val lat = startInfo?.lat ?: 0.0
        val lng = startInfo?.lng ?: 0.0
        // Source type 15 for the default entry "0" and 16 for any other entry, matching the
        // request codes clickStartAddress and clickEndAddress use.
        val pageSourceType = if (pageEntry == DEFAULT_MODE_KEY) 15 else 16
        val extParams = HashMap<String, String>().apply {
            put("application_situation", "2")
            put("user_role", "2")
            put("search_type", if (isStart) "1" else "2")
            put("business_name", "1")
            // Put type "6" when the stored put-type flag is true, otherwise "5".
            put("business_putType", if (HitchSPConfig.getDefaultSpHandle().getBoolean(HitchSPConfig.getPutTypeKey())) "6" else "5")
            put("page_source", "4")
            put("business_line", "HITCH")
            put("map_session_id", HLMapTraceIdManager.getTraceId() ?: "")
        }
        // The search starter returns an Intent or null. Only a non-null intent carrying a
        // SearchResultItem under "key.search.result" gives the event a result; otherwise
        // searchResult is null.
        val intent: Intent? = poiPageStarter.startSearchPage(requestCode, "", hint, cityName, cityCode, lat, lng, hint,
                if (isStart) 1 else 2, 1, extParams = extParams)
        SearchAddressManager.publishEventBus.onEvent(PoiResultEvent().apply {
            serializableParam = SerializableParams().apply {
                searchType = (if (isStart) SearchType.START else SearchType.END).type
                sourceType = pageSourceType
                businessType = 2
                startAddr = startInfo
                // Read back as the publish-address event's selectedIndex, which the home matches
                // against its stable id.
                driverHomePage = view.getStableId()
            }
            searchResult = intent?.getSerializableExtra("key.search.result") as? SearchResultItem
        })
    }

    /**
     * Shows one page of match results and advances loadCount only when the page has items, so an
     * empty page never moves the page cursor.
     */
    internal suspend fun showMatchListViews(driverMatchOrderList: DriverMatchOrderList, isLoadMore: Boolean) {
        // A fresh load starts the page counter again, so loadCount counts the pages shown since
        // the last refresh.
        if (isLoadMore.not()) loadCount = 0
        // An empty first page shows the empty view; an empty later page (loadCount above 1) only
        // signals that there is no more data.
        if (driverMatchOrderList.list.isNullOrEmpty()) {
            if (loadCount > 1) {
                view.finishLoadMore()
                return
            }
            view.showEmptyState()
            return
        }

        // Only a fresh non-empty page clears the three seen queues; they are then refilled from
        // storage below, so load-more pages add to what is already queued.
        if (isLoadMore.not()) {
            crossCityQueue.clear()
            pendingOrders.clear()
            mustGetProjectQueue.clear()
        }

        // The user guid and the stored seen list are read on the IO thread. Type 2 with scene
        // 30017 reads the welfare list, other type 2 loads the in-city list, type 3 the cross-city
        // list, and any other type parses "".
        val info = withContext(Dispatchers.IO) {
            val guid = DBAccessor.getInstance().getUserInfoAccessor().getUserGuid()
            val exposeOrder = when {
                matchType == 2 && requestParam?.sceneId == 30017 -> HitchSp.getDataSp().getDriverHasSeeOrderWelfare()
                matchType == 2 -> HitchSp.getDataSp().getDriverHasSeeOrderInCity()
                matchType == 3 -> HitchSp.getDataSp().getDriverHasSeeOrderCrossCity()
                else -> ""
            }
            Pair(guid, JsonUtils.parseList(exposeOrder, DriverOrderSee::class.java))
        }

        // Each order is marked hasSee and queued when a stored record has the same guid and
        // journeyId. The match test runs per record, so two equal records queue the order twice
        // while room remains.
        val matchDriverInfoList = driverMatchOrderList.list?.map { orderInfo ->
            val seeList = info.second
            if (!seeList.isNullOrEmpty()) {
                for (see in seeList) {
                    if (info.first == see.guid && see.journeyId == orderInfo.journeyId) {
                        // 已看过的订单标记后放入对应队列，队列已满则跳过
                        val queue = when {
                            matchType == 2 && requestParam?.sceneId == 30017 && mustGetProjectQueue.size < MAX_EXPOSE_QUEUE_SIZE -> mustGetProjectQueue
                            matchType == 2 && pendingOrders.size < MAX_EXPOSE_QUEUE_SIZE -> pendingOrders
                            matchType == 3 && crossCityQueue.size < MAX_EXPOSE_QUEUE_SIZE -> crossCityQueue
                            else -> continue
                        }
                        orderInfo.hasSee = true
                        queue.offer(orderInfo)
                    }
                }
            }
            // Item view type by journey type: 2 gives 8, 3 gives 11, 4 gives 16, and anything else
            // 1.
            when (orderInfo.journeyType) {
                2 -> HitchMatchDriverEntity(8, orderInfo)
                3 -> HitchMatchDriverEntity(11, orderInfo)
                4 -> HitchMatchDriverEntity(16, orderInfo)
                else -> HitchMatchDriverEntity(1, orderInfo)
            }
        }
        // Falls back to an empty ArrayList if the mapped list is not an ArrayList, so the view
        // always gets a mutable list.
        val list = (matchDriverInfoList as? ArrayList<HitchMatchDriverEntity>) ?: ArrayList()
        view.showMatchList(list, isLoadMore, driverMatchOrderList.recommendMoreIndex)
        // Example: a fresh page with items leaves loadCount at 1, and a second page with items
        // leaves it at 2. An empty page after that (loadCount 2) only finishes load-more.
        // clickConfirmItem derives its reload size from this count.
        loadCount++
    }

    /**
     * Writes an empty string under the key on the IO thread and suspends until it is done.
     */
    internal suspend fun clearCache(key: String) {
        withContext(Dispatchers.IO) {
            HitchSPConfig.getDefaultSpHandle().putString(key, "")
        }
    }

    /**
     * Overwritten by every requestMatchData call with its itemX argument (0 unless given);
     * getMinDistance returns it. clickConfirmItem passes its reload page size through this
     * parameter.
     */
    private var itemX = 10

    /**
     * Overwritten by requestMatchData with its itemY argument; getMaxDistance returns it.
     */
    private var itemY = 1

    /**
     * Start of the route to publish. onStartLocationResult sets it from the location result, and
     * setRouteAddress(0, …) sets or clears it.
     */
    var startAddress2: HitchRouteAddress? = null

    /**
     * End of the route to publish, set through setRouteAddress with a non-zero slot. getPickRoute
     * returns it, and getRouteTypeCodes compares route cities with its city code.
     */
    private var endAddress2: HitchRouteAddress? = null

    /**
     * Destination whose hint updateDestination shows; setDestinationAddress also sets it.
     */
    private var destinationAddress: HitchRouteAddress? = null

    /**
     * Holds the chosen publish start time as epoch milliseconds in text. showCityCodeText sets it,
     * resetState clears it, and clickButtonPublish parses it, with 0 when missing.
     */
    private var cityCode2: String? = null

    /**
     * When true, onAddressSelected first tries the saved start address from the last 30 minutes;
     * onAddressSelected always clears it, and isDataReady returns it.
     */
    private var clickFlag = false

    /**
     * getRecommendDestinations cancels the previous job before starting a new one, so only the
     * latest request writes routeAddrList.
     */
    private var loadJob: Job? = null

    private var pendingCheck: Deferred<Boolean>? = null

    /**
     * Set once init has started the phone verification, so a second init does not start another.
     */
    private var loading = false

    private var marketInfo: HiResponse<MainMarketInfo>? = null

    /**
     * Quick filter groups that refreshQuickFilters flattens into view.showQuickFilters.
     */
    private var quickFilters2: List<QuickFilters>? = null

    /**
     * Tab index set by onPageChanged, setCityType and initSelectedTab; resetState sets 0. Tracking
     * reports city_type "1" for 0 and "2" for anything else.
     */
    internal var cityType = DEFAULT_MODE

    private var selectedAddress: HitchRouteAddress? = null

    /**
     * Tab label: 0 for nearby passengers, 1 for intercity passengers, any other type an empty
     * string. The keyword is sent as the search content.
     */
    private fun trackHomepageFilter(type: Int, keyword: String?) {
        val tab = when (type) {
            0 -> "附近乘客"
            1 -> "城际乘客"
            else -> ""
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_FILTER_DESTINATION,
            "search_content" to keyword,
            "pageEntry" to if (pageEntry == "0") "1" else "2",
            "tab" to tab
        )
    }

    /**
     * Example: joinText(true, "A", "B") gives "AB", and joinText(false, "A", "B") gives "B".
     */
    private fun joinText(willUseIntercity: Boolean, prefix: String?, suffix: String?): String {
        return (if (willUseIntercity) prefix else "") + suffix
    }

    // Reacts to a failed trip publish according to the returned error code
    internal fun driverPublishFail(
        errorCode: Int,
        msg: String?,
        autoPublishData: AutoPublishData?,
        errorDialogData: ErrorDialogData?
    ) {
        // Nothing happens without a context, because every branch needs one for dialogs, pages or
        // toasts.
        val context = context ?: return
        when (errorCode) {
            // Code 222 shows a dialog with the server message, or a default text. Its positive
            // button only closes it; the negative one opens the rule page.
            222 -> {
                HitchSimpleDialog(context).Builder()
                    .setTitle(getString(R.string.hitch_pub_err_title))
                    .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                    .setPositiveText(getString(R.string.hitch_i_know))
                    .setPositiveClick {
                    }
                    .setNegativeText(getString(R.string.hitch_read_rule))
                    .setNegativeClick {
                        driverPublishFailRule(context)
                    }
                    .build().show()
            }
            // Code 217 shows a title-only dialog on the main thread from a coroutine.
            217 -> {
                coroutine.launch {
                    driverPublishFailTask(context)
                }
            }
            275 -> {
                HitchConfirmPhoneActivity.startActivity(context)
            }
            // Code 100000 passes the error dialog data to the epidemic-prevention dialog with the
            // source tag "homepage_publish".
            100000 -> {
                HitchDialogUtils.epidemicPreventionAlertDialog(context, errorDialogData, "homepage_publish")
            }
            // Code 338 treats the message as a URL to open; an empty or null message shows a fixed
            // failure toast.
            338 -> {
                var handled = false
                if (!msg.isNullOrEmpty()) {
                    HitchWebStarter.startUrl(context, msg)
                    handled = true
                }
                if (!handled) {
                    context.showToast("发布行程失败，请稍后再试")
                }
            }
            // Code 400 passes the message to the recover-info task; nothing happens when the
            // message is null.
            400 -> {
                msg?.let { loadRecoverInfo(it) }
            }
            // Code 10000 starts face auth with the message. On success it resets the publish
            // state, or retries the auto publish when there is one; on failure it shows the
            // returned tip, or a default text when the tip is empty.
            10000 -> {
                HitchFaceAuthManager.startFaceAuth(context, msg,
                    object : IFaceAuth.OnAuthListener {
                        override fun onAuthSuccess(data: AuthSuccessData?) {
                            view.showMessage(context.getString(R.string.hitch_srrz_success))
                            if (autoPublishData == null) {
                                resetState()
                            } else {
                                onAutoPublish(autoPublishData)
                            }
                        }

                        override fun onAuthFail(code: String?, tip: String?) {
                            context.showToast(
                                if (tip.isNullOrEmpty()) getString(
                                    R.string.hitch_face_auth_fail
                                ) else tip
                            )
                        }
                    })
            }
            else -> {
                // Any other code with auto-publish data opens the publish page, provided both
                // addresses are set; the data alone counts as handled, so no toast follows even
                // without addresses. Without the data the server message (or "") is shown as a
                // toast.
                var handled = false
                if (autoPublishData != null) {
                    if (autoPublishData.startAddress != null && autoPublishData.endAddress != null) {
                        HitchPublishDriverActivity.startWithAddresses(
                            context,
                            autoPublishData.startAddress,
                            autoPublishData.endAddress,
                            autoPublishData.pubSource,
                            autoPublishData.platformType
                        )
                    }
                    handled = true
                }
                if (!handled) {
                    context.showToast(msg ?: "")
                }
            }
        }
    }

    /**
     * Switches to the main thread before building the dialog, since the caller runs on the
     * presenter's coroutine.
     */
    private suspend fun driverPublishFailTask(context: Context) {
        withContext(Dispatchers.Main) {
            showDriverPublishFailTask(context)
        }
    }

    private fun driverPublishFailRule(context: Context) {
        HitchWebStarter.startUrl(context, "")
    }

    /**
     * One-button dialog with only a title and a "got it" button that just closes it.
     */
    private fun showDriverPublishFailTask(context: Context) {
        HitchSimpleDialog(context).Builder()
            .setTitle(getString(R.string.hitch_pub_err_title))
            .setPositiveText(getString(R.string.hitch_i_know))
            .setPositiveClick {
            }
            .build().show()
    }

    /**
     * Opens the temporary match page for the detail's driver journey guid, with an empty guid when
     * the detail is null. buttonVisible becomes showTempTips.
     */
    internal fun entranceDetail(detail: DriverOrderDetail?, buttonVisible: Boolean) {
        val that = context ?: return

        val journeyGuid: String = detail?.let{ it.driverJourneyGuid } ?: ""
        HitchMatchDriverActivity.startTempMatch(that, journeyGuid, true, showTempTips = buttonVisible)
    }

    private var matchMainConfig: MainConfigInfo? = null

    private var orderTimeout = 0

    private var shortName: String? = null

    // 场景 30017 下的全部已看订单
    private val matchedOrders: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    /**
     * 标记匹配订单之前就已经标记过，啥都不做
     * 否则按匹配类型存入对应队列，并把队列保存到本地
     */
    private fun markOrderHasSee(orderInfo: DriverMatchOrderInfo) {
        // 若已标记，直接返回
        if (orderInfo.hasSee) return
        // 标记
        orderInfo.hasSee = true
        // Scene 30017 splits by city: a same-city order joins pendingOrders, any other joins
        // crossCityQueue, and every one also joins matchedOrders. Plain type 2 uses only
        // pendingOrders, and type 3 only crossCityQueue.
        when {
            matchType == 2 && requestParam?.sceneId == 30017 -> {
                // start city code == end city code，才存入到 pendingOrders
                if (orderInfo.startAddr?.cityCode == orderInfo.endAddr?.cityCode) {
                    // 进行 pendingOrders EnqueueOp, 超过10丢弃第一条
                    pendingOrders.offer(orderInfo)
                    // Example: the 11th offer makes the size 11, so the oldest order is polled and
                    // its hasSee cleared. The queue stays at 10, and the dropped order can be
                    // marked again when it is opened later.
                    if (pendingOrders.size > 10) pendingOrders.poll()?.hasSee = false
                } else {
                    // 进行 crossCityQueue EnqueueOp, 超过10丢弃第一条
                    crossCityQueue.offer(orderInfo)
                    if (crossCityQueue.size > 10) crossCityQueue.poll()?.hasSee = false
                }
                // 不管start city code == end city code还是 start city code != end city code，都存入到 matchedOrders
                matchedOrders.offer(orderInfo)
                if (matchedOrders.size > 10) matchedOrders.poll()?.hasSee = false
            }
            matchType == 2 -> {
                // 进行 pendingOrders EnqueueOp, 超过10丢弃第一条
                pendingOrders.offer(orderInfo)
                if (pendingOrders.size > 10) pendingOrders.poll()?.hasSee = false
            }
            matchType == 3 -> {
                // 进行 crossCityQueue EnqueueOp, 超过10丢弃第一条
                crossCityQueue.offer(orderInfo)
                if (crossCityQueue.size > 10) crossCityQueue.poll()?.hasSee = false
            }
        }

        // 让当前函数能处理挂起函数，否则只能由挂起函数去调用当前函数
        coroutine?.launch {
            // Each branch rewrites a whole stored list from its current queue, mapping each order
            // to the user guid and its journeyId. Only the lists this order may have changed are
            // written.
            when {
                matchType == 2 && requestParam?.sceneId == 30017 -> {
                    if (orderInfo.startAddr?.cityCode == orderInfo.endAddr?.cityCode) {
                        // 将 pendingOrders 转成 DriverOrderSee 列表，序列化后保存
                        val orderSeeList = pendingOrders.map { DriverOrderSee(curGuid, it.journeyId) }
                        // Each saved entry pairs the user guid with the order's journeyId. The
                        // list is built before the switch and copied, so serialization on IO works
                        // on its own list.
                        HitchSp.getDataSp().setDriverHasSeeOrderInCity(withContext(Dispatchers.IO) {
                            val localList = ArrayList(orderSeeList)
                            Gson().toJson(localList)
                        })
                    } else {
                        // 将 crossCityQueue 转成 DriverOrderSee 列表，序列化后保存
                        val orderSeeList = crossCityQueue.map { DriverOrderSee(curGuid, it.journeyId) }
                        HitchSp.getDataSp().setDriverHasSeeOrderCrossCity(withContext(Dispatchers.IO) {
                            val localList = ArrayList(orderSeeList)
                            Gson().toJson(localList)
                        })
                    }
                    // 将 matchedOrders 转成 DriverOrderSee 列表，序列化后保存
                    val welfareSeeList = matchedOrders.map { DriverOrderSee(curGuid, it.journeyId) }
                    // The welfare list is written for every scene 30017 order, after its in-city
                    // or cross-city list.
                    HitchSp.getDataSp().setDriverHasSeeOrderWelfare(withContext(Dispatchers.IO) {
                        val localList = ArrayList(welfareSeeList)
                        Gson().toJson(localList)
                    })
                }
                matchType == 2 -> {
                    val orderSeeList = pendingOrders.map { DriverOrderSee(curGuid, it.journeyId) }
                    HitchSp.getDataSp().setDriverHasSeeOrderInCity(withContext(Dispatchers.IO) {
                        val localList = ArrayList(orderSeeList)
                        Gson().toJson(localList)
                    })
                }
                matchType == 3 -> {
                    val orderSeeList = crossCityQueue.map { DriverOrderSee(curGuid, it.journeyId) }
                    HitchSp.getDataSp().setDriverHasSeeOrderCrossCity(withContext(Dispatchers.IO) {
                        val localList = ArrayList(orderSeeList)
                        Gson().toJson(localList)
                    })
                }
            }
        }
    }

    /**
     * 校验起终点距离后发布行程，结果交给成功回调或失败回调
     */
    internal fun requestPublish(
        startAddress: HitchRouteAddress?,
        endAddress: HitchRouteAddress?,
        planStartTime: String?,
        peopleCount: Int?,
        actionType: Int,
        successCallback: ((HiResponse<DriverOrderDetail>) -> Unit)?,
        failCallback: ((HiResponse<DriverOrderDetail>) -> Unit)?
    ) {
        // The distance stays 0 when either address is null. Missing or unparsable coordinates
        // count as 0.0, and the straight-line distance in metres from calculateLineDistance is cut
        // down to an Int.
        var distance = 0
        if (endAddress != null && startAddress != null) {
            distance =
                AMapUtils.calculateLineDistance(
                    LatLng(
                        (endAddress.lat ?: "0.0").toDoubleOrDefault(0.0),
                        (endAddress.lon ?: "0.0").toDoubleOrDefault(0.0)
                    ),
                    LatLng(
                        (startAddress.lat ?: "0.0").toDoubleOrDefault(0.0),
                        (startAddress.lon ?: "0.0").toDoubleOrDefault(0.0)
                    )
                ).toInt()
        }
        // Orders up to the configured minimum distance are refused with the configured text, or a
        // default text. Example: minDistance 500 refuses 0 to 500 m; without config the limit is
        // -1, so even a distance of 0 passes.
        if (distance <= (matchMainConfig?.preOrderConfigInfo?.driverConfig?.minDistance ?: -1)) {
            val textOfMinDistance =
                matchMainConfig?.preOrderConfigInfo?.driverConfig?.textOfMinDistance
            context?.showToast(
                textOfMinDistance
                    ?: getString(R.string.hitch_start_end_nearly)
            )

            return
        }
        // Distances above the configured maximum are refused; without config the limit is
        // Int.MAX_VALUE, which no Int distance exceeds.
        if (distance > (matchMainConfig?.preOrderConfigInfo?.driverConfig?.maxDistance
                ?: Int.MAX_VALUE)
        ) {
            val textOfMaxDistance =
                matchMainConfig?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance
            context?.showToast(
                textOfMaxDistance
                    ?: getString(R.string.hitch_driver_start_end_too_long)
            )
            return
        }
        // Publishes on the presenter's coroutine, converting both addresses into HitchRouteAddr
        // first. Only isSuccess and isApiFailed are handled, each hiding the loading view before
        // its callback; with no coroutine nothing is sent.
        coroutine?.launch {
            view.showLoading()
            val routeStartAddr =
                HitchRouteAddr.fromRouteAddress(startAddress)
            val routeEndAddr =
                HitchRouteAddr.fromRouteAddress(endAddress)
            val hitchResponse =
                HitchDriverRepo.publishDriverJourney(
                    routeStartAddr,
                    routeEndAddr,
                    planStartTime ?: "",
                    peopleCount,
                    actionType = actionType
                )
            when {
                hitchResponse.isSuccess() -> {
                    view.hideLoading()
                    successCallback?.let { it(hitchResponse) }
                }
                hitchResponse.isApiFailed() -> {
                    view.hideLoading()
                    failCallback?.let { it(hitchResponse) }
                }
            }
        }
    }

    /**
     * City code of the last reset or first init. requestMatchData and onLocationChanged compare it
     * with the current city code to detect a move to another city.
     */
    private var cityCode: String = ""

    /**
     * isOrderPending requires it to be 1.
     */
    private var orderPhase: Int = 0

    /**
     * Holds HitchDriverSuccessManager.filterGrayLazy(view), built unsynchronised
     * (LazyThreadSafetyMode.NONE) on first read.
     */
    private val lazyHolder = lazy(LazyThreadSafetyMode.NONE) {
        HitchDriverSuccessManager.filterGrayLazy(view)
    }

    /**
     * Backs getSeenGuids, the set of exposure keys already logged; built on first read without
     * synchronisation.
     */
    private val exposeMapLazy = lazy(LazyThreadSafetyMode.NONE) {
        HitchDriverSuccessManager.getSeenGuidsLazy(view)
    }

    private val cityCodeLazy = lazy {
        HitchDriverSuccessManager.getCityCodeLazy(view)
    }

    /**
     * getDefaultCity returns this value, taken from
     * HitchDriverSuccessManager.getDefaultCityLazy(view) on first read.
     */
    private val curGuidLazy: Lazy<String> = lazy {
        HitchDriverSuccessManager.getDefaultCityLazy(view).value
    }

    /**
     * Backs isFuzzySearchEnabled, which onRankTabSelected uses to pick the min-distance click
     * event.
     */
    private val filterGrayLazy = lazy(LazyThreadSafetyMode.NONE) {
        HitchDriverSuccessManager.filterGrayLazy(view)
    }

    /**
     * Every result rebuilds matchDriverInfo with type 0 from the driver journey id, positions and
     * route index in the response. This drops any order that clickConfirmItem had attached to the
     * previous one.
     */
    internal fun updateMatchOrderState(
        isNearby: Boolean,
        response: DriverMatchOrderList,
        requesting: Boolean
    ) {
        matchDriverInfo = MatchDriverInfo(
            response.driverJourneyId,
            driverStartPos = response.startAddr,
            driverEndPos = response.endAddr,
            type = 0,
            freLineIndex = response.freLineIndex
        )
        // 各列表的行程数只记录一次，记录后清除标记
        if (isNearby) {
            if (cityFilterApplied) {
                firstCount = response.list?.size ?: 0
                cityFilterApplied = false
            }
        } else {
            if (intercityFilterApplied) {
                allCityTotal = response.list?.size ?: 0
                intercityFilterApplied = false
            }
        }

        // While requesting, logs the fuzzy-search exposure with the result size. The tab is always
        // the intercity label and pageEntry is "1" for entry "0", otherwise "2".
        if(requesting) {
            var pageEntryParam: String? = null
            if ("0" == pageEntry) {
                pageEntryParam = "1"
            } else {
                pageEntryParam = "2"
            }
            val tab = "城际乘客"
            val count = response.list?.size ?: 0
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
                    "pax_journey_num" to count.toString(),
                    "pageEntry" to pageEntryParam.toString(),
                    "tab" to tab)

        }

    }

    /**
     * Builds a fresh DriverLastSelectedData, so every save replaces all four address fields;
     * arguments not given are stored as null. Only a null lastDestination keeps the class default.
     * The JSON goes under driverMainNewGuideKey, and nothing is saved without a context.
     */
    private fun saveLastSelected(
        nearPax: Boolean,
        lastDestination: String?,
        lastZoneInCity: HitchDriverMainAddress? = null,
        lastCommercialInCity: HitchDriverMainAddress? = null,
        end: HitchDriverMainAddress? = null,
        company: HitchDriverMainAddress? = null,
    ) {
        val data = DriverLastSelectedData()
        data.isNearPax = nearPax
        data.lastDestination = lastDestination ?: data.lastDestination
        data.lastZoneSelectedInCity = lastZoneInCity
        data.lastCommercialSelectedInCity = lastCommercialInCity
        data.lastCitySelectedAcrossCity = end
        data.lastZoneSelectedAcrossCity = company
        val context = this.context
        if (context != null) {
            HitchSPConfig.getSpHandle(context)
                .putString(HitchSPConfig.driverMainNewGuideKey, JsonUtils.toJson(data))
        }
    }

    /**
     * The driver apply URL for the path gets the user parameters and then the given query pairs
     * before the web page opens. Nothing happens without a context.
     */
    private fun openH5WithParams(path: String, params: List<Pair<String, String>>) {
        val context = this.context
        if (context != null) {
            val url = HitchH5Helper.getDriverApplyUrl(path).appendUserParams()
                .appendQueryParams(params)
            HitchWebStarter.startUrl(context, url)
        }
    }

    /**
     * With shouldCheck false the action runs at once on the caller's thread. Otherwise, on the
     * coroutine with loading shown, the action runs only when dealVerificationResult accepts the
     * awaited result, and true is used when no check was started. With no coroutine the action
     * never runs.
     */
    private fun withPhoneVerification(shouldCheck: Boolean, action: () -> Unit) {
        if (!shouldCheck) {
            action()
            return
        }
        coroutine?.launch {
            view.showLoading()
            val verify = mPhoneVerification
            val result = checkDeferred?.await() ?: true
            if (verify.dealVerificationResult(result)) {
                action()
            }
            view.hideLoading()
        }
    }

    fun loadDriverOrders(
            showLoading: Boolean = false,
            isNearby: Boolean = false,
            oldCity: String = "",
            newCity: String = "",
        ) {
        // Across-city orders from oldCity to newCity with the across-city filters; empty codes
        // mean any city (requestMatchData fills in the current start city).
        val param = RequestType3Param(cityCode = oldCity, endCityCode = newCity, filters = acrossCityFilters)
        // A new param is built each time, so acrossCityRequestParam is not used here.
        requestMatchData(3, type3 = param, showLoading = showLoading)
    }

    /**
     * True only for a position inside the list whose entity type is 2 or 5; a position outside the
     * list gives false rather than an exception.
     */
    private fun isEntityInStatus(position: Int, entities: List<HitchMatchDriverEntity>): Boolean {
        return position in entities.indices && (
                entities[position].type == 2
                || entities[position].type == 5
                )
    }

    // Loads the compliance open-city list that getGrayResult reads, then the announcements and
    // the quick filter configs.
    private fun loadCityConfigs() {
        // A failed request keeps the previous config list.
        coroutine?.launch {
            val response = HitchCommonRepo.loadCommonCityConfig("compliance.open.city.key")
            if (response.isSuccess) cityConfigList = response.data
        }
        loadDiscoveryCache()
        loadFilterData()
    }

    /**
     * Refreshes the in-progress order data, then the city, announcement and filter configs, then
     * the free-commission card.
     */
    private fun initData() {
        stopOrderInProgress()
        loadCityConfigs()
        loadFreeCommissionCard()
    }

    /**
     * The BFF request takes uid, coordinates and city and ad codes from the common params, with ""
     * for any that are missing, and businessType 6.
     */
    private fun loadFreeCommissionCard() {
        coroutine?.launch {
            val request = PlatformBffRequest("hitch_driver_home_free_commission_card")
            getInitializer()?.getCommonParams(presenterContext)
                ?.let { baseInfo ->
                    request.uid = baseInfo["uid"]?.toString().orEmpty()
                    request.lat = baseInfo["lat"]?.toString().orEmpty()
                    request.lng = baseInfo["lng"]?.toString().orEmpty()
                    request.originCityCode = baseInfo["originCityCode"]?.toString().orEmpty()
                    request.originAdCode = baseInfo["originAdCode"]?.toString().orEmpty()
                    request.cityCode = baseInfo["cityCode"]?.toString().orEmpty()
                    request.adCode = baseInfo["adCode"]?.toString().orEmpty()
                }
            request.params = mapOf("businessType" to 6)
            val response = PlatformRepo.getBffData(request)
            // A failed response or empty data passes null to the view.
            if (!response.isSuccess() || response.data == null) {
                view.showFreeCommissionCard(null)
                return@launch
            }
            // componentData goes through JSON and back to become a FreeCommissionData.
            view.showFreeCommissionCard(
                JsonWrapper.fromJson(
                    JsonWrapper.toJson(response.data?.componentData),
                    FreeCommissionData::class.java
                )
            )
        }
    }

    private fun isFuzzySearchEnabled(): Boolean {
        return filterGrayLazy.value
    }

    private fun getDefaultCity(): String {
        return curGuidLazy.value
    }

    private fun getSeenGuids(): HashSet<String> {
        return exposeMapLazy.value
    }

    /**
     * Each cache is filled only while empty, so once set it keeps its value until reset stores the
     * current codes again.
     */
    private fun ensureLocationCache() {
        if (cityCode.isEmpty()) {
            cityCode = getCurrentCityCode()
        }
        if (adCodeCache.isEmpty()) {
            adCodeCache = getCurrentAdCode()
        }
    }

    /**
     * 已存储的已看行程记录中，首条记录的guid与当前不一致时，清空该记录。
     */
    private fun clearHasSeeData() {
        // Runs on the IO thread. The in-city, cross-city and welfare lists are each checked on
        // their own, and a list that does not parse is left as it is.
        coroutine?.launch(Dispatchers.IO) {
            val nearPaxJourneyList = JsonUtils.fromJsonList(
                HitchSp.getDataSp().getDriverHasSeeOrderInCity(),
                DriverOrderSee::class.java
            )
            if (nearPaxJourneyList != null) {
                val hasSeeItem: DriverOrderSee? = nearPaxJourneyList.firstOrNull()
                // An empty list has no first record, so a null guid is compared and the list is
                // cleared unless the user guid is also null.
                if (hasSeeItem?.guid != curGuid) {
                    HitchSp.getDataSp().setDriverHasSeeOrderInCity("")
                }
            }

            val intercityPaxJourneyList = JsonUtils.fromJsonList(
                HitchSp.getDataSp().getDriverHasSeeOrderCrossCity(),
                DriverOrderSee::class.java
            )
            if (intercityPaxJourneyList != null) {
                val hasSeeItem: DriverOrderSee? = intercityPaxJourneyList.firstOrNull()
                if (hasSeeItem?.guid != curGuid) {
                    HitchSp.getDataSp().setDriverHasSeeOrderCrossCity("")
                }
            }

            val displayedPaxJourneyList = JsonUtils.fromJsonList(
                HitchSp.getDataSp().getDriverHasSeeOrderWelfare(),
                DriverOrderSee::class.java
            )
            if (displayedPaxJourneyList != null) {
                val hasSeeItem: DriverOrderSee? = displayedPaxJourneyList.firstOrNull()
                if (hasSeeItem?.guid != curGuid) {
                    HitchSp.getDataSp().setDriverHasSeeOrderWelfare("")
                }
            }

        }
    }

    // Re-reads the auth status the driver home stored, so the checks below see the latest one.
    private fun checkDriverAuthState() {
        // Reads the same preference key as the constructor, with 0 when it is missing.
        driverStatus = HitchSPConfig.getSpHandle(context).getInt(HitchSPConfig.driverAuthStatusKey, 0)
    }

    private var acrossCityEnabled = false

    /**
     * isAcrossCityGray returns this flag, which loadLoginData sets from the
     * "hitch.driver.across.city.new" AB test.
     */
    private fun setAcrossCityEnabled(enabled: Boolean) {
        acrossCityEnabled = enabled
    }

    /**
     * Clears the local filter lists and the filters inside both kept request params, so the next
     * loads run without filters.
     */
    private fun resetFilters() {
        filters = null
        acrossCityFilters = null
        requestParam?.filters = null
        acrossCityRequestParam?.filters = null
    }

    private fun loadLoginData() {
        val context = this.context
        // Reloads driverStatus only when the stored status is 1, so in that case driverStatus
        // becomes 1 as well.
        if (context != null && HitchSPConfig.getSpHandle(context)
                .getInt(HitchSPConfig.driverAuthStatusKey, -1) == 1) {
            checkDriverAuthState()
        }

        // The AB test result arrives on the coroutine; only then are the across-city flag set and
        // the filters cleared.
        coroutine.launch {
            val isShowAcrossCity = HitchABTestManager.checkAbTestResult("hitch.driver.across.city.new")
            setAcrossCityEnabled(isShowAcrossCity)
            resetFilters()
        }

    }

    private var isInCityLoaded = false

    private var isAcrossCityLoaded = false

    private var inCityConfig: List<QuickFilters>? = null

    private var crossCityConfig: List<QuickFilters>? = null

    // The recommended routes are dropped, and the quick filters of both lists taken from the
    // loaded configs where they have any.
    private fun resetRoutes() {
        routeAddrList = emptyList()
        inCityConfig?.let { quickFilters = it }
        crossCityConfig?.let { acrossCityQuickFilters = it }
    }

    private fun loadDiscoveryCache() {
        // Does nothing while isRecommendEnabled is false (initLastAddress sets it when an end
        // address is restored). Otherwise it fetches the page operation config with type 2 and
        // shows its announcements.
        if (isRecommendEnabled.not()) return
        coroutine.launch {
            val context = this@HitchDriverSuccessPresenterImplV1.context ?: return@launch
            val response = HitchMarketRepo.getMainPageOperationConfig(
                context,
                2,
                false
            )
            response.data?.let {
                it.announces?.let { announces -> showMarketAnnounce(announces) }
            }
        }
    }

    /**
     * Decides how the home restores its list. Tab 2 loads in-city orders at once with empty
     * params. Other tabs reload the compliance config and check the picked or current city against
     * it. An open city restores the saved last selection or falls back to the recover info; any
     * other city restores only an across-city choice and otherwise loads the nearby orders.
     */
    private fun getGrayResult() {
        if (view.getSelectedTab() == 2) {
            requestMatchData(2, type2 = RequestType2Param())
            return
        }

        coroutine.launch {
            val response = HitchCommonRepo.loadCommonCityConfig(
                "compliance.open.city.key"
            )
            cityConfigList = response?.data

            val configList = cityConfigList
            val tempConf = configList?.find { it.key == "compliance.open.city.key" }
            // The city compared is the picked route end's city when there is one, otherwise the
            // current location's city.
            val result = tempConf?.cities?.firstOrNull { it?.cityCode == (getPickRoute()?.cityCode ?: getCurrentCityCode()) }
            isComplianceOpenCity = result != null

            if (isComplianceOpenCity) {
                lastSelectedData = JsonUtils.fromJson(
                    HitchSPConfig.getSpHandle(context).getString(HitchSPConfig.driverMainNewGuideKey, ""),
                    DriverLastSelectedData::class.java
                )
                if (lastSelectedData != null) {
                    lastSelectedData?.let { lastData ->
                        if (lastData.isNearPax) {
                            if (needExposeCityFilterBar) {
                                needExposeCityFilterBar = false
                                HitchV1DriverFilterUbtHelper.cityFilterBarExpose()
                            }
                            selectAddressOfZone(lastData.lastZoneSelectedInCity)
                            selectAddressOfCommercial(lastData.lastCommercialSelectedInCity)
                            // Both the "all" and the "discover all" string resources count as the
                            // all selection.
                            if (lastData.lastDestination == getString(R.string.hitch_all) || lastData.lastDestination == getString(R.string.hitch_match_discover_all)) {
                                loadNearbyOrders()
                            } else {
                                lastData.lastCommercialSelectedInCity?.let {
                                    requestSearchByAddress(it)
                                }
                            }
                            view.showLastFilter(lastData.isNearPax, lastData.lastDestination)
                            resetQueues()
                        } else {
                            if (needExposeIntercityFilterBar) {
                                needExposeIntercityFilterBar = false
                                HitchV1DriverFilterUbtHelper.intercityFilterBarExpose()
                            }
                            // An across-city selection restores the end city. With the gray flag
                            // the whole city is applied; otherwise the zone is restored and orders
                            // are loaded for the whole end city or for the saved zone.
                            endAddress = lastData.lastCitySelectedAcrossCity
                            if (isAcrossCityGray()) {
                                // Fall back to the city saved under the end address key
                                if (endAddress == null) {
                                    val data = JsonUtils.fromJson(
                                        HitchSPConfig.getSpHandle(context)
                                            .getString(HitchSPConfig.driverLastEndAddressKey(), ""),
                                        DriverLastSelectedData::class.java
                                    )
                                    endAddress = data?.lastCitySelectedAcrossCity
                                }
                                endAddress?.let { applyEndAddress(it) }
                            } else {
                                selectZoneAcrossCity(lastData.lastZoneSelectedAcrossCity)
                                if (lastData.lastDestination == getString(R.string.hitch_all) || lastData.lastDestination == getString(R.string.hitch_match_discover_all)) {
                                    selectAddressAcrossCity()
                                } else {
                                    lastData.lastZoneSelectedAcrossCity?.let {
                                        selectAddressOf(it)
                                    }
                                }
                                view.showLastFilter(lastData.isNearPax, lastData.lastDestination)
                                resetQueues()
                            }
                        }
                    }
                } else {
                    // No saved selection in an open city: the recover info loads with an empty
                    // message.
                    loadRecoverInfo()
                }
            } else {
                lastSelectedData = JsonUtils.fromJson(
                    HitchSPConfig.getSpHandle(context).getString(HitchSPConfig.driverMainNewGuideKey, ""),
                    DriverLastSelectedData::class.java
                )
                // In a city not open for compliance, only the gray flag together with a saved
                // across-city choice restores that choice, and it returns before the in-city bar
                // is shown.
                if (isAcrossCityGray()) {
                    val data = lastSelectedData
                    // Restore the intercity filter when the last selection was across cities
                    if (data != null && !data.isNearPax) {
                        if (needExposeIntercityFilterBar) {
                            needExposeIntercityFilterBar = false
                            HitchV1DriverFilterUbtHelper.intercityFilterBarExpose()
                        }
                        endAddress = lastSelectedData?.lastCitySelectedAcrossCity
                        if (endAddress == null) {
                            val endData = JsonUtils.fromJson(
                                HitchSPConfig.getSpHandle(context)
                                    .getString(HitchSPConfig.driverLastEndAddressKey(), ""),
                                DriverLastSelectedData::class.java
                            )
                            endAddress = endData?.lastCitySelectedAcrossCity
                        }
                        endAddress?.let { applyEndAddress(it) }
                        view.refreshFilterBar()
                        return@launch
                    }
                }
                // Every other case shows the in-city bar, refreshes the filter bar and loads the
                // nearby orders.
                if (needExposeCityFilterBar) {
                    needExposeCityFilterBar = false
                    HitchV1DriverFilterUbtHelper.cityFilterBarExpose()
                }
                view.showInCityFilterBar()
                view.refreshFilterBar()
                loadNearbyOrders()
            }
        }
    }

    private fun loadFilterData() {
        coroutine?.launch {
            val context = this@HitchDriverSuccessPresenterImplV1.context ?: return@launch
            // Both lists come from the same main config, read twice; resetRoutes then copies each
            // non-null list into the quick filters.
            inCityConfig = MainConfigMgr.getConfig(context)?.inCityConfig
            crossCityConfig = MainConfigMgr.getConfig(context)?.crossCityConfig
            resetRoutes()
        }
    }

    // Set by getGrayResult: whether the compliance config lists the current city.
    private var isComplianceOpenCity = false

    private fun selectAddressOfZone(zone: HitchDriverMainAddress?) {
        startAddress = zone
    }

    private fun selectAddressOfCommercial(commercial: HitchDriverMainAddress?) {
        commercialAddress = commercial
    }

    private fun selectZoneAcrossCity(zone: HitchDriverMainAddress?) {
        companyAddress = zone
    }

    // "All" across cities: the orders to the whole chosen end city.
    private fun selectAddressAcrossCity() {
        endAddress?.let { selectAddressForCity(it, true) }
    }

    /**
     * Requests across-city orders for the zone's city code and ad code with loading shown.
     */
    private fun selectAddressOf(zone: HitchDriverMainAddress) {
        selectAddressForCity(zone, true)
    }

    // A restored selection starts the seen-order queues from empty, as a fresh load does.
    private fun resetQueues() {
        crossCityQueue.clear()
        pendingOrders.clear()
        mustGetProjectQueue.clear()
    }

    // In-city orders around the chosen start zone with the current filters.
    private fun loadNearbyOrders() {
        requestMatchData(matchType = 2, type2 = RequestType2Param(filters = filters), showLoading = true)
    }

    private fun loadInCityData() = loadNearbyOrders()

    // Across-city orders to the chosen end city; without one the across-city discover data loads.
    private fun loadAcrossCityData(showLoading: Boolean) {
        val end = endAddress
        if (end != null) selectAddressForCity(end, showLoading) else loadDiscoverData(needUbtAcross = true)
    }

    /**
     * The across-city list loads for the saved end city, or the discover data loads when there is
     * none, and the tab is marked loaded.
     */
    private fun onAcrossCityTabSelected(showLoading: Boolean) {
        acrossCity = true
        loadAcrossCityData(showLoading)
        isAcrossCityLoaded = true
    }

    /**
     * Tab 0 loads the in-city list and tab 1 the across-city list with loading shown; any other
     * tab loads nothing.
     */
    private fun restoreFilterState() {
        if (view.getSelectedTab() == 0) {
            loadInCityData()
            isInCityLoaded = true
        } else if (view.getSelectedTab() == 1) {
            loadAcrossCityData(true)
            isAcrossCityLoaded = true
        }
    }

    /**
     * Cache of the last tab, written by onPageChanged through saveCache. The timestamp is the
     * creation time in milliseconds as text, and initSelectedTab accepts it only on the same day.
     */
    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    /**
     * Cache of an address with its save time in milliseconds. initLastAddress keeps it until
     * midnight two days later, and onAddressSelected keeps the start one for 30 minutes.
     */
    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    /**
     * Cache of the start time, which isStartTimeCacheValid accepts for 30 minutes after saving.
     */
    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        var timestamp = System.currentTimeMillis().toString()
    }

    private val mainView: HitchDriverSuccessPresenterNew.View get() = view

    private val orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM get() = orderInProgressVM

    /**
     * Lets initSelectedTab load the cached across-city tab's list at once; initSelectedTab clears
     * it after every call.
     */
    private var canLoadSecondPage: Boolean = false

    // 恢复上次选择的tab
    private fun initSelectedTab() {
        val key = HitchSPConfig.driverLastTabKey()
        // An empty or unparsable cache gives null, as does a tab index of null or a timestamp from
        // another day.
        val cache = JsonWrapper.fromJson(
            HitchSPConfig.getDefaultSpHandle().getString(key) ?: "",
            LastSelectedTabCache::class.java
        )
            ?.takeIf {
                //数据有效期为当天
                HitchDateUtils.isToday(DateTime(it.timestamp.toLongOrDefault(0L))) && it.tabIndex != null
            }
        if (cache != null) {
            if (canLoadSecondPage) {
                if (cache.tabIndex == ACROSS_CITY_MODE) {
                    onAcrossCityTabSelected(false)
                }
            }
            // The cached tab (or DEFAULT_MODE) becomes both the city type and the selected tab;
            // without a cache both are DEFAULT_MODE.
            setCityType(cache.tabIndex ?: DEFAULT_MODE)
            view.selectTab(cache.tabIndex ?: DEFAULT_MODE)
        } else {
            setCityType(DEFAULT_MODE)
            view.selectTab(DEFAULT_MODE)
        }
        canLoadSecondPage = false
        // The tab exposure is logged one second later on the presenter's coroutine.
        coroutine?.launch {
            delay(1000)
            trackCreateJourneyCityTypeExpose()
        }
    }

    // 恢复上次选择的地址
    private fun initLastAddress() {
        val key = HitchSPConfig.driverLastEndAddressKey()
        val addressCache = JsonWrapper.fromJson(
            HitchSPConfig.getDefaultSpHandle().getString(key) ?: "",
            LastAddressCache::class.java
        )
            ?.takeIf {
                val addressTime = it.timestamp?.toLongOrNull()
                // 有效期到两天后的零点
                val inValidTime = if (addressTime != null) {
                    // Example: saved at 10:00 on day 1, so plus 48 hours is 10:00 on day 3, and
                    // withMillisOfDay(0) makes it midnight starting day 3. The cache therefore
                    // lasts through day 2. A timestamp later than now is refused.
                    val validTime = DateTime(addressTime + 2 * 24 * 60 * 60 * 1000).withMillisOfDay(0).millis
                    val now = System.currentTimeMillis()
                    addressTime <= now && now < validTime
                } else {
                    false
                }
                it.address != null && inValidTime
            }
        // The cached route address becomes a HitchDriverMainAddress (short address, city and ad
        // codes, area name) and is applied as the across-city end; with no cache all cities are
        // applied.
        if (addressCache != null) {
            applyCityAddress(addressCache.address?.let { route ->
                HitchDriverMainAddress().apply {
                    address = route.shortAddress.orEmpty()
                    cityCode = route.cityCode.orEmpty()
                    adCode = route.adCode.orEmpty()
                    adName = route.adName
                }
            })
            // Destination code after applying: "3" when start and picked end share a city, "4"
            // when they differ, "5" without a start address.
            val p = if (startRouteAddress != null) {
                if (startRouteAddress?.cityCode == getPickRoute()?.cityCode) {
                    "3"
                } else {
                    "4"
                }
            } else {
                "5"
            }
            destinyInput = p
            isRecommendEnabled = true
        } else {
            applyCityAddress(null)
            destinyInput = "6"
        }
    }

    // 将地图移动到选择的城市或当前定位位置
    private fun updateNearestLocation() {
        // With no route end, the route start is cleared as well.
        if (endAddress2 == null) {
            setRouteAddress(0, null)
        }
        val latLng =
            if (cityMonitor != null) {
                // When the monitored local city differs from the located city, the map centres on
                // the local city's coordinates (0.0 when missing). Otherwise, or without a
                // monitor, it centres on the current location.
                if (cityMonitor!!.getLocalCityInfo()?.cityCode != LocationManager.getInstance().cityCode4) {
                    LatLng(
                        this.localCityInfo?.latitude?.toDoubleOrNull() ?: 0.0,
                        this.localCityInfo?.longitude?.toDoubleOrNull() ?: 0.0
                    )
                } else {
                    LocationManager.getInstance().getCurLatLng()
                }
            } else {
                LocationManager.getInstance().getCurLatLng()
            }
        VehicleLatLng.fromALatLng(latLng)?.let { moveTo(it) }

    }

    // 初始化开始时间
    private fun initStartTime() {
        val key = HitchSPConfig.driverLastStartTimeKey()
        val startTimeCache = JsonWrapper.fromJson(
            HitchSPConfig.getDefaultSpHandle().getString(key) ?: "",
            LastStartTimeCache::class.java
        )
            ?.takeIf {
                isStartTimeCacheValid(it)
            }
        // A valid cached time is used as it is, and the time-change code becomes "1".
        if (startTimeCache != null) {
            startTime = startTimeCache.startTime
            departureTimeModify = "1"
        } else {
            departureTimeModify = "3"
            // Inner-city timing is chosen only when count is 0.
            val startTime = getEarliestStartTime(count == 0)
            val forbidStartHour = getMainConfig()?.driverForbidTimeConfig?.forbidPublishStartHour
            val forbidEndHour = getMainConfig()?.driverForbidTimeConfig?.forbidPublishEndHour
            // The forbidden window applies only when both hours are set, the start hour is below
            // the end hour and 9 o'clock lies outside it. A time inside the window, or exactly at
            // its end hour on the hour, moves to 9:00.
            if (forbidStartHour !== null && forbidEndHour !== null && forbidStartHour < forbidEndHour && !(forbidStartHour <= 9 && 9 <= forbidEndHour)) {
                // 落在禁止发布时段内时，改为9点
                if ((startTime.hourOfDay in forbidStartHour until forbidEndHour) ||
                    (startTime.hourOfDay == forbidEndHour && startTime.minuteOfHour == 0)
                ) {
                    var newDate = startTime.withHourOfDay(9).withMinuteOfHour(0)
                    // Example: a forbidden window from 22 to 23 with a start of 22:15 gives 09:00
                    // the same day. That is not later, so a day is added and the start becomes
                    // 09:00 the next day.
                    if (startTime.millis >= newDate.millis) {
                        newDate = newDate.plusDays(1)
                    }
                    this.startTime = newDate.millis.toString()
                    return
                }
            }
            this.startTime = startTime.millis.toString()
        }
    }

    // 支持快捷筛选
    fun refreshQuickFilters() {
        // Each group's items become QuickFilterInfo entries that carry the group's type. Groups
        // without items are skipped, and a null list sends nothing to the view.
        this.quickFilters2?.let {
            val list = arrayListOf<QuickFilterInfo>()
            for (item in it) {
                val filterItems = item.items ?: continue
                for (filter in filterItems) {
                    list.add(QuickFilterInfo().apply {
                        this.type = item.type
                        this.name = filter.name
                        this.value = filter.value
                        this.code = filter.code
                    })
                }
            }
            view.showQuickFilters(list)
        }
        this.quickFilters?.let {
            val list = arrayListOf<QuickFilterInfo>()
            for (item in it) {
                val filterItems = item.items ?: continue
                for (filter in filterItems) {
                    list.add(QuickFilterInfo().apply {
                        this.type = item.type
                        this.name = filter.name
                        this.value = filter.value
                        this.code = filter.code
                    })
                }
            }
            view.showQuickFilterCross(list)
        }
    }

    // 刷新地址列表
    private fun refreshDiscoverList() {
        if (discoverInCity != null) {
            // A total of 0 shows the empty state and lists nothing.
            if (discoverInCity?.total == 0) {
                view.showEmptyState()
                return
            }
            val list = arrayListOf<HitchDriverMainAddress>()
            // The list starts with an "all" entry carrying the total and a "hot passengers" entry
            // carrying the hot total, followed by one entry per nearby district. An entry is
            // ticked when its label equals the current start address label.
            list.add(HitchDriverMainAddress().apply {
                this.address = getString(R.string.hitch_all)
                this.orderNum = discoverInCity?.total ?: 0
                this.isChecked = address == getStartAddress()?.address
            })
            // The discover total becomes the in-city summary count.
            firstCount = discoverInCity?.total ?: 0
            list.add(HitchDriverMainAddress().apply {
                this.address = getString(R.string.hitch_discover_hot_passengers)
                this.orderNum = discoverInCity?.hotPassengers?.total ?: 0
                this.isChecked = address == getStartAddress()?.address
            })
            val nearbyPassengers = discoverInCity?.nearbyPassengers
            if (nearbyPassengers != null) {
                for (item in nearbyPassengers) {
                    list.add(HitchDriverMainAddress().apply {
                        this.address = item.adName
                        this.orderNum = item.total
                        this.adCode = item.adCode
                        this.isChecked = item.adName == getStartAddress()?.address
                    })
                }
            }
            view.showNearPaxDestination(list)
            // The current start address is stored through saveLastSelectedAddress, which writes it
            // under the across-city key.
            getStartAddress()?.apply { saveLastSelectedAddress(this) }
        } else {
            mainView.showEmptyState()
        }
    }

    val view3 = view

    private var canLoadFourthPage = false

    private fun showCityFilterList() {
        // A null discover result and a zero total both end in view3.showEmptyState(). Only the zero-total path
        // also logs the exposure event.
        if (acrossCityDiscover == null) {
            view3.showEmptyState()
            return
        }
        acrossCityDiscover?.run {
            if (total == 0) {
                view3.showEmptyState()
                HitchV1DriverFilterUbtHelper.intercityCityFilterExpose()
            } else {
                // With the gray flag the list is grouped by index letters: a "荐" section of
                // recommended cities first, then a "全" all-city entry, then every city under the
                // first letter of its spelling.
                if (isAcrossCityGray()) {
                    val allEntityList = arrayListOf<HitchCityEntity>()
                    val quickAddressList = arrayListOf<HitchDriverMainAddress>()
                    val quickLetterList = arrayListOf<String>()
                    recommendCity?.apply {
                        forEach {
                            HitchDriverMainAddress().apply {
                                address = it.cityName
                                orderNum = it.total
                                cityCode = it.cityCode
                                isChecked = address == getEndAddress()?.address
                                recommendType = it.type
                                quickAddressList.add(this)
                            }
                        }
                        quickLetterList.add("荐")
                        allEntityList.add(
                            HitchCityEntity(
                                1, quickAddressList, index = "荐"
                            )
                        )
                    }
                    quickLetterList.add("全")
                    HitchDriverMainAddress().apply {
                        address = context.getString(R.string.hitch_order_filter_all_city_title)
                        orderNum = total
                        isChecked = address == getEndAddress()?.address
                        allEntityList.add(
                            HitchCityEntity(
                                2, driverAddress = this, index = "全"
                            )
                        )
                    }
                    citywidePassengers?.apply {
                        // The cities are sorted in place by their own ordering before letters are
                        // taken. Letters are added in first-seen order, and empty spellings add
                        // none. Example: spellings "beijing", "baoding", "chengdu" add "B" then
                        // "C" after "荐" and "全".
                        sort()
                        forEach {
                            // index letter: first letter of the city spelling
                            val firstLetter = it.citySpell.run {
                                if (isNotEmpty()) substring(0, 1).uppercase() else ""
                            }
                            if (firstLetter.isNotEmpty() && !quickLetterList.contains(firstLetter)) {
                                quickLetterList.add(firstLetter)
                            }
                            HitchDriverMainAddress().apply {
                                address = it.cityName
                                orderNum = it.total
                                cityCode = it.cityCode
                                isChecked = address == getEndAddress()?.address
                                allEntityList.add(
                                    HitchCityEntity(
                                        3,
                                        driverAddress = this,
                                        index = firstLetter
                                    )
                                )
                            }
                        }
                    }
                    view3.showAcrossCityList(allEntityList, quickLetterList)
                } else {
                    // Without the gray flag a flat list is shown: an "all" entry with the total,
                    // then one entry per city. The total also becomes the across-city summary
                    // count.
                    val addressList = arrayListOf<HitchDriverMainAddress>()
                    HitchDriverMainAddress().apply {
                        address = getString(R.string.hitch_all)
                        orderNum = total
                        isChecked = address == getEndAddress()?.address
                        addressList.add(this)
                    }
                    allCityTotal = total
                    citywidePassengers?.forEach {
                        HitchDriverMainAddress().apply {
                            address = it.cityName
                            orderNum = it.total
                            cityCode = it.cityCode
                            isChecked = address == getEndAddress()?.address
                            addressList.add(this)
                        }
                    }
                    view3.showAcrossPaxDestination(addressList)
                }
            }
        }
    }

    /**
     * Builds the district list of the current end city: an "all" entry with the city total and an
     * empty ad code, then one entry per district. Districts found in the history keywords are
     * ticked.
     */
    private fun showCityAreaList() {
        acrossCityDiscover?.citywidePassengers?.forEach {
            // Only the first city whose name equals the end address is shown, and then the method
            // returns. If none matches, or the data is null, it falls through to view3.showEmptyState().
            if (getEndAddress()?.address == it.cityName) {
                val allCityList = arrayListOf<HitchDriverMainAddress>()
                HitchDriverMainAddress().apply {
                    address = context.getString(R.string.hitch_all)
                    orderNum = it.total
                    adCode = ""
                    cityCode = it.cityCode
                    isChecked = getHistoryKeywords()?.let { keywords ->
                        if (keywords.size > 0) adCode == keywords[0] else false
                    } ?: false
                    allCityList.add(this)
                }
                it.itemList?.forEach { item ->
                    HitchDriverMainAddress().apply {
                        address = item.adName
                        orderNum = item.count
                        adCode = item.adCode
                        cityCode = it.cityCode
                        isChecked = getHistoryKeywords()?.contains(item.adCode) ?: false
                        allCityList.add(this)
                    }
                }
                view3.showAcrossCityArea(allCityList)
                return
            }
        }
        view3.showEmptyState()
    }

    /**
     * Opens the fail-reason page with the located city code and name, and fixed values for scene,
     * apply method and the hidden intro.
     */
    private fun openFailReasonPage() {
        openH5WithParams(
            "aggregate-page/fail-reason", listOf(
                "cityCode" to (LocationManager.getInstance().cityCode4 ?: ""),
                "cityName" to (LocationManager.getInstance().city ?: ""),
                "bizScene" to "201",//业务场景
                "applyMethod" to "10",
                "noIntroduce" to "1"
            )
        )
    }

    // "1": a route city equals the end city, "2": a route city differs from it, "3": no route cities
    private fun getRouteTypeCodes(): String {
        // Example: end city "A" with route cities ["A", "B"] gives "1 2", only ["A"] gives "1",
        // and an empty route list gives "3". No end route at all also gives "3".
        return endAddress2?.run {
            val routeTypes = arrayListOf<String>()
            getRouteAddrs()?.takeIf { it.isNotEmpty() }?.run {
                val cityCodes = map { it.cityCode }
                cityCodes.filter { it == cityCode }.run {
                    if (isNotEmpty()) {
                        routeTypes.add("1")
                    }
                    if (size < cityCodes.size) {
                        routeTypes.add("2")
                    }
                }
            } ?: routeTypes.add("3")
            return@run routeTypes.joinToString(" ")
        } ?: "3"
    }

    /**
     * Used by the new-user discover load. Null data shows a server error, a zero total the empty
     * view, and anything else an "all" entry followed by the cities.
     */
    private fun showAcrossCityList(data: DriverDiscoverAcrossCity?) {
        if (data != null) {
            if (data.total == 0) {
                view3.onShowEmpty(false)
            } else {
                val cityList = arrayListOf<HitchDriverMainAddress>()
                HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_all)
                    orderNum = data.total
                    cityList.add(this)
                }
                // A list longer than 17 is cut to its first 16 cities; 17 or fewer are kept whole.
                data.citywidePassengers?.run {
                    (if (this.size > 17) subList(0, 16) else this)
                }?.forEach {
                    HitchDriverMainAddress().apply {
                        address = it.cityName
                        orderNum = it.total
                        cityCode = it.cityCode
                        cityList.add(this)
                    }
                }
                view3.showUserGuideAddresses(cityList)
            }
        } else {
            view3.onServerError(false)
        }
    }

    /**
     * Same as showAcrossCityList for in-city data, using the hot passenger items (with the same 17
     * and 16 limits) instead of cities.
     */
    private fun showInCityList(data: DriverDiscoverInCity?) {
        if (data == null) {
            view3.onServerError(false)
        } else {
            if (data.total == 0) {
                view3.onShowEmpty(false)
            } else {
                val inCityList = arrayListOf<HitchDriverMainAddress>()
                HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_all)
                    orderNum = data.total
                    inCityList.add(this)
                }
                data.hotPassengers?.itemList?.run {
                    (if (this.size > 17) subList(0, 16) else this)
                }?.forEach {
                    HitchDriverMainAddress().apply {
                        address = it.poiName
                        orderNum = it.count
                        adCode = it.adCode
                        adName = it.adName
                        inCityList.add(this)
                    }
                }
                view3.showUserGuideAddresses(inCityList)
            }
        }
    }

    /**
     * Pages shown since the last fresh load; showMatchListViews advances it and clickConfirmItem
     * turns it into a reload size.
     */
    private var loadCount: Int = 0

    private var hasNextQuery: Boolean = false

    /**
     * Logs one click with a map of order and driver journey fields. A "lon,lat" pair is sent as ""
     * when either part is missing: for example a lon of "120.1" with no lat gives "120.1,", which
     * starts or ends with a comma and is dropped.
     */
    private fun trackJourneyItem(driverOrder: DriverMatchOrderInfo, itemPosition: Int, listSize: Int) {
        // The hitch rate becomes "" when it is 0 or negative. pageNum and rank are at least 1, and
        // list_pax_journey_num is at least the item's own rank.
        val ubtMap = HashMap(mapOf(
            "PassengerEndLocation" to "${driverOrder.endAddr?.lon ?: ""},${driverOrder.endAddr?.lat ?: ""}".let { if (it.startsWith(",") || it.endsWith(",")) "" else it },
            "PassengerStartLocation" to "${driverOrder.startAddr?.lon ?: ""},${driverOrder.startAddr?.lat ?: ""}".let { if (it.startsWith(",") || it.endsWith(",")) "" else it },
            "passenger_start_address_distance" to driverOrder.startDistance,
            "passenger_end_address_distance" to driverOrder.endDistance,
            "hitchRate" to (kotlin.math.max(driverOrder.hitchPercent, 0.0).let { if (it == 0.0) null else it } ?: "").toString(),
            "end_plan_start_time" to driverOrder.endPlanStartTime,
            "start_plan_start_time" to driverOrder.startPlanStartTime,
            "driverProFarePrice" to driverOrder.price.toString(),
            "driverProPoolFarePrice" to driverOrder.driverProPoolFarePrice.toString(),
            "endCityCode" to (driverOrder.endAddr?.cityCode ?: ""),
            "startCityCode" to (driverOrder.startAddr?.cityCode ?: ""),
            "pax_journey_guid" to driverOrder.journeyId,
            "isNew" to if (driverOrder.hasNewTag) "1" else "0",
            "source_before_reply" to when (driverOrder.requestType) {
                2 -> "8"
                3 -> "9"
                else -> ""
            },
            "pageNum" to kotlin.math.max(driverOrder.pageIndex, 1).toString(),
            "rank" to kotlin.math.max(itemPosition + 1, 1).toString(),
            "pageSessionId" to "",
            "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "driv_route_guid" to (matchDriverInfo?.journeyLineId ?: ""),
            "DriverEndLocation" to "${matchDriverInfo?.driverEndPos?.lon ?: ""},${matchDriverInfo?.driverEndPos?.lat ?: ""}".let { if (it.startsWith(",") || it.endsWith(",")) "" else it },
            "DriverStartLocation" to "${matchDriverInfo?.driverStartPos?.lon ?: ""},${matchDriverInfo?.driverStartPos?.lat ?: ""}".let { if (it.startsWith(",") || it.endsWith(",")) "" else it },
            "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
            "is_already_car_pool" to "0",
            "list_pax_journey_num" to kotlin.math.max(listSize, itemPosition + 1).toString(),
            "endBussinessArea" to (driverOrder.endAddr?.poiInfo ?: "")
        ))
        if (TextUtils.isEmpty(ubtMap["DriverStartLocation"])) {
            // 司机出发地为空时，取订单里的司机出发位置
            driverOrder.ubtDriverStartPosition.takeIf { !TextUtils.isEmpty(it) && !it.startsWith(",") && !it.endsWith(",") }?.let { ubtMap["DriverStartLocation"] = it }
        }
        if (TextUtils.isEmpty(ubtMap["endBussinessArea"]) || "null" == ubtMap["endBussinessArea"]) {
            // 终点商圈为空时，取终点位置名称
            driverOrder.endPositionName?.takeIf { !TextUtils.isEmpty(it) && it != "null" }?.let { ubtMap["endBussinessArea"] = it }
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM, ubtMap)
        // Journey type 2 logs its own event with source "8" or "9" by discover mode and sub-biz
        // "2" for 101. Every other type logs the content event, whose name depends on whether the
        // view is the driver home page.
        if (driverOrder.journeyType == 2) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
                "hbird_order_show_source" to when (view3.discoverMode()) {
                    0 -> "8"
                    1 -> "9"
                    else -> ""
                },
                "sub_biz_type" to if (driverOrder.subBizType != 101) "1" else "2"
            )
        } else {
            val trackMap = HashMap(mapOf(
                "card_rank" to (itemPosition + 1).toString(),
                "rank" to (itemPosition + 1).toString(),
                "source" to when (view3.discoverMode()) {
                    0 -> "2"
                    1 -> "3"
                    else -> ""
                },
                "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                "city_tab_type" to when (view3.discoverMode()) {
                    0 -> "1"
                    1 -> "2"
                    else -> ""
                },
                "pax_journey_guid" to driverOrder.journeyId,
                "chosen_filter" to when (chosenFilter) {
                    2 -> "3"
                    3 -> "4"
                    4 -> "2"
                    else -> "1"
                },
                "drive_route_list_source" to "",
                "exclusive_price" to driverOrder.price.toString(),
                "journey_type" to driverOrder.journeyType.toString(),
                "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                "start_start_distance" to driverOrder.startDistance,
                "earliest_plan_start_time" to driverOrder.startPlanStartTime,
                "carpool_before_reply_list_source" to "",
                "latest_plan_start_time" to driverOrder.endPlanStartTime,
                "shared_price" to driverOrder.driverProPoolFarePrice.toString(),
                "end_end_distance" to driverOrder.endDistance,
                "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                "passenger_start_address" to (driverOrder.startAddr?.shortAddr ?: driverOrder.startAddr?.longAddr ?: ""),
                "passenger_end_address" to (driverOrder.endAddr?.shortAddr ?: driverOrder.endAddr?.longAddr ?: ""),
                "carpool_before_after_list_source" to "",
                "session_id" to "",
                "hitch_rate" to (driverOrder.hitchPercent.takeIf { it > 0.0 }?.toString() ?: ""),
                "isNew" to if (driverOrder.hasNewTag) "1" else "0",
                "PageNum" to kotlin.math.max(driverOrder.pageIndex, 1).toString()
            ))
            HitchUbt.trackClickHash(
                if (!view3.isDriverHomePage()) HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT else HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT,
                trackMap
            )
        }
    }

    /**
     * Loads the in-city list with blank coordinates, which requestMatchData replaces from
     * LocationManager. A refresh turns the cache off; anything else allows the cached result.
     */
    private fun requestMatchList(isRefresh: Boolean, guid: String?, entrance: String?) {
        requestMatchData(
            matchType = 2,
            type2 = RequestType2Param(
                lon = "",
                lat = "",
                endPoiName = "",
                filters = filters
            ),
            useCache = !isRefresh
        )
    }

    /**
     * Adds one banner item (type 12) only when the list has none. Its index is 6, or the list size
     * when there are fewer than 6 items; for example 4 items give index 4.
     */
    private fun ensureBannerItem(items: List<HitchMatchDriverEntity>) {
        val listSize = items.size
        val bannerIndex = items.indexOfLast { it.getItemType() == 12 }
        if (bannerIndex == -1) {
            val position = if (listSize >= 6) 6 else listSize
            val list = ArrayList<HitchMatchDriverEntity>()
            list.add(HitchMatchDriverEntity(12, bannerInfo = MatchBannerEntity().apply { this.index = position }))
            view3.addBannerEntities(list)
        }
    }

    /**
     * Announcements are shown only when lastRequestType is 1 or the stored auth status is 1;
     * otherwise an empty list is passed.
     */
    private fun showMarketAnnounce(marketAnnounceList: ArrayList<MainMarketAnnounceItem>) {
        context?.let {
            val list = ArrayList<MainMarketAnnounceItem>()
            val savedStatus = HitchSPConfig.getSpHandle(it).getInt(HitchSPConfig.driverAuthStatusKey, -1)
            view3.showMarketAnnounce(if (lastRequestType != 1 && savedStatus != 1) list else marketAnnounceList)
        }
    }

    /**
     * Null or the all-city title loads all across-city orders; any other address loads orders for
     * its city. The title follows, and the view is then told about the start address.
     */
    private fun applyCityAddress(appliedCityAddress: HitchDriverMainAddress?) {
        appliedCityAddress?.let {
            if (it.address == getString(R.string.hitch_order_filter_all_city_title)) {
                loadDriverOrders()
            } else {
                selectAddressForCity(it)
            }
            view3.showTitle(it.address)
        } ?: run {
            loadDriverOrders()
            view3.showTitle(getString(R.string.hitch_order_filter_all_city_title))
        }
        onCityAddressApplied()
    }

    /**
     * Example: summary type 0 with firstCount 12 gives "0+" plus the all label plus "+12"; any
     * type other than 0 or 1 shows 0.
     */
    private fun showFilterSummary(summaryType: Int) {
        val count = when (summaryType) {
            0 -> "$firstCount"
            1 -> "$allCityTotal"
            else -> "0"
        }
        val bannerText = "0+" + context.getString(R.string.hitch_all) + "+" + count
        updateFilterSummary(summaryType, bannerText)
    }

    /**
     * Started by init and by every tab change, and released in onDestroy.
     */
    private val timer: HitchTimer = HitchTimer()

    /**
     * Across-city quick filters that resetRoutes copies from the crossCity config.
     */
    private var acrossCityQuickFilters: List<QuickFilters>? = null

    /**
     * Discover mode recorded by refreshDiscoverMode before the filter bar is refreshed.
     */
    private var discoverTab: Int = 0

    /**
     * Set through setOrderLoading and read through isAuditShown.
     */
    private var auditShown: Boolean = false

    private var canLoadThirdPage: Boolean = false

    /**
     * These getters and setters expose the tracking codes and state under their own names:
     * getSourceType gives maxRetry, getStartCode the departure code, getEndCode the destination
     * code and getRouteId the time-change code.
     */
    fun getSourceType() = maxRetry

    fun getStartCode() = departurePlaceInput

    // How the start, the destination and the start time were chosen, as the publish tracking
    // reports them (departure_place_input, destiny_input, departure_time_modify).
    fun setOrderType(code: String) {
        departurePlaceInput = code
    }

    fun setSearchType(code: String) {
        destinyInput = code
    }

    fun setTimeSelectType(code: String) {
        departureTimeModify = code
    }

    fun setStartTime(time: String) {
        startTime = time
    }

    fun getEndCode() = destinyInput

    fun getRouteId() = departureTimeModify

    fun isAuditShown() = auditShown

    fun getLastUpdateTime(): Long {
        return lastRecommendTime
    }

    fun getMinDistance(): Int {
        return itemX
    }

    fun getMaxDistance(): Int {
        return itemY
    }

    fun getHistoryKeywords(): java.util.ArrayList<String>? {
        return historyKeywords
    }

    private fun requestSearchByAddress(address: HitchDriverMainAddress) {
        // The "whole area" entry searches without a district keyword
        val keyWords = if (context.getString(R.string.hitch_discover_area_all) == address.address) {
            ""
        } else {
            address.address
        }
        // The area is given only by the address adCode and the district keyword.
        requestMatchData(matchType = 2, type2 = RequestType2Param(
            endAdCode = address.adCode,
            endPoiName = keyWords,
            filters = filters
        ))
    }

    /**
     * Both names run the recover-info task on the presenter's coroutine with the message, the
     * context and requestRecoverInfo.
     */
    private fun loadRecoverInfo(msg: String = "") = getRecoverInfo(msg)

    private fun getRecoverInfo(address: String) {
        coroutine.launch {
            recoverInfoTask(address, context, ::requestRecoverInfo)
        }
    }

    /**
     * urlType 0 opens driver registration; any other value opens the add-driver-info page. Both
     * open with an empty user name and zmxyFreeResult "0", and nothing happens without a context.
     */
    private fun checkAndJumpToEditAudit(urlType: Int) {
        coroutine?.launch {
            val ctx = context ?: return@launch
            if (urlType == 0) {
                val starter = HitchDriverRegisterPageStarter.create(ctx)
                starter.userName = ""
                starter.zmxyFreeResult = "0"
                starter.start()
            } else {
                val starter = HitchAddDriverInfoPageStarter.create(ctx)
                starter.userName = ""
                starter.zmxyFreeResult = "0"
                starter.start()
            }
        }
    }

    /**
     * Restores the quick filters from the loaded configs and rebuilds the across-city city list
     * from the held discover data without a new request.
     */
    fun refreshAll() {

        resetRoutes()

        showCityFilterList()
    }

    fun isDriverOnline(): Boolean {
        return 3 == driverStatus
    }

    fun jumpToAddAuditInfo() {
        coroutine?.launch {
            val ctx = context ?: return@launch
            val starter = HitchAddDriverInfoPageStarter.create(ctx)
            starter.userName = ""
            starter.zmxyFreeResult = "0"
            starter.start()
        }
    }

    /**
     * Asks the in-progress order view model to refresh its orders.
     */
    fun stopOrderInProgress() {
        orderInProgressVm.refresh()
    }

    /**
     * True only with phone state other than 1, order phase 1, driver status 3 and canShowTip
     * false.
     */
    override fun isOrderPending(): Boolean {

        return phoneVerifyState != 1 && orderPhase == 1 && driverStatus == 3 && !canShowTip

    }

    fun exposeMindistanceOnce(){
        if (!exposeReported){
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MINDIATANCE)
            exposeReported = true
        }
    }

    /**
     * runNoQuickClick guards against repeated taps. The click is tracked after every status,
     * including statuses with no branch.
     */
    override fun clickStartAddress() {

        runNoQuickClick {
            val context = context ?: return@runNoQuickClick
            // -1 opens the start address search, the other audit states show their dialog
            when (authStatus) {
                -1 -> {
                    val startAddress = startAddress2
                    val startAddrShortAddr = startAddress?.shortAddress ?: ""
                    val startAddrIsOpenSfc = startAddress?.isOpenSfc ?: true
                    // The search jumps to city search when there is no start address or its city
                    // is not open.
                    val mockSuggestionClick = startAddress == null || !startAddrIsOpenSfc
                    val bizType = if (pageEntry == "0") 15 else 16
                    // With a coroutine the start address is picked through selectStartAddress. The
                    // search activity is launched directly only when there is no coroutine,
                    // because only then is job null.
                    val job = coroutine?.launch {
                        selectStartAddress(startAddrShortAddr)
                    }
                    if (job == null) {
                        SearchAddressActivity.launchSearch(
                            context = context,
                            searchType = SearchType.START.type,
                            curAddress = startAddrShortAddr,
                            requestCode = bizType,
                            businessType = 2,
                            jumpCitySearch = mockSuggestionClick,
                            cityIsOpen = startAddrIsOpenSfc,
                            pageFrom = 2
                        )
                    }
                }
                0 -> {
                    showAuditingDialog(context)
                }
                2 -> {
                    showAuditFailDialog(context) {
                        checkAndJumpToEditAudit(retryCount)
                    }
                }
                4 -> {
                    showAddAuditDialog(context) {
                        checkAndJumpToEditAudit(retryCount)
                    }
                }
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DEPARTURE,
                "pageEntry" to (if (pageEntry == "0") 1.toString() else 2.toString())
            )
        }
    }

    /**
     * Stores the address as an across-city end (isNearPax false) under driverMainNewAcrossCityKey;
     * applyDestinationName reads it back when restoring the last city.
     */
    private fun saveLastSelectedAddress(address: HitchDriverMainAddress) {

        val data = DriverLastSelectedData()
        data.isNearPax = false
        data.lastCitySelectedAcrossCity = address

        context?.let {
            HitchSPConfig.getSpHandle(it).putString(HitchSPConfig
                .driverMainNewAcrossCityKey, JsonUtils.toJson(data))
        }

    }

    /**
     * Requests destinations for the route start's city with request type retryCount. A failed or
     * empty response leaves an empty list, and more than 8 results are cut to 8 before
     * routeAddrList and the view are updated.
     */
    fun getRecommendDestinations() {
        loadJob?.cancel()
        loadJob = coroutine?.launch {
            val request = DriverGetRecommendDestinationsRequest()
            request.requestType = retryCount
            val startAddress = startAddress2
            request.startCityCode = startAddress?.cityCode
            var result: List<HitchRouteAddr> = emptyList()
            val response = HitchDriverRepo.getRecommendDestinations(request)
            if (response.isSuccess) {
                response.data?.let { success ->
                    result = success.list?.toMutableList() ?: emptyList()
                }
            }
            if (result.size > 8) {
                result = result.subList(0, 8)
            }
            routeAddrList = result
            view3.setRecommendDestinations(getRouteAddrs() ?: emptyList())
        }
    }

    private var requestType2Param: RequestType2Param? = null

    private var requestType3Param: RequestType3Param? = null

    private var currentQuickIndex: Int? = -1

    private var lastQuickIndex: Int? = -1

    private var originClick: HitchRouteAddress? = null

    private var destinyClick: HitchRouteAddress? = null

    private var isNeedInitMap = false

    private var loadingJob: Job? = null

    private var checkVersionJob: Deferred<Boolean>? = null

    private var currentQuickFilters: List<QuickFilters>? = null

    private var lastSelectedRoutes: List<HitchRouteAddr>? = null

    private var selectedIndex = -1

    private var tab = 0

    private var failClick = 0

    private var selectedTab = 0

    private var pullTransitionClick: String? = null

    private var closePullClick: String? = null

    private var belowLimits = false

    override fun clickEndAddress() {
        runNoQuickClick {
            context?.let {
                // Audit state -1 opens the address search; 0, 2 and 4 show audit dialogs. Any other
                // value does nothing here, but the click below is still tracked.
                when (authStatus) {
                    -1 -> {
                        var orderRecommend = -1
                        val startAddress = startRouteAddress
                        val isFluorescent = startAddress?.isOpenSfc ?: true
                        // The search starts from the route start's details; missing or unparsable
                        // coordinates become 0.0 and a missing address type becomes -1.
                        val searchInfo = SearchHisInfo().apply {
                            name = startAddress?.shortAddress
                            address = startAddress?.longAddress
                            lat = startAddress?.lat?.toDoubleOrNull() ?: 0.0
                            lng = startAddress?.lon?.toDoubleOrNull() ?: 0.0
                            cityCode = startAddress?.cityCode
                            cityName = startAddress?.cityName
                            adCode = startAddress?.adCode
                            recommend = startAddress?.recommend ?: false
                            poiId = startAddress?.poiId
                            addrType = startAddress?.addrType ?: orderRecommend
                        }
                        // This entry and the tracked pageEntry at the bottom use the same
                        // pageEntry check: 15 and 1 for "0", 16 and 2 otherwise.
                        val searchPageEntry = if (pageEntry == "0") {
                            15
                        } else {
                            16
                        }
                        // With a coroutine the end is picked through selectEndAddress. The search
                        // activity opens directly only when there is no coroutine.
                        coroutine?.launch {
                            selectEndAddress(searchInfo)
                        } ?: run {
                            SearchAddressActivity.launchSearch(
                                it,
                                SearchType.END.type,
                                "",
                                2,
                                false,
                                2,
                                searchInfo,
                                null,
                                searchPageEntry,
                                true,
                                isFluorescent,
                                searchPageEntry
                            )
                        }
                    }
                    0 -> showAuditingDialog(it)
                    2 -> showAuditFailDialog(it) {
                        checkAndJumpToEditAudit(retryCount)
                    }
                    4 -> showAddAuditDialog(it) {
                        checkAndJumpToEditAudit(retryCount)
                    }
                }
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DESTINATION,
                    "pageEntry" to (if (pageEntry == "0") 1 else 2).toString()
                )
            }
        }
    }

    override fun clickButtonPublish() {
        context?.let {
            // Audit states other than -1, 0, 2 and 4 are ignored.
            when (authStatus) {
                -1 -> {
                    // An error is shown when there is no start address, and another when there is
                    // no picked destination; only with both set does publishing go on.
                    if (startRouteAddress == null) {
                        view.showError("\u672a\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u8f93\u5165\u51fa\u53d1\u5730")
                    } else if (getPickRoute() == null) {
                        view.showError("\u8bf7\u8f93\u5165\u76ee\u7684\u5730")
                    } else {
                        val publishContext = context ?: return
                        // True when start and picked end share a city; it is passed as the
                        // inner-city flag for the earliest publish time.
                        val cityCode = startRouteAddress?.cityCode == getPickRoute()?.cityCode
                        var publishTime = HitchPublishTimeManager.computePublishTime(publishContext, getMainConfig(), cityCode, false)
                                .withSecondOfMinute(0)
                                .withMillisOfSecond(0)
                        // round the earliest publish time up to a whole five minutes
                        if (publishTime.minuteOfHour % 5 != 0) {
                            // Example: an earliest time of 14:07 becomes 14:10, while 14:10 stays
                            // as it is.
                            publishTime = publishTime.plusMinutes(5 - publishTime.minuteOfHour % 5)
                        }
                        // The value from cityCode2 is read as epoch milliseconds. A missing
                        // or unparsable value becomes 0, which always forces the reset below.
                        val mCityCode2 = cityCode2.toLongOrDefault(0L)
                        val needResetInterval = if (mCityCode2 != 0L) {
                            // Example: a chosen 14:05 against an earliest 14:10 needs the reset.
                            // showCityCodeText then stores 14:10 in cityCode2, and the time-change
                            // code becomes "2".
                            DateTime(mCityCode2).millis < publishTime.millis
                        } else {
                            true
                        }
                        if (needResetInterval) {
                            view.showError("\u8d85\u8fc7\u53ef\u53d1\u5e03\u6700\u65e9\u65f6\u95f4\uff0c\u5df2\u81ea\u52a8\u53d8\u66f4")
                            showCityCodeText(publishTime.millis.toString())
                            departureTimeModify = "2"
                        }
                        withPhoneVerification(true) {
                            // Publishing only goes ahead if cityCode2 holds a non-zero time
                            // at this point; otherwise the callback does nothing. Both outcomes of
                            // requestPublish hide the loading indicator.
                            cityCode2.toLongOrDefault(0L).takeIf { it != 0L }?.let { time ->
                                requestPublish(
                                    startRouteAddress,
                                    getPickRoute(),
                                    DateTime(time).toString("yyyy-MM-dd HH:mm") ?: "",
                                    4,
                                    0,
                                    PublishSuccessHandler(this@HitchDriverSuccessPresenterImplV1),
                                    PublishFailureHandler(this@HitchDriverSuccessPresenterImplV1)
                                )
                            }
                        }
                    }
                }
                0 -> showAuditingDialog(it)
                2 -> showAuditFailDialog(it) {
                    checkAndJumpToEditAudit(retryCount)
                }
                4 -> showAddAuditDialog(it) {
                    checkAndJumpToEditAudit(retryCount)
                }
            }
        }
    }

    /**
     * Returns the publish state to its defaults: first tab, no clicked or chosen addresses, no
     * start time and the default tracking codes. Face auth success calls it when there is nothing
     * to auto publish.
     */
    fun resetState() {
        cityType = 0
        currentAddress = null
        originClick = null
        destinyClick = null
        cityCode2 = null
        selectedIndex = -1
        lastSelectedRoutes = emptyList()
        departurePlaceInput = "1"
        destinyInput = "6"
        departureTimeModify = "3"
        belowLimits = true
    }

    /**
     * Tab click and tab expose report the same fields: destination types from getRouteTypeCodes,
     * the tracking codes and city_type "1" for tab 0, "2" otherwise.
     */
    fun trackCreateJourneyCityTypeClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserNewId(),
            "destination_recommend" to getRouteTypeCodes(),
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
            "city_type" to if (cityType == 0) "1" else "2",
        )
    }

    fun trackCreateJourneyCityTypeExpose() {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserNewId(),
            "destination_recommend" to getRouteTypeCodes(),
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
            "city_type" to if (cityType == 0) "1" else "2",
        )
    }

    /**
     * pending_status counts the in-progress orders with status 10. route_type is "3" unless both
     * clicked addresses are set, then "1" for the same city and "2" otherwise.
     */
    fun trackCreateJourneyButtonClick() {
        val orderStatuses = orderInProgressVm.getOrderData().value
        val pendingStatus = orderStatuses?.count { it.orderStatus == 10 } ?: 0
        val routeType = if (originClick == null || destinyClick == null) {
            "3"
        } else if (originClick?.cityCode == destinyClick?.cityCode) {
            "1"
        } else {
            "2"
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURENEY_BUTTON,
            "user_new_id" to ImManager.getUserNewId(),
            "pending_status" to pendingStatus.toString(),
            "route_type" to routeType,
            "destination_recommend" to getRouteTypeCodes(),
            "departure_place_input" to departurePlaceInput,
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
        )
    }

    /**
     * Writes the JSON of the value on the IO thread and suspends until it is stored.
     */
    suspend inline fun <reified T> saveCache(key: String?, value: T) {
        withContext(Dispatchers.IO) {
            saveCacheBlock(key, value)
        }
    }

    /**
     * New-user discover: the view mode picks the in-city (crossCity 0) or across-city (crossCity
     * 1) request, with every pooling journey type. The result goes to the guide lists, and the
     * exposure is logged for success and failure alike.
     */
    suspend fun loadDiscoverDataForNewUser() {
        view.showLoading()
        when (view.getViewMode()) {
            DEFAULT_MODE -> {
                val param = DriverDiscoverRequest().apply {
                    crossCity = 0
                    journeyTypeList = allPoolingTypes()
                }
                val response = HitchDriverRepo.getDriverDiscoverInCity(param)
                view.hideLoading()
                if (response.isSuccess()) {
                    showInCityList(response.data)
                } else {
                    // Only the plug-in error code shows a throttled message and passes its text to
                    // the error view; other failures pass "".
                    val msg = if (response.code == PlugInUtil.getCode()) {
                        PlugInUtil.showThrottled(context, response.msg, 1)
                        response.msg ?: ""
                    } else {
                        ""
                    }
                    view.onServerError(false, msg)
                }

                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                    "code" to response.code.toString(),
                    "errorMessage" to (response.msg ?: "")
                )
            }
            ACROSS_CITY_MODE -> {
                val param = DriverDiscoverRequest().apply {
                    crossCity = 1
                    journeyTypeList = allPoolingTypes()
                }
                val response = HitchDriverRepo.getDriverDiscoverAcrossCity(param)
                view.hideLoading()
                if (response.isSuccess()) {
                    showAcrossCityList(response.data)
                } else {
                    val msg = if (response.code == PlugInUtil.getCode()) {
                        PlugInUtil.showThrottled(context, response.msg, 1)
                        response.msg ?: ""
                    } else {
                        ""
                    }
                    view.onServerError(false, msg)
                }

                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                    "code" to response.code.toString(),
                    "errorMessage" to (response.msg ?: "")
                )
            }
        }
    }

    /**
     * Stored only; requestMatchData sets both back to 0 and reads the location itself.
     */
    override fun updateLocation(latitude: Float, longitude: Float) {
        this.latitude = latitude
        this.longitude = longitude
    }

    fun setCityType(cityType: Int) {
        this.cityType = cityType
    }

    fun getCityType(): Int = cityType

    /**
     * Chooses which list onLocationChanged reloads after a city change; isAcrossCity returns it.
     */
    private var isAcrossCity = false

    fun isAcrossCity(): Boolean = isAcrossCity

    /**
     * Returns silently when there is no across-city data or no city whose name equals the clicked
     * label. Otherwise it shows an "all" entry with the city total, then the city's districts, for
     * the clicked position.
     */
    fun showAreaList(i: Int, data: HitchDriverMainAddress) {
        val areaList = acrossCityDiscover?.citywidePassengers
            ?: return

        val selectedCity = areaList.find { it.cityName == data.address }
            ?: return

        val subAreaPassengerNums = ArrayList<HitchDriverMainAddress>()
        subAreaPassengerNums.add(HitchDriverMainAddress().apply {
            address = context.getString(R.string.hitch_all)
            orderNum = selectedCity.total
            adCode = ""
            cityCode = selectedCity.cityCode
            // "All" is ticked only when the clicked city is the current end and the chosen area is
            // "all"; a district is ticked when its label equals the chosen area.
            isChecked = data.address == endAddress?.address && address == companyAddress?.address
        })
        selectedCity.itemList?.forEach { item ->
            subAreaPassengerNums.add(HitchDriverMainAddress().apply {
                address = item.adName
                orderNum = item.count
                adCode = item.adCode
                cityCode = selectedCity.cityCode
                isChecked = address == companyAddress?.address
            })
        }
        view.showAcrossPaxZone(i, data, subAreaPassengerNums)
    }

    /**
     * 埋点 - 展示匹配订单
     */
    fun trackMatchOrderExpose(i: Int, item: HitchMatchDriverEntity) {
        val matchOrderInfo = item.orderInfo ?: return

        // The key joins journeyId and requestType as text, for example "J1" with type 2 gives
        // "J12". Each key is logged once until a fresh requestMatchData clears the set.
        val guid: String = matchOrderInfo.journeyId + matchOrderInfo.requestType
        if (getSeenGuids().contains(guid)) return

        // Journey type 2 logs the express-order event, type 4 the taxi recommendation, and every
        // other type the full match-order event named by nearby mode.
        if (matchOrderInfo.journeyType == 2) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                Pair("hbird_order_show_source",
                    when (view.discoverMode()) {
                        0 -> "8"
                        1 -> "9"
                        else -> ""
                    }),
                Pair("sub_biz_type", if (matchOrderInfo.subBizType == 101) "2" else "1"))
        } else if (matchOrderInfo.journeyType == 4) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_RECOMMEND_TAXI,
                "orderId" to matchOrderInfo.journeyId
            )
        } else {
            HitchUbt.trackExposeHash(if (view.isNearbyMode())
                HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE
            else
                HitchExposeUbtLogValues.HITCH_DRIVER_NEW_PAGE_EXPOSE, hashMapOf(
                "driv_journey_guid" to "",
                "card_rank" to (i + 1).toString(),
                "rank" to (i + 1).toString(),
                "source" to when (view.discoverMode()) {
                    0 -> "2"
                    1 -> "3"
                    else -> ""
                },
                "user_new_id" to DBAccessor.getInstance().userDBAccessor.userNewId.orEmpty(),
                "city_tab_type" to when (view.discoverMode()) {
                    0 -> "1"
                    1 -> "2"
                    else -> ""
                },
                "pax_journey_guid" to matchOrderInfo.journeyId,
                "chosen_filter" to when (chosenFilter) {
                    2 -> "3"
                    3 -> "4"
                    4 -> "2"
                    else -> "1"
                },
                "drive_route_list_source" to "",
                "exclusive_price" to matchOrderInfo.price.toString(),
                "business_type" to "",
                "journey_type" to matchOrderInfo.journeyType.toString(),
                "driverPlanStartTime" to (this.matchDriverInfo?.driverStartTime ?: ""),
                "start_start_distance" to matchOrderInfo.startDistance,
                "earliest_plan_start_time" to matchOrderInfo.startPlanStartTime,
                "carpool_before_reply_list_source" to "",
                "latest_plan_start_time" to matchOrderInfo.endPlanStartTime,
                "shared_price" to matchOrderInfo.driverProPoolFarePrice.toString(),
                "end_end_distance" to matchOrderInfo.endDistance,
                "driv_journey_guid" to (this.matchDriverInfo?.driverGuid ?: ""),
                "passenger_start_address" to (matchOrderInfo.startAddr?.shortAddr ?: matchOrderInfo.startAddr?.longAddr
                ?: ""),
                "passenger_end_address" to (matchOrderInfo.endAddr?.shortAddr ?: matchOrderInfo.endAddr?.longAddr
                ?: ""),
                "carpool_before_after_list_source" to "",
                "session_id" to "",
                "hitch_rate" to matchOrderInfo.hitchPercent.takeIf { it > 0 }?.toString().orEmpty()))
        }
        getSeenGuids().add(guid)
    }

    /**
     * Stores the result as the route start. State 0 shows the loading text and 1 the failure text
     * (fixed Chinese fallbacks without a context); state 2 shows the address when one is given.
     * Other states change only the stored address.
     */
    fun onStartLocationResult(i: Int, j: HitchRouteAddress?) {
        startAddress2 = j
        when (i) {
            0 ->
                view.setPublishStartAddress(i, context?.getString(R.string.hitch_start_location_loading)
                    ?: "正在获取出发地点...")
            1 -> {
                isPageVisible = true
                view.setPublishStartAddress(i, context?.getString(R.string.hitch_start_location_load_failed)
                    ?: "位置获取失败，请手动输入")
            }
            2 -> {
                isPageVisible = false
                if (null != j) {
                    view.setPublishStartAddress(i, buildDestinationText(
                                j.cityCode != startAddress2?.cityCode,
                                j.cityName.orEmpty(),
                                j.shortAddress.orEmpty()))
                }
            }
        }
    }

    /**
     * z true sets the in-city sort and reloads type 2; false sets the across-city sort and reloads
     * type 3. Rank codes map 1 to "0", 2 to "1", 3 to "2" and anything else to "3".
     */
    fun onRankTabSelected(i: Int, z: Boolean) {
        when (z) {
            true -> chosenFilter = i
            else -> cityRankType = i
        }
        requestMatchData(if (z) 2 else 3)
        val str = if (z) "附近乘客" else "城际乘客"
        var rankStr = "3"
        when (i) {
            1 -> rankStr = "0"
            2 -> rankStr = "1"
            3 -> rankStr = "2"
        }
        // The in-city sort 3 with fuzzy search on logs the min-distance click instead of the rank
        // click.
        if (z && i == 3 && isFuzzySearchEnabled()) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MINDISTANCE)
        } else {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_RANK_TYPE,
                "rank_type" to rankStr,
                "tab" to str,
                "pageEntry" to if (pageEntry == "0") "1" else "2"
            )
        }
    }

    /**
     * Builds the params for one load and runs loadMatchData on the presenter's coroutine. With no
     * coroutine nothing loads, although the fields below are still updated.
     */
    fun requestMatchData(
        matchType: Int,
        isLoadMore: Boolean = false,
        type2 : RequestType2Param? = null,
        type3: RequestType3Param? = null,
        showLoading: Boolean = false,
        useCache: Boolean = false,
        clickX: String = "",
        clickY: String = "",
        itemX: Int = 0,
        itemY: Int = 0,
        clearMatching: Boolean = false,
        sceneId: Int? = null
    ) {
        this.itemX = itemX
        this.itemY = itemY
        latitude = 0f
        longitude = 0f
        // Example: useCache with isSearchEnabled true and lastRequestType 2 skips a type-2 call
        // entirely, leaving every field but itemX, itemY and the coordinates untouched.
        if (useCache && isSearchEnabled && matchType == lastRequestType) {
            return
        }
        this.matchType = matchType
        // Without a passed param the kept one is used and changed in place. sceneId is set to
        // 30017 in discover mode 2 and to null otherwise, even on a passed param.
        val type2Nullable: RequestType2Param? = type2 ?: this.requestParam
        type2Nullable?.sceneId = if (view.discoverMode() == 2) 30017 else null
        val type3Nullable: RequestType3Param? = type3 ?: this.acrossCityRequestParam
        // An explicit sceneId wins (applyQuickFilters passes 0 or 1). Otherwise type 2 uses the
        // kept fee filter and type 3 the kept time filter.
        val sourcesType = sceneId ?: when (matchType) {
            2 -> lastSceneId
            3 -> lastStatusCode
            else -> null
        }
        // 城市变化时清空终点筛选
        if (getCurrentCityCode() != cityCode) {
            type2Nullable?.endAdCode = ""
            type2Nullable?.endPoiName = ""
            type3Nullable?.endCityCode = ""
            type3Nullable?.endAdCode = ""
            view.setDestinationAll()
        }

        // Coordinates are read from LocationManager at call time. They are empty strings only when
        // neither param exists, and are still passed to loadMatchData.
        val lng = if (type2Nullable == null && type3Nullable == null) "" else
            LocationManager.getInstance().latLng.longitude.toString()
        val lat = if (type2Nullable == null && type3Nullable == null) "" else
            LocationManager.getInstance().latLng.latitude.toString()
        type2Nullable?.let {
            it.lon = lng
            it.lat = lat
        }

        // The origin codes of across-city params always become the current location's city and ad
        // codes, replacing any passed value.
        type3Nullable?.let {
            it.lon = lng
            it.lat = lat
            it.adCode = getCurrentAdCode()
            it.cityCode = getCurrentCityCode()
        }
        // A fresh load resets maxRetry to 1 and, with clearMatching, hides the match loading. It
        // also empties the seen-exposure set so the new list logs its exposures again.
        if (!isLoadMore) {
            maxRetry = 1
            if (clearMatching) {
                view.hideMatchLoading()
            }
            getSeenGuids().clear()
        }
        val maxRetry = this.maxRetry
        // Both cache flags are cleared before launching, so a useCache call made before this load
        // finishes does not skip.
        isSearchEnabled = false
        lastRequestType = -1
        coroutine?.launch {
            loadMatchData(useCache,
                    matchType,
                    type2Nullable,
                    type3Nullable,
                    isLoadMore,
                    maxRetry,
                    itemX, clickX, clickY, sourcesType, showLoading, lng, lat)
        }
    }

    fun setTimestamp2(az: Long) {
        lastRecommendTime = az
    }

    /**
     * Across-city mode reloads when the city or ad code differs from the cached ones; in-city mode
     * reloads only on a different city code. The caches are not updated here.
     */
    fun onLocationChanged(location: Location?) {
        if (isAcrossCity) {
            if (getCurrentCityCode() != cityCode || getCurrentAdCode() != adCodeCache) {
                view.setDestinationAll()
                loadAcrossCityData(false)
            }
        } else {
            if (getCurrentCityCode() != cityCode) {
                view.setDestinationAll()
                loadInCityData()
            }
        }
        // The map moves only with a location, while the start failed, and with coordinates that
        // are not zero.
        if (null == location || !isPageVisible) {
            return
        }
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            toLatLonPoint(LatLng(location.latitude, location.longitude))
        }
    }

    fun setAcrossCityDiscover(data: DriverDiscoverAcrossCity?) {
        this.acrossCityDiscover = data
    }

    fun setInCityDiscover(discoverInCity: DriverDiscoverInCity?) {
        this.discoverInCity = discoverInCity
    }

    fun setSelectedAddress(address: HitchDriverMainAddress?) {
        startAddress = address
    }

    /**
     * Reports "count+address+orders" for the start, then a comma and the same for the end.
     * Example: start (3, "A", 12) and end (5, "B", 7) give "3+A+12,5+B+7"; with only an end,
     * ",5+B+7".
     */
    fun reportSelectedAddresses(
        startAddress: HitchDriverMainAddress?, startCount: Int,
        endAddress: HitchDriverMainAddress?, endCount: Int
    ) {
        onAreaSelected(
            view.discoverMode(),
            StringBuilder().apply {
                if (null != startAddress) {
                    append(startCount).append("+")
                        .append(startAddress.address).append("+")
                        .append(startAddress.orderNum)
                }
                if (null != endAddress) {
                    append(",").append(endCount).append("+")
                        .append(endAddress.address).append("+")
                        .append(endAddress.orderNum)
                }
            }.toString())
    }

    /**
     * Sets the zone and business area, searches by the business area, and saves them as a nearby
     * selection under the given destination name.
     */
    fun selectCommercialAddress(
        start: HitchDriverMainAddress?,
        commercialData: HitchDriverMainAddress, destinationName: String
    ) {
        this.startAddress = start
        this.commercialAddress = commercialData

        requestSearchByAddress(commercialData)
        saveLastSelected(true, destinationName, start, commercialData)
    }

    /**
     * Loads across-city orders with the address's city and ad codes and the across-city filters; z
     * controls the loading indicator.
     */
    fun selectAddressForCity(data: HitchDriverMainAddress, z: Boolean = true) {
        requestMatchData(3, showLoading = z,
            type3 = RequestType3Param(
                cityCode = data.cityCode,
                adCode = data.adCode,
                filters = acrossCityFilters
            ))
    }

    /**
     * Address from the latest onAddressSelected; getCurrentAddress returns it under the JVM name
     * getCurrentStartAddress.
     */
    private var currentStartAddress: HitchRouteAddress? = null

    @JvmName("getCurrentStartAddress")
    fun getCurrentAddress(): HitchRouteAddress? = currentStartAddress

    private var selectedCityCode: String? = null

    /**
     * Nothing happens until a result has built matchDriverInfo. The clicked order, index and match
     * type are attached, and the sort type is chosen by match type; the hitch rate is copied only
     * when positive. The click is tracked after the check is started.
     */
    fun clickConfirmItem(orderInfo: DriverMatchOrderInfo, index: Int, sortType: Int) {
        val info = matchDriverInfo
        if (info != null) {
            info.matchOrder = orderInfo
            info.carPoolText = orderInfo.carPoolText
            info.type = matchType
            info.index = index
            info.sortType = if (matchType == 2) chosenFilter else cityRankType
            if (orderInfo.hitchPercent > 0.0) {
                info.hitchPercent = orderInfo.hitchPercent
            }
            // The order is checked to be still open first. If it is, the detail opens and the
            // order is marked seen; if not, the list reloads. Without a context the detail opens
            // at once.
            val ctx = context
            if (ctx != null) {
                // Check the order is still available before opening it; otherwise reload the list
                PreCheckOrderDetailManager().preCheckOrderDetail(
                    ctx,
                    arrayListOf(orderInfo.journeyId),
                    {
                        view.showMatchDriverDetail(info)
                        markOrderHasSee(orderInfo)
                    },
                    {
                        // Example: loadCount 3 gives 20, which is not above the default limit of
                        // 20, so the size stays 20. loadCount 4 gives 30, above 20, so the size is
                        // 10. loadCount 1 gives 0, and sizes of 0 or less become 10.
                        val loadedCount = (loadCount - 1) * 10
                        val configInfo = MainConfigMgr.getMainConfigInfo(ctx)
                        val size = if (loadedCount > (configInfo?.pickOrderListMaxSize ?: 20)) {
                            10
                        } else {
                            (loadCount - 1) * 10
                        }
                        val pageSize = if (size <= 0) 10 else size
                        // Discover modes 0 and 2 reload type 2 and mode 1 reloads type 3; any
                        // other mode reloads nothing. The size travels as itemX.
                        val type: Int? = when (view.discoverMode()) {
                            0 -> 2
                            1 -> 3
                            2 -> 2
                            else -> null
                        }
                        if (type != null) {
                            requestMatchData(
                                type,
                                itemX = pageSize,
                                isLoadMore = false
                            )
                        }
                    }
                )
            } else {
                view.showMatchDriverDetail(info)
                markOrderHasSee(orderInfo)
            }
            trackJourneyItem(orderInfo, index, sortType)
        }
    }

    override fun onAddressSelected(address: HitchRouteAddress?) {
        super.onAddressSelected(address)
        this.currentStartAddress = address
        if (this.clickFlag) {
            // Reuse the last saved start address if it was stored within the last 30 minutes
            val driverLastStartAddressKey: String = HitchSPConfig.driverLastStartAddressKey()
            val cachedJson: String? =
                HitchSPConfig.getDefaultSpHandle().getString(driverLastStartAddressKey)
            val addressCache = JsonWrapper.fromJson(
                cachedJson ?: "",
                LastAddressCache::class.java
            )
            var validCache = addressCache
            if (addressCache != null) {
                val elapsed: Long =
                    System.currentTimeMillis() - addressCache.timestamp.toLongOrDefault(0L)
                // Example: a start saved 20 minutes ago (1200000 ms) is reused. One saved 31
                // minutes ago, one with a timestamp in the future, or one without an address is
                // discarded.
                if (addressCache.address == null || 0L > elapsed || elapsed > 1800000) {
                    validCache = null
                }
            }
            if (validCache != null) {
                onStartLocationResult(2, validCache.address)
                this.departurePlaceInput = "2"
            } else {
                // currentStartAddress was just set to address, so this checks the new address.
                if (this.currentStartAddress != null) {
                    onStartLocationResult(2, address)
                } else {
                    onStartLocationResult(1, null)
                }
                this.departurePlaceInput = "1"
            }
        } else {
            if (address != null) {
                onStartLocationResult(2, address)
            } else {
                onStartLocationResult(1, null)
            }
            this.departurePlaceInput = "1"
        }
        this.clickFlag = false
        // The cache flags are cleared so the next load is not skipped, and the destinations are
        // requested again for the new start city.
        resetSearchState()
        getRecommendDestinations()
    }

    /**
     * Runs the auto-publish task behind the phone verification, always checking.
     */
    override fun onAutoPublish(autoPublishData: AutoPublishData) {
        withPhoneVerification(true, ClickTopSearchPublishTask(autoPublishData, this))
    }

    /**
     * The same config feeds the start-time rules and the publish distance limits.
     */
    fun setMainConfigInfo(t: MainConfigInfo?) {
        this.mainConfigInfo = t
        this.matchMainConfig = t
    }

    fun setHistoryKeywords(list: ArrayList<String>?) {
        historyKeywords = list
    }

    /**
     * The driverHighSpeedFee entry is not sent as a filter; its checked state travels as sceneId 1
     * or 0. Example: fee checked, seat "2" checked and one unchecked entry give the filters
     * [seat:2] and sceneId 1.
     */
    fun applyQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>, isInCity: Boolean) {
        appliedQuickFilterKeys = quickFilterKeys(quickFilterList)
        val filterList = ArrayList<Filters>()
        var driverHighSpeedFee = 0
        for (quickFilterInfo in quickFilterList) {
            if (quickFilterInfo.type == "driverHighSpeedFee") {
                driverHighSpeedFee = if (quickFilterInfo.isChecked) 1 else 0
            } else if (quickFilterInfo.isChecked) {
                val filters = Filters()
                filters.type = quickFilterInfo.type
                filters.code = quickFilterInfo.code
                filterList.add(filters)
            }
        }
        val matchType: Int
        // The filters replace the local list and the kept params' filters for the chosen list, and
        // that list reloads.
        if (isInCity) {
            this.filters = filterList
            requestParam?.filters = filterList
            matchType = 2
        } else {
            acrossCityFilters = filterList
            acrossCityRequestParam?.filters = filterList
            matchType = 3
        }
        requestMatchData(
            matchType,
            sceneId = driverHighSpeedFee
        )
    }

    /**
     * Replaces the recommended destinations used by getRouteAddrs and getRouteTypeCodes.
     */
    fun setRouteAddrList(m: List<HitchRouteAddr>) {
        routeAddrList = m
    }

    @JvmName("updateCheckDeferred")
    fun setCheckDeferred(w: Deferred<Boolean>?) {
        checkDeferred = w
    }

    /**
     * Saves the current addresses under the destination name. In-city reloads the nearby orders;
     * across-city restores the last stored city or loads the discover data.
     */
    fun applyDestinationName(isInCity: Boolean, destinationName: String, restoreLastCity: Boolean) {
        saveLastSelected(
            isInCity,
            destinationName,
            startAddress,
            commercialAddress,
            endAddress,
            companyAddress
        )
        if (isInCity) {
            loadInCityData()
        } else {
            if (acrossCityDiscoverLoaded) {
                if (restoreLastCity) {
                    // The last city comes from the across-city key that saveLastSelectedAddress
                    // writes. Its city code ("" when missing) and an empty ad code form the
                    // request.
                    val driverLastSelectedData: DriverLastSelectedData? = JsonUtils.fromJson(
                        HitchSPConfig.getSpHandle(context)
                            .getString(HitchSPConfig.driverMainNewAcrossCityKey, ""),
                        DriverLastSelectedData::class.java
                    )
                    if (driverLastSelectedData != null) {
                        val lastSelectedAddress = driverLastSelectedData.lastCitySelectedAcrossCity
                        val cityCode =
                            lastSelectedAddress?.cityCode ?: ""
                        val param = RequestType3Param(
                            cityCode = cityCode,
                            adCode = ""
                        )
                        this.endAddress = driverLastSelectedData.lastCitySelectedAcrossCity
                        requestMatchData(
                            3,
                            type3 = param
                        )
                        if (endAddress != null) {
                            val address = endAddress
                            if (address != null) {
                                view.updateDestination(address.address)
                            }
                        }
                    } else {
                        loadDiscoverData(needUbtAcross = true)
                    }
                } else {
                    loadDiscoverData(needUbtAcross = true)
                }
                // The current end address, if any, is saved on every loaded path, even when it was
                // not replaced here.
                endAddress?.let { saveLastSelectedAddress(it) }
            } else {
                loadDiscoverData(needUbtAcross = true)
            }
        }
    }

    /**
     * The view's discover mode picks the in-city (0) or across-city (1) discover request. Loading
     * is shown before the request and hidden when it returns; other modes request nothing.
     */
    fun loadDiscoverData(needUbtAcross: Boolean, isArea: Boolean = false) {
        view.showLoading()
        val coroutine: CoroutineSupport? = this.coroutine
        if (coroutine != null) {
            coroutine.launch {
                if (view.discoverMode() == 0) {
                    val request = DriverDiscoverRequest().apply {
                        this.crossCity = 0
                        journeyTypeList = allPoolingTypes()
                    }
                    val result = HitchDriverRepo.getDriverDiscoverInCity(request)
                    view.hideLoading()
                    var msg = ""
                    // Success needs data as well. Any failure clears the held discover data and
                    // shows the error with the plug-in message, or "".
                    if (result.isSuccess && result.data != null) {
                        setInCityDiscover(result.data)
                        refreshDiscoverList()
                    } else {
                        if (result.code == PlugInUtil.getCode()) {
                            PlugInUtil.showThrottled(context, result.msg, 1)
                            msg = result.msg ?: ""
                            view.showMessage(msg)
                        }
                        setInCityDiscover(null)
                        view.showError(msg)
                    }
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                        "code" to result.code.toString(),
                        "errorMessage" to (result.msg ?: "")
                    )
                } else if (view.discoverMode() == 1) {
                    val request = DriverDiscoverRequest().apply {
                        this.crossCity = 1
                        journeyTypeList = allPoolingTypes()
                    }
                    val result = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                    view.hideLoading()
                    var msg = ""
                    if (result.isSuccess && result.data != null) {
                        setAcrossCityDiscover(result.data)
                        // isArea shows the districts of the current end city; otherwise the city
                        // list is shown.
                        if (isArea) {
                            showCityAreaList()
                        } else {
                            showCityFilterList()
                        }
                    } else {
                        if (result.code == PlugInUtil.getCode()) {
                            PlugInUtil.showThrottled(context, result.msg, 1)
                            msg = result.msg ?: ""
                            view.showMessage(msg)
                        }
                        setAcrossCityDiscover(null)
                        view.showError(msg)
                        HitchV1DriverFilterUbtHelper.intercityCityFilterExpose()
                    }
                    // needUbtAcross records the discover mode and refreshes the filter bar whether
                    // the request succeeded or not.
                    if (needUbtAcross) {
                        refreshDiscoverMode(view.discoverMode())
                    }
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                        "code" to result.code.toString(),
                        "errorMessage" to (result.msg ?: "")
                    )
                }
            }
        }
    }

    /**
     * 计算缓存过期
     */
    fun isStartTimeCacheValid(cache: LastStartTimeCache): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val timestamp = cache.timestamp.toLongOrDefault(0L)
        val timeDifference = currentTimeMillis - timestamp

        // The start time must parse to a non-zero number. Example: saved at 10:00, it is valid at
        // 10:29 (1740000 ms) but not at 10:31, and not when the clock reads earlier than the save.
        val isStartTimeValid = cache.startTime.toLongOrDefault(0L) != 0L

        // valid for 30 minutes after being saved
        return isStartTimeValid && timeDifference in 0L..1800000L
    }

    /**
     * Stored in count, which getDiscoverMode returns and initStartTime turns into the inner-city
     * flag.
     */
    fun setCurrentPage(o: Int) {
        this.count = o
    }

    private var nearbyPassengerNum = 0          // 附近乘客行程数

    private var acrossCityPassengerNum = 0      // 城际乘客行程数

    /**
     * Area codes set through selectAreaCodes or setSelectedAreas. isAreaFilterEnabled and
     * useAllCityTitle check whether any were chosen.
     */
    private var areaCodeList: ArrayList<String>? = null

    // The across-city areas the driver picked.
    fun selectAreaCodes(codes: ArrayList<String>) {
        areaCodeList = codes
    }

    private var clockIn2Show = false

    var currentTab = 0

    /**
     * Applies a discover pick. Position MODE_COMMERCIAL uses the address as an in-city business
     * area; MODE_END uses it as the across-city end city. A null address changes nothing beyond
     * the city monitor refresh.
     */
    fun selectDiscoverTab(position: Int, address: HitchDriverMainAddress?) {
        // 重置cityMonitor
        resetCityMonitor()



        address?.let {

            when(position) {

                // 附近乘客
                MODE_COMMERCIAL -> {
                    // The zone becomes the "hot passengers" placeholder. The "all" label reloads
                    // every nearby order; any other label searches by the area and saves through
                    // selectCommercialAddress, and then it is saved again below.
                    val hot = HitchDriverMainAddress().also {  hot ->
                        hot.address = getString(R.string.hitch_discover_hot_passengers)

                    }
                    setSelectedAddress(hot)

                    setCommercialAddress(it)

                    when(it.address) {
                        getString(R.string.hitch_all) -> loadNearbyOrders()
                        else -> {
                            selectCommercialAddress(getStartAddress(), it, it.address)
                        }
                    }

                    saveLastSelected(true, it.address, getStartAddress(), it)
                }

                // 城际乘客
                MODE_END -> {
                    setEndAddress(it)
                    // Without the gray flag the end city's area is reset to "all". The "all" label
                    // loads across-city orders for any end city; any other city loads its own
                    // orders.
                    if (!isAcrossCityGray()) {
                        val allAddress = HitchDriverMainAddress().also { all ->
                            all.address = getString(R.string.hitch_all)
                        }
                        setCompanyAddress(allAddress)
                    }

                    // 请求列表
                    when(it.address) {
                        getString(R.string.hitch_all) -> loadDriverOrders()
                        else -> {
                            selectAddressForCity(it)
                        }
                    }



                    // 保存地址
                    saveLastSelected(false, it.address, end = it, company = companyAddress)
                }
            }



        }

    }

    fun setCommercialAddress(address: HitchDriverMainAddress?) {
        commercialAddress = address
    }

    /**
     * Sets the across-city end city and its area, loads orders for the area's city and ad codes,
     * and saves both as an across-city selection.
     */
    fun applyCommercialAddress(address: HitchDriverMainAddress?, zoneData: HitchDriverMainAddress, destinationName: String) {
        endAddress = address

        companyAddress = zoneData

        // 请求列表
        selectAddressForCity(zoneData, true)

        // 保存地址
        saveLastSelected(false, destinationName, end = address, company = zoneData)
    }

    /**
     * 根据城区的地址 请求订单
     * @param list 已选择的城区
     */
    fun applyCityAreas(list: ArrayList<HitchDriverMainAddress>) {
        // list[0] is read, so the list must not be empty. A first entry of "all" loads the whole
        // end city; otherwise every entry's adCode is sent with the first entry's city code.
        if (list[0].address == getString(R.string.hitch_all)) {
            endAddress?.let {
                selectAddressForCity(it)
            }
        } else {
            val currentList = ArrayList<String>()
            list.forEach {
                currentList.add(it.adCode)
            }

            requestMatchData(
                3, type3 = RequestType3Param(
                    cityCode = list[0].cityCode, filters = acrossCityFilters, endAdCodeList = currentList
                )
            )
        }
    }

    /**
     * 显示匹配到的订单列表
     */
    override fun showMatchedDrivers(orderList: List<HitchMatchDriverEntity>) {

        if (orderList.isEmpty()) return

        // 显示订单
        addMatchedOrders(orderList)

    }

    /**
     * 收集默认开启的筛选条件，出现重复类型时返回true
     */
    fun addCheckedQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>): Boolean {
        val list = ArrayList<Filters>()
        // Returns true at the first checked entry whose type is already collected. Example:
        // checked types [seat, time, seat] return true at the third entry; all distinct return
        // false.
        quickFilterList.forEach {
            if (it.isChecked) {
                list.forEach { filter ->
                    if (filter.type == it.type) {
                        return true
                    }
                }
                val filter = Filters()
                filter.type = it.type
                filter.code = it.code
                list.add(filter)
            }
        }
        return  false
    }

    /**
     * 首页上划刷新点击埋点
     */
    fun trackDiscoverTabClick(position: Int) {
        // 标识Tab
        val tab = when (position) {
            MODE_COMMERCIAL -> {
                "附近乘客"
            }

            MODE_END -> {
                "城际乘客"
            }

            else -> ""
        }
        // The tab label is the nearby or intercity text for positions 0 and 1 and empty otherwise;
        // pageEntry "1" is for entry "0".
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH,
            Pair("pageEntry", if (pageEntry == "0") "1" else "2"),
            Pair("tab", tab)
        )
    }

    /**
     * 首页模糊搜索曝光埋点
     */
    fun trackDiscoverTabExpose(position: Int) {
        // 标识Tab
        val tab = when (position) {
            MODE_COMMERCIAL -> {
                "附近乘客"
            }

            MODE_END -> {
                "城际乘客"
            }

            else -> ""
        }
        // 当前Tab的乘客行程数
        val passengerCount = when (position) {
            MODE_COMMERCIAL -> {
                nearbyPassengerNum
            }

            MODE_END -> {
                acrossCityPassengerNum
            }

            else -> 0
        }
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
            Pair("pax_journey_num", passengerCount.toString()),
            Pair("pageEntry", if (pageEntry == "0") "1" else "2"),
            Pair("tab", tab)
        )
    }

    fun setEndAddress(address: HitchDriverMainAddress?) {
        endAddress = address
    }

    /**
     * 设置公司地址
     */
    fun setCompanyAddress(address: HitchDriverMainAddress?) {
        companyAddress = address
    }

    fun setDestinationAddress(k: HitchRouteAddress?) {
        destinationAddress = k
    }

    /**
     * 展示附近乘客中选中区域的商圈列表
     */
    fun showDiscoverAreas(data: HitchDriverMainAddress) {
        val list = ArrayList<HitchDriverMainAddress>()
        // The hot-passengers label lists the hot business areas. Any other label lists the
        // matching district's "whole area" entry with its total, then its business areas, which
        // take the district's own ad code and name.
        if (data.address == context.getString(R.string.hitch_discover_hot_passengers)) {
            discoverInCity?.hotPassengers?.itemList?.forEach { area ->
                val address = HitchDriverMainAddress()
                address.address = area.poiName
                address.orderNum = area.count
                address.adCode = area.adCode
                address.adName = area.adName
                address.isChecked = area.poiName == commercialAddress?.address
                list.add(address)
            }
        } else {
            getDiscoverInCity()?.nearbyPassengers?.firstOrNull { it.adName == data.address }?.let { passengers ->
                // 区域下的“全部”
                val allAddress = HitchDriverMainAddress()
                allAddress.address = context.getString(R.string.hitch_discover_area_all)
                allAddress.orderNum = passengers.total
                allAddress.adCode = passengers.adCode
                allAddress.adName = passengers.adName
                allAddress.isChecked = data.address == getStartAddress()?.address &&
                        allAddress.address == commercialAddress?.address
                list.add(allAddress)

                passengers.itemList?.forEach { area ->
                    val address = HitchDriverMainAddress()
                    address.address = area.poiName
                    address.orderNum = area.count
                    address.adCode = passengers.adCode
                    address.adName = passengers.adName
                    address.isChecked = address.address == commercialAddress?.address
                    list.add(address)
                }
            }
        }
        // The view is updated even when nothing matched, with an empty list.
        view3.setNearHotAreaData(list)
    }

    /**
     * Sets the zone, reloads the nearby orders, saves the nearby selection, and shows the summary
     * with the firstCount held at the time of the call.
     */
    fun applyStartAddress(data: HitchDriverMainAddress) {
        startAddress = data

        loadNearbyOrders()

        saveLastSelected(true, data.address, data)

        showFilterSummary(0)
    }

    /**
     * Sets the end city and reloads across-city orders with empty city codes, then saves it as an
     * across-city selection and shows the across-city summary.
     */
    fun applyEndAddress(data: HitchDriverMainAddress) {

        endAddress = data

        loadDriverOrders(true)

        // 保存 结束的地址
        saveLastSelected(false, data.address, end = data)

        showFilterSummary(1)
    }

    /**
     * Loads orders for the city's own codes and saves it under both the selection key and the
     * across-city key.
     */
    fun applyEndAddressAndSave(data: HitchDriverMainAddress) {
        endAddress = data
        selectAddressForCity(data)

        saveLastSelected(false, data.address, end = data)

        saveLastSelectedAddress(data)
    }

    /**
     * 展示格式化后的时间
     */
    fun showCityCodeText(l: String?) {
        cityCode2 = l
        try {
            view3.setPublishStartTime(HitchDateUtils.formatRelativeDateString(cityCode2 ?: "").replace(" ", ""))
        } catch (e: Throwable) {
        }
    }

    /**
     * 刷新不跨城订单
     * @param refresh 是否刷新
     */
    fun requestMatchByFlag(refresh: Boolean) {
        // If no search param has been built yet, load the nearby orders with the current filters
        // instead (requestMatchData takes the coordinates from the current location).
        if (requestParam == null) {
            loadNearbyOrders()
        } else {
            // refresh is passed as useCache here, not as showLoading.
            requestMatchData(2, useCache = refresh)
        }
    }

    /**
     * 刷新跨城订单
     */
    fun requestDefaultMatchData(refresh: Boolean, success: Boolean) {
        when {
            acrossCityRequestParam == null -> {
                loadDriverOrders(showLoading = refresh)
            }

            else -> {
                // refresh controls the loading indicator and success is passed as useCache.
                requestMatchData(3, showLoading = refresh, useCache = success)
            }
        }
    }

    /**
     * 设置 终点, 起点 名称
     */
    fun updateDestination(k: HitchRouteAddress?) {

        // Example: start in city A and a destination "Station" in city B give "B·Station"; a null
        // destination shows the input hint as state 1.
        destinationAddress = k

        // 起终点不在同一城市时需要展示城市名
        val needShowCity = startAddress2 == null || startAddress2?.cityCode != destinationAddress?.cityCode

        // 提示 终点
        when (destinationAddress) {
            null -> view3.showDestinationHint(1, "输入你的目的地")
            else -> view3.showDestinationHint(2,
                buildDestinationText(needShowCity, destinationAddress?.cityName ?: "", destinationAddress?.shortAddress ?: ""
                )
            )
        }
    }

    /**
     * Stores the entry code that turns into tracking pageEntry and search source types.
     */
    override fun onOrderIdChanged(entrance: String) {
        pageEntry = entrance
    }

    /**
     * 读取缓存的 JSON 并解析
     */
    inline fun <reified T> getCacheValue(key: String): T? {
        // A missing key parses "", and the result is whatever JsonWrapper returns for that.
        val json = HitchSPConfig.getDefaultSpHandle().getString(key) ?: ""
        return JsonWrapper.fromJson(json, T::class.java)
    }

    /**
     * 获取最早可发布时间
     */
    fun getEarliestStartTime(isInnerCity: Boolean): DateTime {
        // The configured number of minutes ahead depends on inner-city or cross-city, and is added
        // to now.
        val recommendMinutes = if (isInnerCity) mainConfigInfo?.preOrderConfigInfo?.driverConfig?.innerCityRecommendEarliestStartTime
        else mainConfigInfo?.preOrderConfigInfo?.driverConfig?.crossCityRecommendEarliestStartTime

        // 时间向上取整到5分钟
        val recommendTime = recommendMinutes?.let { minutes ->
            val time = DateTime().plusMinutes(minutes).withSecondOfMinute(0).withMillisOfSecond(0)
            // Example: now 14:03 plus 30 minutes gives 14:33, rounded up to 14:35.
            if (time.minuteOfHour % 5 != 0) {
                time.plusMinutes(5 - time.minuteOfHour % 5)
            } else {
                time
            }
        }

        // Without configured minutes the publish time manager decides, with the same rounding;
        // without a context it starts from now.
        return recommendTime ?: run {
            val earliestStartTime = context?.let {
                HitchPublishTimeManager.computePublishTime(it, getMainConfig(), isInnerCity, false)
                    .withSecondOfMinute(0).withMillisOfSecond(0)
            } ?: DateTime()
            if (earliestStartTime.minuteOfHour % 5 != 0) {
                earliestStartTime.plusMinutes(5 - earliestStartTime.minuteOfHour % 5)
            } else {
                earliestStartTime
            }
        }
    }

    private var inCityGray: Boolean = false

    /**
     * Start address the publish button and the end-address search use; a null value makes
     * publishing show the start error.
     */
    internal var startRouteAddress: HitchRouteAddress? = null

    private var endRouteAddress: HitchRouteAddress? = null

    /**
     * Start time in epoch milliseconds as text, from initStartTime or setStartTime.
     */
    private var startTime: String? = null

    private var job: Job? = null

    /**
     * Phone verification result started by init. withPhoneVerification awaits it and uses true
     * when it is null.
     */
    var checkDeferred: Deferred<Boolean>? = null

    private var marketInfoResponse: HiResponse<MainMarketInfo>? = null

    private var currentIndex: Int = 0

    private var inCityCount: Int = 0

    private var acrossCityCount: Int = 0

    private var matchCount: Int = 0

    private val pendingOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()

    private val matchedOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * Records the new tab, restarts the timer and stores the tab with a fresh timestamp for
     * initSelectedTab.
     */
    override fun onPageChanged(position: Int) {
        cityType = position
        timer.start()
        coroutine?.launch {
            saveCache(
                HitchSPConfig.driverLastTabKey(),
                LastSelectedTabCache().apply {
                    tabIndex = position
                }
            )
        }
    }

    /**
     * The tab label comes from the view's current tab (0 nearby, 1 intercity, else empty) and is
     * logged with the tapped filter text.
     */
    fun trackQuickFilterClick(text: String) {
        val pageType = when (view.getCurrentTab()) {
            0 -> "附近乘客"
            1 -> "城际乘客"
            else -> ""
        }
        val pageSource = if (pageEntry == "0") "1" else "2"
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_QUICK_FILTER,
            "search_tag" to text,
            "pageEntry" to pageSource,
            "tab" to pageType
        )
    }

    fun reset(clearAddress: Boolean) {
        // The current city and ad codes are taken here, so later city-change checks compare
        // against the city at reset.
        cityCode = getCurrentCityCode()
        adCodeCache = getCurrentAdCode()
        this.filters = null
        acrossCityFilters = null
        // Params, filters, addresses, sorts and discover data return to their start values, and
        // the view is cleared.
        requestParam = null
        acrossCityRequestParam = null
        lastSceneId = null
        startAddress = null
        commercialAddress = null
        endAddress = null
        companyAddress = null
        this.chosenFilter = 1
        cityRankType = 1
        discoverInCity = null
        acrossCityDiscover = null

        view.clearData()
        // With clearAddress, an "all" selection is saved for the current tab. For tab 1 that is
        // the all-city title when across-city discover data was loaded, otherwise the discover
        // "all" label; other tabs save nothing.
        if (clearAddress) {
            when {
                view.getCurrentTab() == 0 -> {
                    saveLastSelected(
                        true, getString(com.cytavel.hellobikeatlas.R.string.hitch_match_discover_all)
                    )
                }

                view.getCurrentTab() == 1 -> {
                    saveLastSelected(
                        false, if (acrossCityDiscoverLoaded) {
                            getString(com.cytavel.hellobikeatlas.R.string.hitch_order_filter_all_city_title)
                        } else {
                            getString(com.cytavel.hellobikeatlas.R.string.hitch_match_discover_all)
                        }
                    )
                }

                else -> {}
            }
        }
    }

    // Slot 0 is the start of the route, any other slot its end.
    private fun setRouteAddress(index: Int, address: HitchRouteAddress?) {
        if (index == 0) startAddress2 = address else endAddress2 = address
    }

    /**
     * Reports the in-city start address label and its city code to the view.
     */
    private fun onCityAddressApplied() {
        view.onCityAddressChanged(startAddress?.address, startAddress?.cityCode)
    }

    /**
     * Passes the summary type and text to the view's status area.
     */
    private fun updateFilterSummary(summaryType: Int, text: String) {
        view.showStatus(summaryType, text)
    }

    // A null key writes nothing; a null JSON result is stored as an empty string.
    fun saveCacheBlock(key: String?, value: Any?) {
        key ?: return
        // Example: a null key stores nothing, while a value whose JSON is null stores "".
        HitchSPConfig.getDefaultSpHandle().putString(key, JsonWrapper.toJson(value) ?: "")
    }

    // "city·address" when the city is to be shown, else the address alone.
    private fun buildDestinationText(needShowCity: Boolean, cityName: String, shortAddress: String): String =
        if (needShowCity && cityName.isNotEmpty()) "$cityName·$shortAddress" else shortAddress

    /**
     * Logs the area pick with the discover mode and the text built by reportSelectedAddresses.
     */
    private fun onAreaSelected(discoverMode: Int, areaText: String) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_AREA,
            "discoverMode" to discoverMode.toString(),
            "areaName" to areaText
        )
    }

    /**
     * -1 matches no match type, so the next useCache call still loads.
     */
    private fun resetSearchState() {
        isSearchEnabled = false
        lastRequestType = -1
    }

    /**
     * Records the discover mode, then refreshes the filter bar.
     */
    private fun refreshDiscoverMode(discoverMode: Int) {
        discoverTab = discoverMode
        view.refreshFilterBar()
    }

    /**
     * Refreshes the local city from the monitor; without a monitor it becomes null.
     */
    private fun resetCityMonitor() {
        localCityInfo = cityMonitor?.getLocalCityInfo()
    }

    /**
     * The orders replace the view's list as a fresh page.
     */
    private fun addMatchedOrders(orderList: List<HitchMatchDriverEntity>) {
        view.showMatchList(ArrayList(orderList), false, recommendMoreIndex)
    }

    /**
     * init clears the welfare queue and then the three load queues, so each page starts with no
     * seen orders held.
     */
    private fun initMatchedOrders() {
        matchedOrders.clear()
    }

    private fun initPendingOrders() {
        pendingOrders.clear()
        crossCityQueue.clear()
        mustGetProjectQueue.clear()
    }

    /**
     * Returns the handler for a successful auto publish, bound to this presenter.
     */
    internal fun publishSuccessCallback(): (HiResponse<DriverOrderDetail>) -> Unit = AutoPublishSuccessHandler(this)

    /**
     * Returns the handler for a failed auto publish, bound to this presenter and the publish data.
     */
    internal fun publishFailureCallback(autoPublishData: AutoPublishData): (HiResponse<DriverOrderDetail>) -> Unit =
        AutoPublishFailureHandler(this, autoPublishData)

    // The params and the fee or time filter of the last load are kept for the next request.
    internal fun applyRequestType2(param: RequestType2Param?) {
        param?.let { requestParam = it }
    }

    internal fun applyRequestType3(param: RequestType3Param?) {
        param?.let { acrossCityRequestParam = it }
    }

    /**
     * The fee filter becomes the default source type for in-city loads, and the time range below
     * the default for across-city loads.
     */
    internal fun applyHighwayFee(filter: Int?) {
        lastSceneId = filter
    }

    internal fun applyTimeRange(filter: Int?) {
        lastStatusCode = filter
    }

    // Whether the selection just made may apply the in-city filter count once more.
    fun setCityFilterEnabled(enabled: Boolean) {
        cityFilterApplied = enabled
    }

    // A pick from the recommended destinations ends the reuse of the clicked address.
    fun setPickEnabled(enabled: Boolean) {
        clickFlag = enabled
    }

    /**
     * Lets the next across-city result record its size as allCityTotal once.
     */
    fun setLoadEnabled(enabled: Boolean) {
        intercityFilterApplied = enabled
    }

    /**
     * Stored as auditShown, which isAuditShown returns.
     */
    fun setOrderLoading(loading: Boolean) {
        auditShown = loading
    }

    // Auth tips (auditing, materials to supplement) show only for a driver who is not yet online.
    fun isAuthTipEnabled(): Boolean = driverStatus != 3

    /**
     * True for the audit state 4, materials to supplement.
     */
    fun isSupplementaryAuthing(): Boolean = authStatus == 4

    fun isAreaFilterEnabled(): Boolean = !areaCodeList.isNullOrEmpty()

    fun setSelectedAreas(codes: ArrayList<String>?) {
        areaCodeList = codes
    }

    // Reloads the list of the given tab: 0 the in-city list, 1 the across-city list.
    fun onRefreshTab(tab: Int) {
        requestMatchData(if (tab == 1) 3 else 2, showLoading = true)
    }

    private var shownOrderCount = 0

    // The list the page shows now; a load-more page continues from its size.
    fun updateOrderList(orders: List<HitchMatchDriverEntity?>) {
        shownOrderCount = orders.size
    }

    // The across-city title names all cities when every area of the city was chosen.
    fun useAllCityTitle(): Boolean = areaCodeList.isNullOrEmpty()

    /**
     * Keys of the last applied quick filters. It is null until applyQuickFilters runs, so
     * isQuickFilterUnchanged is false before then, even for an empty list.
     */
    private var appliedQuickFilterKeys: Set<String>? = null

    // True when the checked entries are the ones last applied.
    fun isQuickFilterUnchanged(quickFilterList: List<QuickFilterInfo>): Boolean =
        quickFilterKeys(quickFilterList) == appliedQuickFilterKeys

    /**
     * Example: checked entries seat/2 and fee/1 give {"seat:2", "fee:1"}; order and duplicates do
     * not matter, and unchecked entries are left out.
     */
    private fun quickFilterKeys(list: List<QuickFilterInfo>): Set<String> =
        list.filter { it.isChecked }.map { "${it.type}:${it.code}" }.toSet()

    /**
     * Order of setup: the city monitor and local city, one phone verification, the cached config
     * on the IO thread, empty seen queues, the timer, login data, the location caches and then the
     * seen-list cleanup. The config is set off the main thread, after init returns.
     */
    override fun init() {
        super.init()
        if (localCityInfo == null) {
            cityMonitor = when (context) {
                is AppCompatActivity -> PlatformCityMonitor(context as AppCompatActivity)
                else -> null
            }
        }
        localCityInfo = cityMonitor?.getLocalCityInfo()
        if (!loading) {
            coroutine?.let {
                checkDeferred = mPhoneVerification.verificationPhoneAsync(it)
                loading = true
            }
        }
        coroutine?.launch(Dispatchers.IO) {
            context?.let { context ->
                setMainConfigInfo(MainConfigMgr.getCachedMainConfig(context))
            }
        }
        initMatchedOrders()
        timer.start()
        initPendingOrders()
        loadLoginData()
        ensureLocationCache()
        clearHasSeeData()
    }

    /**
     * The picked route end; clickButtonPublish needs it before publishing.
     */
    fun getPickRoute(): HitchRouteAddress? = endAddress2

    fun getStartTime(): String? = startTime

    fun getCityCode2(): String? = cityCode2

    // The driver's audit state as the home shows it, set from the audit info: -1 nothing pending,
    // 0 auditing, 2 failed, 4 materials to supplement.
    private var authStatus = -1

    /**
     * Sets the audit state that the address and publish clicks switch on.
     */
    fun updateAuthStatus(status: Int) {
        authStatus = status
    }

    fun getRouteAddrs(): List<HitchRouteAddr>? = routeAddrList

    /**
     * Returns clickFlag, which is true only between setPickEnabled(true) and the next
     * onAddressSelected.
     */
    fun isDataReady(): Boolean = clickFlag

    /**
     * Returns count, the value stored by setCurrentPage.
     */
    fun getDiscoverMode(): Int = count

    fun getTimer(): HitchTimer = timer

    /**
     * The timer is released before the base presenter is destroyed.
     */
    override fun onDestroy() {
        timer.release()
        super.onDestroy()
    }

    fun isPaused(): Boolean = paused

    fun getCurrentIndex(): Int = currentIndex

    fun getMainConfig(): MainConfigInfo? = mainConfigInfo

    fun getDiscoverInCity(): DriverDiscoverInCity? = discoverInCity

    fun getDiscoverAcrossCity(): DriverDiscoverAcrossCity? = acrossCityDiscover

    fun isInCityGray(): Boolean = inCityGray

    /**
     * Returns the AB test flag for the new across-city list, which decides the grouped city list
     * and whole-city restore.
     */
    fun isAcrossCityGray(): Boolean = acrossCityEnabled

    fun getStartAddress(): HitchDriverMainAddress? = startAddress

    fun getMidAddress(): HitchDriverMainAddress? = commercialAddress

    fun getEndAddress(): HitchDriverMainAddress? = endAddress

    companion object {
        private const val DEFAULT_MODE_KEY = "0"
        /**
         * Same key as the literal that loadCityConfigs and getGrayResult pass to the config
         * request.
         */
        private const val COMPLIANCE_OPEN_CITY_KEY = "compliance.open.city.key"
        /**
         * Matches the cut-off the guide lists check, where a list longer than 17 keeps its first
         * 16 entries.
         */
        private const val DEFAULT_PAGE_LIMIT = 17
        /**
         * 曝光队列最大长度
         */
        private const val MAX_EXPOSE_QUEUE_SIZE = 10
        /**
         * 30 × 60 × 1000 = 1800000 ms, the same span the start-address and start-time caches use
         * as a literal.
         */
        private const val THIRTY_MINUTES_MILLIS = 30 * 60 * 1000L
        private const val RECOMMEND_REFRESH_MILLIS = (30 * 60 * 1000).toLong()
        /**
         * 5 × 60 × 1000 = 300000 ms, the interval of the min-distance exposure timer.
         */
        private const val TIMER_INTERVAL_MILLIS = 5 * 60 * 1000L
        /**
         * In-city mode: tab 0 and the view mode for the in-city discover request, and the default
         * request type and city type.
         */
        const val DEFAULT_MODE = 0
        /**
         * 跨城
         */
        const val ACROSS_CITY_MODE = 1
        /**
         * Discover tab positions used by selectDiscoverTab and the tab tracking: 0 is nearby
         * passengers, 1 intercity passengers.
         */
        const val PENDING = 0
        const val MODE_COMMERCIAL = 0
        const val MODE_END = 1
    }
}

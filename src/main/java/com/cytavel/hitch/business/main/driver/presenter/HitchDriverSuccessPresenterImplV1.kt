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

class HitchDriverSuccessPresenterImplV1(context: Context, val view: HitchDriverSuccessPresenterNew.View, private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM) :
        HitchBaseMapPresenterImpl(context, view),
        HitchDriverSuccessPresenterNew {
    private var isSearchEnabled = false
    private var cityConfigList: List<CommonCityConfigEntity>? = null

    private var quickFilters: List<QuickFilters>? = null
    private var filters: ArrayList<Filters>? = null
    private var acrossCityFilters: ArrayList<Filters>? = null
    private var discoverInCity: DriverDiscoverInCity? = null
    private var acrossCityDiscover: DriverDiscoverAcrossCity? = null
    private var acrossCity = false //是否是跨城
    private var acrossCityDiscoverLoaded = false
    private var cityFilterApplied = false //筛选成功过城内
    private var intercityFilterApplied = false //筛选成功过跨城
    private var firstCount = 0
    private var allCityTotal = 0
    private var startAddress: HitchDriverMainAddress? = null
    private var commercialAddress: HitchDriverMainAddress? = null
    private var endAddress: HitchDriverMainAddress? = null
    private var companyAddress: HitchDriverMainAddress? = null
    private var historyKeywords: ArrayList<String>? = null
    private var requestParam: RequestType2Param? = null
    private var acrossCityRequestParam: RequestType3Param? = null
    private var lastSceneId: Int? = null
    private var lastStatusCode: Int? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var isPageVisible = false
    private var lastRequestType = DEFAULT_MODE
    private var latitude = 0f
    private var longitude = 0f


    private var recommendMoreIndex: Int = -1

    private var lastSelectedData: DriverLastSelectedData? = null

    companion object {
        private const val DEFAULT_MODE_KEY = "0"

        private const val COMPLIANCE_OPEN_CITY_KEY = "compliance.open.city.key"
        private const val DEFAULT_PAGE_LIMIT = 17
        /**
         * 曝光队列最大长度
         */
        private const val MAX_EXPOSE_QUEUE_SIZE = 10
        /**
         * 30 * 60 * 1000 = 1,800,000 ms.
         */
        private const val THIRTY_MINUTES_MILLIS = 30 * 60 * 1000L

        private const val RECOMMEND_REFRESH_MILLIS = (30 * 60 * 1000).toLong()

        /**
         * 5 * 60 * 1000 = 300,000 ms, which is the interval given to recommendStartTimeTimer.
         */
        private const val TIMER_INTERVAL_MILLIS = 5 * 60 * 1000L

        const val DEFAULT_MODE = 0

        /**
         * 跨城
         */
        const val ACROSS_CITY_MODE = 1
    }

    private var lastRecommendTime: Long = 0L
    private var exposeReported: Boolean = false

    private var routeAddrList: List<HitchRouteAddr> = emptyList()
    private var count = -1
    private var canShowTip = true
    private var leve = 0

    /**
     * The timer body calls reportExpose.
     */
    private val recommendStartTimeTimer = HitchTimer(TIMER_INTERVAL_MILLIS) {
        reportExpose()
    }

    private var paused = true

    private var retryCount = 2

    /**
     * Starts from the cached main config available at construction time.
     */
    private var mainConfigInfo: MainConfigInfo? = MainConfigMgr.getCachedMainConfig(context)

    private val poiPageStarter by lazy { PoiPageStarter(context) }

    private val mPhoneVerification by lazy { PhoneVerification(context) }

    private var adCodeCache = ""
    private var cityNameCache = ""


    private var chosenFilter = DEFAULT_MODE
    private var cityRankType = 1
    private var phoneVerifyState = 1
    /**
     * Read once when the presenter is built; the stored value defaults to 0.
     */
    private var driverStatus = HitchSPConfig.getSpHandle(getContext()).getInt(HitchSPConfig.getDriverStatusKey(), 0)

    private var matchType = 2
    private var maxRetry = 1
    private var pageEntry = DEFAULT_MODE_KEY

    private var discoveryEnabled: Boolean = true
    /**
     * Read from the view on first use only, and kept for the presenter's lifetime.
     */
    private val driverHomeFilterGray by lazy { view.isFilterGray() }

    private var cityMonitor: PlatformCityMonitor? = null
    private var localCityInfo: LocalCityInfo? = null

    private val pendingOrders: Queue<DriverMatchOrderInfo> = LinkedList()
    private val crossCityQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private val mustGetProjectQueue: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * Fixed at first access; showMatchListViews reads the guid again on each call instead of using
     * this value.
     */
    private val curGuid by lazy { DBAccessor.getInstance().getUserInfoAccessor().getUserGuid() }

    private var departurePlaceInput = "1"
    private var destinyInput = "6"
    private var departureTimeModify = "3"

    private var firstResume = true
    private var firstShow = true
    private var firstRequest = true
    private var firstExpose = true

    private val mCacheOrderItemExposeMap by lazy { HashMap<String, Boolean>() }


    private suspend fun selectAddress(requestCode: Int, hint: String, startInfo: SearchHisInfo?, isStart: Boolean = true) {
        // Missing start info falls back to an empty city and 0.0 coordinates.
        val cityName = startInfo?.cityName ?: ""
        val cityCode = startInfo?.cityCode ?: ""
        val lat = startInfo?.lat ?: 0.0
        val lng = startInfo?.lng ?: 0.0
        // Source type 15 is used when entered from the default key "0"; any other entry uses 16.
        val pageSourceType = if (pageEntry == DEFAULT_MODE_KEY) 15 else 16
        val extParams = HashMap<String, String>().apply {
            put("application_situation", "2")
            put("user_role", "2")
            // search_type is "1" for the start point and "2" for the end point, matching the
            // SearchType used in the event below.
            put("search_type", if (isStart) "1" else "2")
            put("business_name", "1")
            put("business_putType", if (HitchSPConfig.getDefaultSpHandle().getBoolean(HitchSPConfig.getPutTypeKey())) "6" else "5")
            put("page_source", "4")
            put("business_line", "HITCH")
            put("map_session_id", HLMapTraceIdManager.getTraceId() ?: "")
        }
        // The returned intent may be null. The event below is still posted in that case, with a
        // null searchResult.
        val intent: Intent? = poiPageStarter.startSearchPage(requestCode, "", hint, cityName, cityCode, lat, lng, hint,
                if (isStart) 1 else 2, 1, extParams = extParams)
        SearchAddressManager.getEventBus().onEvent(PoiResultEvent().apply {
            serializableParam = SerializableParams().apply {
                searchType = (if (isStart) SearchType.START else SearchType.END).type
                sourceType = pageSourceType
                businessType = 2
                startAddr = startInfo
                driverHomePage = view.isDriverHomePage()
            }
            // The result is read only if the extra is a SearchResultItem; any other type gives
            // null.
            searchResult = intent?.getSerializableExtra("key.search.result") as? SearchResultItem
        })
    }

    /**
     * Shows one page of match results and advances pageIndex only when the page has items, so an
     * empty page never moves the page cursor.
     */
    private suspend fun showMatchListViews(driverMatchOrderList: DriverMatchOrderList, isLoadMore: Boolean) {
        // An empty first page shows the empty view; an empty later page (pageIndex above 1) only
        // signals that there is no more data.
        if (driverMatchOrderList.list.isNullOrEmpty()) {
            if (pageIndex > 1) {
                view.showNoMoreData()
                return
            }
            view.showEmptyView()
            return
        }

        // A fresh load starts the three seen-order queues from empty; a load-more keeps adding to
        // them until each reaches its cap.
        if (isLoadMore.not()) {
            crossCityQueue.clear()
            pendingOrders.clear()
            mustGetProjectQueue.clear()
        }

        // The user guid and the stored list of seen orders are read on the IO dispatcher, off the
        // main thread.
        val info = withContext(Dispatchers.IO) {
            val guid = DBAccessor.getInstance().getUserInfoAccessor().getUserGuid()
            // The seen-order store must match the one used for this request: scene 30017 under
            // matchType 2, other matchType 2 requests, or matchType 3.
            val exposeOrder = when {
                matchType == 2 && requestParam?.sceneId == 30017 -> HitchSp.getDefault().getExposeSceneOrder()
                matchType == 2 -> HitchSp.getDefault().getExposeOrder()
                matchType == 3 -> HitchSp.getDefault().getExposeScreenOrder()
                else -> ""
            }
            Pair(guid, JsonUtils.parseList(exposeOrder, DriverOrderSee::class.java))
        }

        val matchDriverInfoList = driverMatchOrderList.list?.map { orderInfo ->
            val seeList = info.second
            if (!seeList.isNullOrEmpty()) {
                for (see in seeList) {
                    // An order counts as seen only if both the guid and the journeyId match a
                    // stored entry.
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
            // journeyType picks the list item type: 2 gives 8, 3 gives 11, 4 gives 16, and any
            // other value gives 1.
            when (orderInfo.journeyType) {
                2 -> HitchMatchDriverEntity(8, orderInfo)
                3 -> HitchMatchDriverEntity(11, orderInfo)
                4 -> HitchMatchDriverEntity(16, orderInfo)
                else -> HitchMatchDriverEntity(1, orderInfo)
            }
        }
        // If the mapped result is not an ArrayList, an empty list is shown in its place.
        val list = (matchDriverInfoList as? ArrayList<HitchMatchDriverEntity>) ?: ArrayList()
        view.showMatchList(list, isLoadMore, driverMatchOrderList.recommendMoreIndex)
        pageIndex++
    }

    /**
     * The key is overwritten with an empty string on the IO dispatcher rather than removed.
     */
    private suspend fun clearCache(key: String) {
        withContext(Dispatchers.IO) {
            HitchSPConfig.getDefaultSpHandle().putString(key, "")
        }
    }

    private var itemX = 10
    private var itemY = 1

    private var startAddress2: HitchRouteAddress? = null
    private var endAddress2: HitchRouteAddress? = null
    private var destinationAddress: HitchRouteAddress? = null

    private var cityCode2: String? = null

    private var clickFlag = false
    private var loadJob: Job? = null
    private var pendingCheck: Deferred<Boolean>? = null
    private var loading = false
    private var marketInfo: HiResponse<MainMarketInfo>? = null

    private var quickFilters2: List<QuickFilters>? = null
}

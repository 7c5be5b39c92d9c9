package com.cytavel.hitch.business.main.driver.presenter

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.v2.manager.HitchDriverRecentFilterCacheManager
import com.cytavel.hitch.business.main.driver.v2.manager.OneKeyPublishCardFatigueManager
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIParams
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime

@FlowPreview
class HitchDriverSuccessPresenterImplV2 : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {

    var mRequestType: Int = 0

    lateinit var view: HitchDriverSuccessPresenterNewV2.View
        private set
    lateinit var orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
        private set
    lateinit var filterViewModel: HitchDriverFilterViewModel
        private set

    val routeAddressLiveData = MutableLiveData<HitchRouteAddress>()

    //配置信息
    var mainConfigInfo: MainConfigInfo? = null

    //计时器
    lateinit var timer: HitchTimer
        private set

    var addressRestored: Boolean = false

    private var currentTabIndex: Int = 0

    @FlowPreview
    private val fatigueManagerLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        OneKeyPublishCardFatigueManager.getOrCreate()
    }

    val fatigueManager: OneKeyPublishCardFatigueManager
        get() = fatigueManagerLazy.value

    var currentPage2 = 0

    private var type2RequestParam: RequestType2Param? = null
    private var type3RequestParam: RequestType3Param? = null

    // =================== 状态字段 ===================
    private var currentCityCode: String = ""
    private var currentAdCode: String = ""
    private var businessType: String = "0"

    private var currentPage: Int? = null
    private var cachedIndex: Int? = null
    private var index: Int = 1

    private var clickTimeNanos: Long = 0L
    private var autoJumpStarted: Boolean = false
    private var lastPopupIndex: Int = -1

    private var cityTabType: Int = 0

    private var pageCount = 0

    private var scene = -1

    var expressionOptimizeConfig: HitchExpressionOptimizeConfig? = null

    var recommendedDestinations: List<HitchRouteAddr> = emptyList()

    var isPageVisible: Boolean = false

    var isRecommendLoaded: Boolean = false

    private var cachedRequestKey: String? = null

    private var autoPublishJob: Job? = null

    private var refreshJob: Job? = null

    fun getEarliestStartTime(isInCity: Boolean): DateTime {
        val intervalMinutes = when (isInCity) {
            true -> mainConfigInfo?.preOrderConfigInfo?.driverConfig?.innerCityRecommendEarliestStartTime?.toInt()
            else -> mainConfigInfo?.preOrderConfigInfo?.driverConfig?.crossCityRecommendEarliestStartTime?.toInt()
        }?.let { time ->
            var now = DateTime().plusMinutes(time).withSecondOfMinute(0).withMillisOfSecond(0)
            // 向上取整到 5 分钟
            if ((now.minuteOfHour) % 5 != 0) {
                // Round up to the next 5 minutes. For example, 10:07 gives 7 % 5 = 2, so 3 minutes
                // are added to reach 10:10. plusMinutes carries into the hour, so 10:58 becomes
                // 11:00.
                val minute = now.minuteOfHour % 5
                now = now.plusMinutes((5 - minute))
            }
            now
        }

        // The configured offset wins. Without it, the default start time from
        // HitchPublishTimeManager is used, or the current time when there is no context. That
        // fallback is rounded to 5 minutes here. A configured value is already a multiple of 5, so
        // this step leaves it unchanged.
        return intervalMinutes ?: (context?.let {
            HitchPublishTimeManager.getDefaultStartTime(
                it,
                mainConfigInfo,
                isInCity,
                false
            ).withSecondOfMinute(0).withMillisOfSecond(0)
        } ?: DateTime()).let { now ->
            if (now.minuteOfHour.rem(5) != 0) {
                val plus = 5 - (now.minuteOfHour.rem(5))
                now.plusMinutes(plus)
            } else {
                now
            }
        }
    }

    fun selectAddress(pageType: Int, search: String, address: SearchHisInfo?, isFrom: Boolean) {
        val ctx = context ?: return
        val sourceType = if (businessType == "0") 15 else 16
        val params = HLPHPOIParams().apply {
            businessType = 1
            // Any pageType other than 0 or 1 maps to 1.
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

        HLPHPOIServiceManager.getInstance().getPoiMethodService().startSearchAddress(
            ctx,
            params
        ) { result ->
            onAddressSelected(result, isFrom, sourceType, address)
        }
    }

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
        // Return before anything else when a click repeats the tab the auto-jump popup is already
        // on. scene and pageCount are set above this, so they still update on this early return.
        if (isFromClick && autoJumpStarted && requestType == lastPopupIndex) return

        cityTabType = requestType

        // A passed param takes precedence over the stored one and is changed in place. If both are
        // null, no type-2 request is built. sceneId is set only when the filter mode is 0, and it
        // is cleared otherwise.
        val reqType2 = (requestType2Param ?: type2RequestParam)?.also { param ->
            param.sceneId =
                if (filterViewModel.getFilterMode() == 0) 30017
                else null
            // A nearby start point sends no address, so only a chosen POI is sent.
            param.startPointAddress =
                if (filterViewModel.getStartPoint().isNearby) null
                else HitchRouteAddr.fromHLPHPOIAddress(filterViewModel.getStartPoint().poiAddress)
        }
        val reqType3 = (requestType3Param ?: type3RequestParam)?.also { param ->
            param.startPointAddress =
                if (filterViewModel.getStartPoint().isNearby) null
                else HitchRouteAddr.fromHLPHPOIAddress(filterViewModel.getStartPoint().poiAddress)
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
            // This records the current city, so the check above compares against it on the next
            // call.
            resetFilterAndLocation()
        }
        // The location is read only when a request exists. Otherwise empty strings are passed on.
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
            // Only the type-3 request carries the current adCode and cityCode.
            it.adCode = getCurrentAdCode()
            it.cityCode = getCurrentCityCode()
        }

        // A fresh load restarts paging at index 1 and forgets exposed items. Load-more keeps both.
        if (isLoadMore.not()) {
            index = 1
            currentPage = -1
            if (needShowLoading) {
                view.showLoading()
            }
            mCacheOrderItemExposeMap.clear()
        }

        // These values are captured now, so the coroutine uses the values from this call even if
        // the fields change later.
        val finalPageIndex = index
        val finalTabIndex = currentTabIndex
        val finalClickTime = if (isFromClick) System.nanoTime() else 0L
        // Cancel any earlier load and clear the auto-jump state, so a stale load cannot trigger a
        // popup for an old tab.
        autoPublishJob?.cancel()
        autoJumpStarted = false
        lastPopupIndex = -1
        clickTimeNanos = 0L
        // With no coroutine scope, nothing loads and autoPublishJob becomes null.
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
        filterViewModel.submitAction(HitchDriverHomeUIAction.ResetFilter)
        currentCityCode = getCurrentCityCode()
        currentAdCode = getCurrentAdCode()
        // Dropping the stored params makes later requests depend on the params passed in.
        type2RequestParam = null
        type3RequestParam = null
        view.onFilterReset()
    }

    fun refreshOrderInProgress() {
        orderInProgressVM.requestOrderInProgress()
    }

    fun clearCachedRequestKey() {
        cachedRequestKey = null
    }

    fun getRecommendDestinations() {
        // Cancel the previous request so only the latest response sets recommendedDestinations.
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
            // A failed response, missing data or null entries all reduce to an empty or shorter
            // list.
            val list = response.takeIf { it.isSuccess }?.data?.list?.filterNotNull() ?: emptyList()
            // 最多展示 8 个推荐目的地
            recommendedDestinations = if (list.size > 8) list.subList(0, 8) else list
            view.showRecommendDestinations(recommendedDestinations)
            updateRecommendState()
        }
    }
}

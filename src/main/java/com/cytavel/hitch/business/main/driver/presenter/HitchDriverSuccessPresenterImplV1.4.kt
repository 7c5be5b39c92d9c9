package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.model.platform.PlatformBffRequest
import com.cytavel.hitch.business.model.repo.PlatformRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.library.lego.getInitializer
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(
    val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    private var matchDriverInfo: MatchDriverInfo? = null
    private var startAddress2: HitchRouteAddress? = null
    private var routeAddrList: List<HitchRouteAddr>? = null
    private var commercialAddress: HitchDriverMainAddress? = null
    private var clickFlag: Boolean = false

    private var cityCode: String = ""
    private var adCodeCache: String = ""

    private var orderPhase: Int = 0

    private var cityCode2: String? = null

    private var cityFilterApplied = false
    private var intercityFilterApplied = false
    private var acrossCityFilters: ArrayList<Filters>? = null

    private var driverStatus = 0

    private var lastSelectedData: DriverLastSelectedData? = null

    private var cityConfigList: List<CommonCityConfigEntity>? = null
    private var mainConfigInfo: MainConfigInfo? = null
    private var cityType: Int = 0

    private var matchType: Int = 0

    private var loadJob: Job? = null
    private var loading = false

    private var firstCount: Int = 0
    private var allCityTotal: Int = 0

    /**
     * NONE mode does no locking, so this must be read from one thread only.
     */
    private val lazyHolder = lazy(LazyThreadSafetyMode.NONE) {
        HitchDriverSuccessManager.filterGrayLazy(view)
    }
    private val exposeMapLazy = lazy(LazyThreadSafetyMode.NONE) {
        HitchDriverSuccessManager.getSeenGuidsLazy(view)
    }
    /**
     * Uses the default synchronized lazy mode, unlike the NONE-mode holders.
     */
    private val cityCodeLazy = lazy {
        HitchDriverSuccessManager.getCityCodeLazy(view)
    }

    private val curGuidLazy: Lazy<String> = lazy {
        HitchDriverSuccessManager.getDefaultCityLazy(view).value
    }
    private var maxRetry = 0

    private var pageEntry: String? = null
    private var canShowTip = false
    private var count = 0
    private var discoveryEnabled = false

    private val filterGrayLazy = lazy(LazyThreadSafetyMode.NONE) {
        HitchDriverSuccessManager.filterGrayLazy(view)
    }

    private fun updateMatchOrderState(
        isNearby: Boolean,
        response: DriverMatchOrderList,
        requesting: Boolean
    ) {
        // Rebuilt from every response, whatever the flags below say.
        matchDriverInfo = MatchDriverInfo(
            response.driverJourneyId,
            startAddr = response.startAddr,
            endAddr = response.endAddr,
            routeIndex = response.freLineIndex
        )
        // 各列表的行程数只记录一次，记录后清除标记
        if (isNearby) {
            // Each list's count is taken once per flag. Clearing the flag stops later responses
            // from overwriting it, and a null list counts as 0.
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

        if(requesting) {
            var pageEntryParam: String? = null
            // Only "0" maps to "1"; any other value, null included, maps to "2".
            if ("0" == pageEntry) {
                pageEntryParam = "1"
            } else {
                pageEntryParam = "2"
            }
            val tab = "城际乘客"
            // This local shadows the count field, which is left unchanged.
            val count = response.list?.size ?: 0
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
                    "pax_journey_num" to count.toString(),
                    "pageEntry" to pageEntryParam.toString(),
                    "tab" to tab)

        }

    }

    private fun saveLastSelected(
        nearPax: Boolean,
        lastDestination: String?,
        lastZoneInCity: HitchDriverMainAddress?,
        lastCommercialInCity: HitchDriverMainAddress?,
        lastCityAcross: HitchDriverMainAddress?,
        lastZoneAcross: HitchDriverMainAddress?,
    ) {
        val data = DriverLastSelectedData()
        data.nearPax = nearPax
        data.lastDestination = lastDestination
        data.lastZoneSelectedInCity = lastZoneInCity
        data.lastCommercialSelectedInCity = lastCommercialInCity
        data.lastCitySelectedAcrossCity = lastCityAcross
        data.lastZoneSelectedAcrossCity = lastZoneAcross
        val context = this.context
        // With no context, nothing is saved. Otherwise the selection is stored as JSON under
        // driverMainNewGuideKey.
        if (context != null) {
            HitchSPConfig.getSpHandle(context)
                .putString(HitchSPConfig.driverMainNewGuideKey(), JsonUtils.toJson(data))
        }
    }

    private fun openH5WithParams(path: String, params: List<Pair<String, String>>) {
        val context = this.context
        // With no context, no page is opened. User params are appended before the given query
        // params.
        if (context != null) {
            val url = HitchH5Helper.getDriverApplyUrl(path).appendUserParams()
                .appendQueryParams(params)
            HitchWebStarter.startUrl(context, url)
        }
    }

    private fun withPhoneVerification(shouldCheck: Boolean, action: () -> Unit) {
        // Without a check the action runs at once on the caller's thread, with no loading shown.
        if (!shouldCheck) {
            action()
            return
        }
        // If coroutine is null, neither the check nor the action runs.
        coroutine?.launch {
            view.showLoading()
            val verify = getPhoneVerification()
            // With no pending check the result defaults to true, and the action still runs only if
            // dealVerificationResult accepts it.
            val result = getPendingCheck()?.await() ?: true
            if (verify.dealVerificationResult(result)) {
                action()
            }
            // Loading is hidden whether or not the action ran, so every showLoading above is
            // paired with a hide.
            view.hideLoading()
        }
    }

    private fun loadDriverOrders(
            showLoading: Boolean,
            isNearby: Boolean,
            oldCity: String,
            newCity: String,
        ) {
        // Both city codes in the param are empty. The cities go separately as startCity and
        // endCity, and showLoading is passed as isRefresh.
        val param = RequestType3Param(startCityCode = "", endCityCode = "", acrossCityFilters = acrossCityFilters)
        requestMatchData(3, requestParam = param, isRefresh = showLoading, isNearby = isNearby,
                startCity = oldCity, endCity = newCity)
    }

    private fun isEntityInStatus(position: Int, entities: List<HitchMatchDriverEntity>): Boolean {
        // The bounds check comes first, so an out-of-range position gives false instead of
        // throwing. Only types 2 and 5 match.
        return position in entities.indices && (
                entities[position].type == 2
                || entities[position].type == 5
                )
    }

    private fun initData() {
        stopOrderInProgress()
        loadCityConfigs()
        loadFreeCommissionCard()
    }

    private fun loadFreeCommissionCard() {
        coroutine?.launch {
            val request = PlatformBffRequest("hitch_driver_home_free_commission_card")
            // If there is no initializer or base-info map, the request keeps its defaults. A
            // missing key becomes an empty string.
            getInitializer()?.provideBaseInfoMap(presenterContext)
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
            // On failure or null data the view still gets a call, with null.
            if (!response.isSuccess() || response.data == null) {
                view.showFreeCommissionCard(null)
                return@launch
            }
            // The component data is written to JSON and read back to turn it into
            // FreeCommissionData.
            view.showFreeCommissionCard(
                JsonWrapper.fromJson(
                    JsonWrapper.toJson(response.data?.componentData),
                    FreeCommissionData::class.java
                )
            )
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
        const val ACROSS_CITY_MODE = 1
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

    private fun ensureLocationCache() {
        // Each code is looked up only while its cache is empty, so an empty lookup result is
        // retried on the next call.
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
        // Runs on IO because it reads and writes SharedPreferences. A stored list that is null or
        // fails to parse is left alone.
        coroutine?.launch(Dispatchers.IO) {
            val nearPaxJourneyList = JsonUtils.fromJsonList(
                HitchSp.getSpHandler().getNearPaxSeeData(),
                DriverOrderSee::class.java
            )
            if (nearPaxJourneyList != null) {
                val hasSeeItem: DriverOrderSee? = nearPaxJourneyList.firstOrNull()
                // An empty list has no first record, so a null guid is compared and the list is
                // cleared unless getAreaTitle() is also null.
                if (hasSeeItem?.guid != getAreaTitle()) {
                    HitchSp.getSpHandler().setNearPaxSeeData("")
                }
            }

            val intercityPaxJourneyList = JsonUtils.fromJsonList(
                HitchSp.getSpHandler().getIntercityPaxSeeData(),
                DriverOrderSee::class.java
            )
            if (intercityPaxJourneyList != null) {
                val hasSeeItem: DriverOrderSee? = intercityPaxJourneyList.firstOrNull()
                if (hasSeeItem?.guid != getAreaTitle()) {
                    HitchSp.getSpHandler().setIntercityPaxSeeData("")
                }
            }

            val displayedPaxJourneyList = JsonUtils.fromJsonList(
                HitchSp.getSpHandler().getDisplayedPaxSeeData(),
                DriverOrderSee::class.java
            )
            if (displayedPaxJourneyList != null) {
                val hasSeeItem: DriverOrderSee? = displayedPaxJourneyList.firstOrNull()
                if (hasSeeItem?.guid != getAreaTitle()) {
                    HitchSp.getSpHandler().setDisplayedPaxSeeData("")
                }
            }

        }
    }

    private fun loadLoginData() {
        val context = this.context
        // The default of -1 applies when the key is absent, so the auth check runs only when the
        // stored status is exactly 1.
        if (context != null && HitchSPConfig.getSpHandle(context)
                .getInt(HitchSPConfig.driverAuthStatusKey(), -1) == 1) {
            checkDriverAuthState()
        }

        coroutine.launch {
            val isShowAcrossCity = HitchABTestManager.checkAbTestResult("hitch.driver.across.city.new")
            // resetFilters runs after the across-city flag is set, in this order.
            setAcrossCityEnabled(isShowAcrossCity)
            resetFilters()
        }

    }

}

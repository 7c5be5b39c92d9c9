package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditIncompleteDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1 : HitchDriverSuccessPresenterNew, HitchBaseMapPresenterImpl() {

    companion object

    private var startAddress: HitchDriverMainAddress? = null

    private var commercialAddress: HitchDriverMainAddress? = null

    private var endAddress: HitchDriverMainAddress? = null

    var companyAddress: HitchDriverMainAddress? = null
        private set

    private var startAddress2: HitchRouteAddress? = null

    private var endAddress2: HitchRouteAddress? = null

    private var destinationAddress: HitchRouteAddress? = null

    private var historyKeywords: ArrayList<String>? = null

    private var cityCode: String? = null

    private var adCodeCache: String? = null

    private var clickFlag: Boolean = false

    private var filters: ArrayList<Filters>? = null

    private var acrossCityFilters: ArrayList<Filters>? = null

    private var requestParam: RequestType2Param? = null

    private var orderPhase: Int = 0

    private var cityMonitor: PlatformCityMonitor? = null

    private var localCityInfo: LocalCityInfo? = null

    private var exposeReported: Boolean = false

    private var lastRecommendTime: Long = 0

    private var cityType: Int = 0

    private var itemX: Int = 0

    private var itemY: Int = 0

    private var chosenFilter: Int = 0

    private var marketInfo: HiResponse<MainMarketInfo>? = null

    private var loadJob: Job? = null

    private lateinit var timer: HitchTimer

    private var paused: Boolean = false

    private var routeAddrList: List<HitchRouteAddr>? = null

    private var discoverInCity: DriverDiscoverInCity? = null

    private var acrossCityDiscover: DriverDiscoverAcrossCity? = null

    private var acrossCity: Boolean = false

    private var acrossCityDiscoverLoaded: Boolean = false

    private var cityFilterApplied: Boolean = false

    private var intercityFilterApplied: Boolean = false

    private var quickFilters: List<QuickFilters>? = null

    private var acrossCityQuickFilters: List<QuickFilters>? = null

    private var firstCount: Int = 0

    private var allCityTotal: Int = 0

    private var cityCode2: String? = null

    /**
     * The base view must be this View type when the presenter is built, or the cast throws.
     */
    private val view3: HitchDriverSuccessPresenterNew.View = view as HitchDriverSuccessPresenterNew.View

    /**
     * This is declared after view3 so that view3 is already set when the VM receives it.
     */
    private val orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM =
        HitchDriverAuthSuccessOrderInProgressVM(view3, this)

    private var retryCount: Int = 0

    private var mainConfigInfo: MainConfigInfo? = null

    private var cityRankType: Int = 0

    private var phoneVerifyState: Int = 0

    private var canShowTip: Boolean = false

    private var driverStatus: Int = 0

    private var matchType: Int = 0

    private var discoverTab: Int = 0

    private var maxRetry: Int = 0

    private var pageEntry: String? = null

    private var loading: Boolean = false

    private val pendingOrders: Queue<DriverMatchOrderInfo> = LinkedList()

    private val crossCityQueue: Queue<DriverMatchOrderInfo> = LinkedList()

    private val matchedOrders: Queue<DriverMatchOrderInfo> = LinkedList()

    private var departurePlaceInput: String? = null
    private var destinyInput: String? = null
    private var departureTimeModify: String? = null

    private var auditShown: Boolean = false

    private var canLoadThirdPage: Boolean = false
    private var canLoadFourthPage: Boolean = false
    private var pendingCheck: Deferred<Boolean>? = null

    fun getSourceType() = maxRetry

    fun getStartCode() = departurePlaceInput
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
        // cityName is sent empty and the city is given only by the address adCode.
        requestMatchData(type = 2, requestType2Param = RequestType2Param(
            cityName = "",
            cityCode = address.adCode,
            districtName = keyWords,
            filters = filters
        ))
    }

    private fun getRecoverInfo(address: String) {
        coroutine.launch {
            fetchRecoverInfo(address)
        }
    }

    private fun checkAndJumpToEditAudit(urlType: Int) {
        coroutine?.launch {
            // Without a context, no page is opened.
            val ctx = context ?: return@launch
            // Type 0 opens the register page and any other value opens the add-info page; both
            // start with an empty user name and "0".
            if (urlType == 0) {
                val starter = HitchDriverRegisterPageStarter.create(ctx)
                starter.setUserName("")
                starter.setZmxyFreeResult("0")
                starter.start()
            } else {
                val starter = HitchAddDriverInfoPageStarter.create(ctx)
                starter.setUserName("")
                starter.setZmxyFreeResult("0")
                starter.start()
            }
        }
    }

    fun refreshAll() {

        // Routes are reset before the cities reload.
        resetRoutes()

        reloadCities()
    }

    fun isDriverOnline(): Boolean {
        // Only status 3 counts as online.
        return 3 == driverStatus
    }

    fun jumpToAddAuditInfo() {
        coroutine?.launch {
            val ctx = context ?: return@launch
            val starter = HitchAddDriverInfoPageStarter.create(ctx)
            starter.setUserName("")
            starter.setZmxyFreeResult("0")
            starter.start()
        }
    }

    fun stopOrderInProgress() {
        orderInProgressVm.loadDriverOrderInProgress()
    }

    override fun isOrderPending(): Boolean {

        // Pending only when phoneVerifyState is not 1, orderPhase is 1, the driver is online
        // (status 3) and canShowTip is false.
        return phoneVerifyState != 1 && orderPhase == 1 && driverStatus == 3 && !canShowTip

    }

    fun exposeMindistanceOnce(){
        // Reported at most once for each presenter instance; the flag is never reset here.
        if (!exposeReported){
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MINDIATANCE)
            exposeReported = true
        }
    }

    override fun clickStartAddress() {

        runNoQuickClick {
            val context = context ?: return@runNoQuickClick
            // -1 opens the start address search, the other states show their audit dialog
            when (getDiscoverMode()) {
                -1 -> {
                    val startAddress = getStartAddress2()
                    val startAddrShortAddr = startAddress?.shortAddress ?: ""
                    // A start address with no isOpenSfc value counts as open.
                    val startAddrIsOpenSfc = startAddress?.isOpenSfc ?: true
                    // True when there is no start address or the start address is not open.
                    val mockSuggestionClick = startAddress == null || !startAddrIsOpenSfc
                    // pageEntry "0" gives 15 and any other value, null included, gives 16; the
                    // same value is also used as the request code.
                    val bizType = if (pageEntry == "0") 15 else 16
                    val job = coroutine?.launch {
                        clickStartAddressSearch(startAddrShortAddr)
                    }
                    // A null job means there was no coroutine scope to launch in, so the search
                    // page is opened directly instead.
                    if (job == null) {
                        SearchAddressActivity.launchSearch(
                            context = context,
                            addressType = SearchType.START.type,
                            dpAddr = startAddrShortAddr,
                            cityMonitorInitType = 2,
                            isNeedCityFilter = true,
                            containor = 2,
                            cacheAddress = null,
                            cacheCity = null,
                            biztype = bizType,
                            isChangeDPLATLNG = mockSuggestionClick,
                            clearValidDestination = startAddrIsOpenSfc,
                            requestCode = bizType,
                            sourcePage = 2
                        )
                    }
                }
                0 -> {
                    showAuditingDialog(context)
                }
                2 -> {
                    showAuditFailDialog(context) {
                        checkAndJumpToEditAudit(getRetryCount())
                    }
                }
                4 -> {
                    showAuditIncompleteDialog(context) {
                        checkAndJumpToEditAudit(getRetryCount())
                    }
                }
            }
            // This click is tracked for every mode, including the dialog modes and any mode with
            // no branch, which shows nothing. pageEntry "0" is reported as "1" and anything else
            // as "2".
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DEPARTURE,
                "pageEntry" to (if (pageEntry == "0") 1.toString() else 2.toString())
            )
        }
    }

    private fun saveLastSelectedAddress(address: HitchDriverMainAddress) {

        val data = DriverLastSelectedData()
        // Saving an across-city selection always clears nearPax.
        data.nearPax = false
        data.lastCitySelectedAcrossCity = address

        context?.let {
            // Written as JSON under one fixed key, so each call replaces the previous selection.
            HitchSPConfig.getSpHandle(it).putString(HitchSPConfig
                .driverMainNewAcrossCityKey, JsonUtils.toJson(data))
        }

    }

    fun getRecommendDestinations() {
        // Any load still running is cancelled first, so a slower older response cannot overwrite
        // the newer one.
        loadJob?.cancel()
        loadJob = coroutine?.launch {
            val request = DriverGetRecommendDestinationsRequest()
            request.requestType = getRetryCount()
            val startAddress = getStartAddress2()
            request.startCityCode = startAddress?.cityCode
            // A failed response, null data or a null list all leave this empty, so findNearestPoi
            // and showRecommendDestinations still run with no items.
            var result: List<HitchRouteAddr> = emptyList()
            val response = HitchDriverRepo.getRecommendDestinations(request)
            if (response.isSuccess) {
                response.data?.let { success ->
                    result = success.list?.toMutableList() ?: emptyList()
                }
            }
            // At most the first 8 destinations are kept; a list of 12 shows its first 8, and a
            // list of 8 or fewer is passed on unchanged.
            if (result.size > 8) {
                result = result.subList(0, 8)
            }
            findNearestPoi(result)
            view3.showRecommendDestinations(getRouteAddrs())
        }
    }
}

package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.io.Serializable
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(
    context: Context,
    val successView: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(context, successView), HitchDriverSuccessPresenterNew {
    companion object {
        const val DEFAULT_MODE = 0
        const val ACROSS_CITY_MODE = 1
    }

    private var filters: ArrayList<Filters>? = null
    private var acrossCityFilters: ArrayList<Filters>? = null
    private var acrossCityDiscoverLoaded: Boolean = false
    private var startAddress: HitchDriverMainAddress? = null
    private var commercialAddress: HitchDriverMainAddress? = null
    private var endAddress: HitchDriverMainAddress? = null
    private var companyAddress: HitchDriverMainAddress? = null
    private var historyKeywords: ArrayList<String>? = null
    private var requestParam: RequestType2Param? = null
    private var acrossCityRequestParam: RequestType3Param? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var currentStartAddress: HitchRouteAddress? = null
    private var destinationAddress: HitchRouteAddress? = null
    private var selectedCityCode: String? = null
    private var clickFlag: Boolean = false
    private var loadJob: Job? = null
    private var pendingCheck: Deferred<Boolean>? = null
    private var routeAddrList: List<HitchRouteAddr> = emptyList()
    private var count: Int = 0
    private var mainConfigInfo: MainConfigInfo? = null
    private var chosenFilter: Int = 0
    private var cityRankType: Int = 0
    private var intercityFilterApplied: Boolean = false
    private var matchType: Int = 0
    private val crossCityQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private var departurePlaceInput: String? = null

    fun clickConfirmItem(orderInfo: DriverMatchOrderInfo, index: Int, sortType: Int) {
        val info = matchDriverInfo
        if (info != null) {
            info.matchOrder = orderInfo
            info.carPoolText = orderInfo.carPoolText
            info.type = matchType
            info.index = index
            // The sortType parameter is only used for tracking. The stored sort type comes from
            // the in-city filter when matchType is 2 and from the city ranking otherwise.
            info.sortType = if (matchType == 2) chosenFilter else cityRankType
            // A zero or negative percent leaves the value already held by info unchanged.
            if (orderInfo.hitchPercent > 0.0) {
                info.hitchPercent = orderInfo.hitchPercent
            }
            // Without a context the availability check cannot run, so the detail opens directly.
            val ctx = context
            if (ctx != null) {
                // Check the order is still available before opening it; otherwise reload the list
                PreCheckOrderDetailManager().checkOrderDetail(
                    ctx,
                    arrayListOf(orderInfo.journeyId),
                    {
                        successView.openMatchDetail(info)
                        markOrderHasSee(orderInfo)
                    },
                    {
                        // Reload as many items as the pages shown beyond the first, at 10 items
                        // per page. For example, 3 loaded pages give 20, which is not above the
                        // default cap of 20, so 20 are requested. 5 loaded pages give 40, which is
                        // above the cap, so only 10 are requested.
                        val loadedCount = (getLoadedPageCount() - 1) * 10
                        val configInfo = MainConfigMgr.getMainConfigInfo(ctx)
                        val size = if (loadedCount > (configInfo?.pickOrderListMaxSize ?: 20)) {
                            10
                        } else {
                            (getLoadedPageCount() - 1) * 10
                        }
                        // A single loaded page gives 0, and an empty size is raised to one page of
                        // 10.
                        val pageSize = if (size <= 0) 10 else size
                        // Discover modes 0 and 2 reload the in-city list (type 2) and mode 1
                        // reloads the across-city list (type 3). Any other mode skips the reload.
                        val type: Int? = when (successView.getDiscoverMode()) {
                            0 -> 2
                            1 -> 3
                            2 -> 2
                            else -> null
                        }
                        if (type != null) {
                            requestMatchData(
                                type,
                                pageSize = pageSize,
                                refreshType = 2,
                                isLoadMore = false
                            )
                        }
                    }
                )
            } else {
                successView.openMatchDetail(info)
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
            val driverLastStartAddressKey: String = HitchSPConfig.getDriverLastStartAddressKey()
            val cachedJson: String? =
                HitchSPConfig.getDefaultSpHandle().getStringOrNull(driverLastStartAddressKey)
            // A missing key is parsed as an empty string.
            val addressCache = JsonWrapper.fromJson(
                cachedJson ?: "",
                LastAddressCache::class.java
            )
            var validCache = addressCache
            if (addressCache != null) {
                val elapsed: Long =
                    System.currentTimeMillis() - addressCache.timestamp.toLongOrDefault(0L)
                // The cache is dropped when it has no address, when elapsed is negative because
                // the clock went back, or when it is older than 30 minutes (1,800,000 ms). An
                // unparsable timestamp counts as 0, which makes elapsed huge, so the cache is
                // rejected.
                if (addressCache.address == null || 0L > elapsed || elapsed > 1800000) {
                    validCache = null
                }
            }
            if (validCache != null) {
                // Result 2 carries an address and result 1 carries none. Address source "2" marks
                // a cached address and "1" marks any other.
                onStartLocationResult(2, validCache.address)
                setAddressSource("2")
            } else {
                if (this.currentStartAddress != null) {
                    onStartLocationResult(2, address)
                } else {
                    onStartLocationResult(1, null)
                }
                setAddressSource("1")
            }
        } else {
            if (address != null) {
                onStartLocationResult(2, address)
            } else {
                onStartLocationResult(1, null)
            }
            this.departurePlaceInput = "1"
        }
        // Only the first selection after a click may reuse the cache, so the flag is cleared on
        // every path.
        this.clickFlag = false
        resetSearchState()
        requestRecommendDestinations()
    }

    override fun onAutoPublish(autoPublishData: AutoPublishData) {
        withPhoneVerification(true, clickTopSearchPublish(autoPublishData, this))
    }

    fun setMainConfigInfo(t: MainConfigInfo?) {
        this.mainConfigInfo = t
    }

    fun setHistoryKeywords(list: ArrayList<String>?) {
        historyKeywords = list
    }

    fun applyQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>, isInCity: Boolean) {
        val filterList = ArrayList<Filters>()
        var driverHighSpeedFee = 0
        // The high-speed fee is sent as a separate 1/0 flag and never as a filter entry. If it
        // appears more than once, the last entry decides.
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
        // If the request params do not exist yet, only the stored filter list is updated, and it
        // is kept for later requests.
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
            highSpeedFee = driverHighSpeedFee
        )
    }

    fun setRouteAddrList(m: List<HitchRouteAddr>) {
        routeAddrList = m
    }

    fun setCheckDeferred(w: Deferred<Boolean>?) {
        pendingCheck = w
    }

    fun applyDestinationName(isInCity: Boolean, destinationName: String, restoreLastCity: Boolean) {
        // The selection is saved before any reload, so a later restore can read it.
        saveLastSelected(
            isInCity,
            destinationName,
            startAddress,
            commercialAddress,
            endAddress,
            companyAddress
        )
        if (isInCity) {
            refreshInCityList()
        } else {
            // A saved across-city choice is restored only after the across-city discover data has
            // loaded. Otherwise the discover data is fetched first.
            if (acrossCityDiscoverLoaded) {
                if (restoreLastCity) {
                    val driverLastSelectedData: DriverLastSelectedData? = JsonUtils.fromJson(
                        HitchSPConfig.getSpHandle(getContext())
                            .getString(HitchSPConfig.getDriverMainNewAcrossCityKey(), ""),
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
                            type3Param = param
                        )
                        if (endAddress != null) {
                            val address = endAddress
                            if (address != null) {
                                successView.showAddress(address.address)
                            }
                        }
                    } else {
                        loadDiscoverData(needUbtAcross = true)
                    }
                } else {
                    loadDiscoverData(needUbtAcross = true)
                }
                // The current end address is saved on every loaded path, even when it was not
                // replaced here.
                saveLastSelectedAddress(endAddress)
            } else {
                loadDiscoverData(needUbtAcross = true)
            }
        }
    }

    fun loadDiscoverData(needUbtAcross: Boolean, isArea: Boolean = false) {
        successView.showLoading()
        val coroutine: CoroutineSupport? = this.coroutine
        if (coroutine != null) {
            coroutine.launch {
                // Only modes 0 and 1 fetch discover data.
                if (successView.getDiscoverMode() == 0) {
                    val request = DriverDiscoverRequest().apply {
                        this.crossCity = 0
                        journeyTypeList = allPoolingTypes()
                    }
                    val result = HitchDriverRepo.getDriverDiscoverInCity(request)
                    successView.hideLoading()
                    var msg = ""
                    if (result.isSuccess && result.data != null) {
                        setInCityDiscover(result.data)
                        reloadOrders()
                    } else {
                        // Only the plugin error code shows a throttled message and passes its text
                        // to the error view. Other failures pass an empty message.
                        if (result.code == PlugInUtil.code) {
                            PlugInUtil.showThrottled(context, result.msg, 1)
                            msg = result.msg ?: ""
                            successView.showDefaultMessage(msg = msg)
                        }
                        setInCityDiscover(null)
                        successView.showErrorMessage(msg)
                    }
                    // The exposure is tracked on both success and failure, with the result code
                    // and message.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                        "code" to result.code.toString(),
                        "errorMessage" to (result.msg ?: "")
                    )
                } else if (successView.getDiscoverMode() == 1) {
                    val request = DriverDiscoverRequest().apply {
                        this.crossCity = 1
                        journeyTypeList = allPoolingTypes()
                    }
                    val result = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                    successView.hideLoading()
                    var msg = ""
                    if (result.isSuccess && result.data != null) {
                        setAcrossCityDiscover(result.data)
                        // isArea reloads the route list instead of the city list after the
                        // across-city data arrives.
                        if (isArea) {
                            reloadRoutes()
                        } else {
                            reloadCities()
                        }
                    } else {
                        if (result.code == PlugInUtil.code) {
                            PlugInUtil.showThrottled(context, result.msg, 1)
                            msg = result.msg ?: ""
                            successView.showDefaultMessage(msg = msg)
                        }
                        setAcrossCityDiscover(null)
                        successView.showErrorMessage(msg)
                        HitchV1DriverFilterUbtHelper.intercityCityFilterExpose()
                    }
                    // The discover mode is refreshed only when the caller asks for it, whether the
                    // request failed or not.
                    if (needUbtAcross) {
                        refreshDiscoverMode(successView.getDiscoverMode())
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

        // A start time of 0 or an unparsable one makes the cache invalid, whatever its age.
        val isStartTimeValid = cache.startTime.toLongOrDefault(0L) != 0L

        // valid for 30 minutes after being saved
        return isStartTimeValid && timeDifference in 0L..1800000L
    }
    fun setCurrentPage(o: Int) {
        this.count = o
    }
    /**
     * The timestamp is stored as a millisecond string taken when the object is created. Readers
     * parse it back with a fallback of 0.
     */
    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

}

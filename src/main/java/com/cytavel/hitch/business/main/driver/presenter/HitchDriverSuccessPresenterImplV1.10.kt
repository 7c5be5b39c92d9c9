package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.imbundle.ImManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class HitchDriverSuccessPresenterImplV1(
    context: Context,
    val view: HitchDriverSuccessPresenterNew.View,
    private val orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {
    private var requestType2Param: RequestType2Param? = null
    private var requestType3Param: RequestType3Param? = null
    private var currentQuickIndex: Int? = -1
    private var lastQuickIndex: Int? = -1
    private var latitude = 0f
    private var longitude = 0f
    private var cityType = 0
    private var currentAddress: HitchRouteAddress? = null
    private var originClick: HitchRouteAddress? = null
    private var destinyClick: HitchRouteAddress? = null
    private var cityCode2: String? = null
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
    private var destinyInput: String? = null
    private var closePullClick: String? = null
    private var belowLimits = false
    private var clickFlag = false

    override fun clickEndAddress() {
        runNoQuickClick {
            context?.let {
                // Mode -1 opens the address search; 0, 2 and 4 show audit dialogs. Any other value
                // does nothing here, but the click below is still tracked.
                when (discoverMode) {
                    -1 -> {
                        var orderRecommend = -1
                        val startAddress = getStartRouteAddress()
                        // With no start address, isOpenSfc defaults to true and the coordinates
                        // below fall back to 0.0.
                        val isFluorescent = startAddress?.isOpenSfc ?: true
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
                        // getDefaultCityTitle() check: 15 and 1 for "0", 16 and 2 otherwise.
                        val searchPageEntry = if (getDefaultCityTitle() == "0") {
                            15
                        } else {
                            16
                        }
                        // launch returns a Job whenever coroutine is non-null, so the direct
                        // SearchAddressActivity launch only runs when coroutine is null.
                        coroutine?.launch {
                            searchAddress(SearchType.END.type, "", searchInfo, true)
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
                                searchPageEntry,
                                bizType = 2
                            )
                        }
                    }
                    0 -> showAuditingDialog(it)
                    2 -> showAuditFailDialog(it) {
                        refreshAuditState()
                    }
                    4 -> showAddAuditDialog(it) {
                        refreshByIndex(ACROSS_CITY_MODE)
                    }
                }
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DESTINATION,
                    "pageEntry" to (if (getDefaultCityTitle() == "0") 1 else 2).toString()
                )
            }
        }
    }

    override fun clickButtonPublish() {
        context?.let {
            // Modes other than -1, 0, 2 and 4 are ignored.
            when (discoverMode) {
                -1 -> {
                    // A missing start address is reported before a missing destination, so only
                    // one error shows at a time.
                    if (getStartRouteAddress() == null) {
                        view.showError("\u672a\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u8f93\u5165\u51fa\u53d1\u5730")
                    } else if (getPickRoute() == null) {
                        view.showError("\u8bf7\u8f93\u5165\u76ee\u7684\u5730")
                    } else {
                        val publishContext = context ?: return
                        // Despite its name this is a Boolean: true when the start and destination
                        // share a city code. It feeds the publish-time calculation.
                        val cityCode = getStartRouteAddress()?.cityCode == getPickRoute()?.cityCode
                        var publishTime = HitchPublishTimeManager.computePublishTime(publishContext, getMainConfig(), cityCode, false)
                                .withSecondOfMinute(0)
                                .withMillisOfSecond(0)
                        // round the earliest publish time up to a whole five minutes
                        if (publishTime.minuteOfHour % 5 != 0) {
                            // Worked example: at 08:17 the remainder is 2, so 3 minutes are added
                            // and the time becomes 08:20. A time of 08:20 is left unchanged.
                            publishTime = publishTime.plusMinutes(5 - publishTime.minuteOfHour % 5)
                        }
                        // The value from getCityCode2() is read as epoch milliseconds. A missing
                        // or unparsable value becomes 0, which always forces the reset below.
                        val mCityCode2 = getCityCode2().toLongOrDefault(0L)
                        // The chosen time is reset whenever it lies before the earliest allowed
                        // publish time.
                        val needResetInterval = if (mCityCode2 != 0L) {
                            DateTime(mCityCode2).millis < publishTime.millis
                        } else {
                            true
                        }
                        if (needResetInterval) {
                            view.showError("\u8d85\u8fc7\u53ef\u53d1\u5e03\u6700\u65e9\u65f6\u95f4\uff0c\u5df2\u81ea\u52a8\u53d8\u66f4")
                            setTimestampText(publishTime.millis.toString())
                            setPublishType("2")
                        }
                        checkPublishCondition(true) {
                            // Publishing only goes ahead if getCityCode2() holds a non-zero time
                            // at this point; otherwise the callback does nothing. Both outcomes of
                            // publishJourney hide the loading indicator.
                            getCityCode2().toLongOrDefault(0L).takeIf { it != 0L }?.let { time ->
                                publishJourney(
                                    getStartRouteAddress(),
                                    getPickRoute(),
                                    DateTime(time).toString("yyyy-MM-dd HH:mm") ?: "",
                                    4,
                                    onSuccess = { view.hideLoading() },
                                    onFailure = { view.hideLoading() }
                                )
                            }
                        }
                    }
                }
                0 -> showAuditingDialog(it)
                2 -> showAuditFailDialog(it) {
                    refreshAuditState()
                }
                4 -> showAddAuditDialog(it) {
                    refreshByIndex(ACROSS_CITY_MODE)
                }
            }
        }
    }

    /**
     * The tracking fields are reset to the codes that the track* methods send later.
     * lastSelectedRoutes becomes an empty list rather than null.
     */
    fun resetState() {
        cityType = 0
        currentAddress = null
        originClick = null
        destinyClick = null
        cityCode2 = null
        selectedIndex = -1
        lastSelectedRoutes = emptyList()
        pullTransitionClick = "1"
        destinyInput = "6"
        closePullClick = "3"
        belowLimits = true
    }

    /**
     * city_type is sent as "1" when cityType is 0 and "2" for any other value.
     */
    fun trackCreateJourneyCityTypeClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserNewId(),
            "destination_recommend" to getRouteTypeCodes(),
            "destiny_input" to destinyInput,
            "departure_time_modify" to closePullClick,
            "city_type" to if (cityType == 0) "1" else "2",
        )
    }

    fun trackCreateJourneyCityTypeExpose() {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserNewId(),
            "destination_recommend" to getRouteTypeCodes(),
            "destiny_input" to destinyInput,
            "departure_time_modify" to closePullClick,
            "city_type" to if (cityType == 0) "1" else "2",
        )
    }

    fun trackCreateJourneyButtonClick() {
        val orderStatuses = orderInProgressVm.getDriverOrderInProgressLiveData().value
        // Counts in-progress orders whose status is 10. The count is 0 when the live data has no
        // value yet.
        val pendingStatus = orderStatuses?.count { it.orderStatus == 10 } ?: 0
        // Route type is "3" until both endpoints have been picked, "1" for matching city codes and
        // "2" otherwise. Two null city codes count as matching.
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
            "departure_place_input" to pullTransitionClick,
            "destiny_input" to destinyInput,
            "departure_time_modify" to closePullClick,
        )
    }

    suspend inline fun <reified T> saveCache(key: String?, value: T) {
        // The cache write runs on the IO dispatcher, and the caller suspends until it finishes.
        withContext(Dispatchers.IO) {
            saveCacheBlock(key, value)
        }
    }

    /**
     * crossCity is 0 for DEFAULT_MODE and 1 for ACROSS_CITY_MODE, and each mode calls its own
     * repository endpoint.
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
                    // Only the plugin error code is handed to PlugInUtil and shows the server
                    // message. Every other failure shows the error state with an empty message.
                    val msg = if (response.code == PlugInUtil.getPluginErrorCode()) {
                        PlugInUtil.handlePluginError(context, response.msg, 1)
                        response.msg ?: ""
                    } else {
                        ""
                    }
                    view.showErrorState(false, msg)
                }

                // The exposure is logged for both success and failure and carries the response
                // code.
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
                    val msg = if (response.code == PlugInUtil.getPluginErrorCode()) {
                        PlugInUtil.handlePluginError(context, response.msg, 1)
                        response.msg ?: ""
                    } else {
                        ""
                    }
                    view.showErrorState(false, msg)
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
     * Only stores the coordinates; nothing is reloaded here.
     */
    override fun updateLocation(latitude: Float, longitude: Float) {
        this.latitude = latitude
        this.longitude = longitude
    }

    fun setCityType(cityType: Int) {
        this.cityType = cityType
    }

    companion object {
        /**
         * These values are compared against view.getViewMode(). ACROSS_CITY_MODE is also the index
         * passed to refreshByIndex.
         */
        const val DEFAULT_MODE = 0
        const val ACROSS_CITY_MODE = 1
    }
}

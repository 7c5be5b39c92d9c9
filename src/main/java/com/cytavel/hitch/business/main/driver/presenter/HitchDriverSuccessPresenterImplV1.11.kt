package com.cytavel.hitch.business.main.driver.presenter

import android.location.Location
import com.amap.api.maps.model.LatLng
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.mapbundle.LocationManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(
    val view: HitchDriverSuccessPresenterNew.View, val orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    private var cityCode: String? = null
    private var adCodeCache: String? = null
    private var chosenFilter: Int = -1
    private var cityRankType: Int = -1
    private var driverStatus: Int = -1
    private var matchType: Int = -1
    private var maxRetry: Int = -1
    private var pageEntry: String? = null
    private var itemX: Int = 0
    private var itemY: Int = 0
    private var isAcrossCity = false
    private var acrossCityFilters: ArrayList<Filters>? = null
    private var requestParam: RequestType2Param? = null
    private var acrossCityRequestParam: RequestType3Param? = null
    private var lastSceneId: Int? = null
    private var lastStatusCode: Int? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var isPageVisible = false
    private var isSearchEnabled = false
    private var lastRequestType = -1
    private var latitude = 0f
    private var longitude = 0f
    private var lastRecommendTime = 0L

    fun showAreaList(i: Int, data: HitchDriverMainAddress) {
        // Gives no view update when there is no across-city data or no city matches the tapped
        // name.
        val areaList = discoverAcrossCity?.citywidePassengers
            ?: return

        val selectedCity = areaList.find { it.cityName == data.address }
            ?: return

        val subAreaPassengerNums = ArrayList<HitchDriverMainAddress>()
        subAreaPassengerNums.add(HitchDriverMainAddress().apply {
            address = context.getString(R.string.hitch_all)
            orderNum = selectedCity.total
            adCode = ""
            cityCode = selectedCity.cityCode
            // Inside apply, address is the new "all" label. The entry is checked only when the
            // tapped city is the current end address and that label matches companyAddress.
            checked = data.address == endAddress?.address && address == companyAddress?.address
        })
        selectedCity.itemList?.forEach { item ->
            subAreaPassengerNums.add(HitchDriverMainAddress().apply {
                address = item.adName
                orderNum = item.count
                adCode = item.adCode
                cityCode = selectedCity.cityCode
                // Here address is the district name, so a district is checked when its name equals
                // companyAddress.
                checked = address == companyAddress?.address
            })
        }
        view.showAreaList(i, data, subAreaPassengerNums)
    }

    /**
     * 埋点 - 展示匹配订单
     */
    fun trackMatchOrderExpose(i: Int, item: HitchMatchDriverEntity) {
        val matchOrderInfo = item.orderInfo ?: return

        // Exposure dedupe key is journeyId and requestType joined as strings, so the same journey
        // under another request type is tracked separately. The key is stored only after an event
        // fires, and the set is cleared on every non-load-more request.
        val guid: String = matchOrderInfo.journeyId + matchOrderInfo.requestType
        if (seenGuids.contains(guid)) return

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
        seenGuids.add(guid)
    }

    fun onStartLocationResult(i: Int, j: HitchRouteAddress?) {
        // Stored even when null, replacing any earlier result.
        endAddress2 = j
        when (i) {
            // State 0 is loading, 1 is failure, 2 is success. Failure turns on reverse geocoding
            // in onLocationChanged, and success turns it off.
            0 ->
                view.setLocationText(i, context?.getString(R.string.hitch_start_location_loading)
                    ?: "正在获取出发地点...")
            1 -> {
                isPageVisible = true
                view.setLocationText(i, context?.getString(R.string.hitch_start_location_load_failed)
                    ?: "位置获取失败，请手动输入")
            }
            2 -> {
                isPageVisible = false
                if (null != j) {
                    view.setLocationText(i, formatStartAddress(
                                j.cityCode != startAddress2?.cityCode,
                                j.cityName.orEmpty(),
                                j.shortAddress.orEmpty()))
                }
            }
        }
    }

    fun onRankTabSelected(i: Int, z: Boolean) {
        when (z) {
            true -> chosenFilter = i
            else -> cityRankType = i
        }
        // z selects the nearby tab (type 2, chosenFilter) and otherwise the across-city tab (type
        // 3, cityRankType). The request is sent before the click is tracked.
        requestMatchData(if (z) 2 else 3)
        val str = if (z) "附近乘客" else "城际乘客"
        var rankStr = "3"
        // Rank tabs 1..3 are reported as "0".."2", and any other value as "3".
        when (i) {
            1 -> rankStr = "0"
            2 -> rankStr = "1"
            3 -> rankStr = "2"
        }
        // Filter 3 on the nearby tab is reported as a separate event while fuzzy search is
        // enabled.
        if (z && i == 3 && isFuzzySearchEnabled) {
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

    private var startAddress2: HitchRouteAddress? = null
    private var endAddress2: HitchRouteAddress? = null
    private var clickFlag = false
    private var loadJob: Job? = null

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
        if (useCache && isSearchEnabled && matchType == lastRequestType) {
            return
        }
        this.matchType = matchType
        val type2Nullable: RequestType2Param? = type2 ?: this.requestParam
        // When no type2 is passed, this writes to the stored requestParam, so sceneId is reset on
        // every call: 30017 in discover mode 2, otherwise null.
        type2Nullable?.sceneId = if (view.discoverMode() == 2) 30017 else null
        val type3Nullable: RequestType3Param? = type3 ?: this.acrossCityRequestParam
        // An explicit sceneId wins. Otherwise type 2 uses lastSceneId and type 3 uses
        // lastStatusCode.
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
            setAllCitySelected()
        }

        // Coordinates are read from LocationManager at call time. They are empty strings only when
        // neither param exists, and are still passed to getMatchData.
        val lng = if (type2Nullable == null && type3Nullable == null) "" else
            LocationManager.getInstance().latLng.longitude.toString()
        val lat = if (type2Nullable == null && type3Nullable == null) "" else
            LocationManager.getInstance().latLng.latitude.toString()
        type2Nullable?.let {
            it.lon = lng
            it.lat = lat
        }

        type3Nullable?.let {
            it.lon = lng
            it.lat = lat
            it.adCode = getCurrentAdCode()
            it.cityCode = getCurrentCityCode()
        }
        // A fresh (non-load-more) request resets retries to 1 and clears exposure dedupe, so items
        // shown again are tracked again.
        if (!isLoadMore) {
            maxRetry = 1
            if (clearMatching) {
                view.hideMatchingView()
            }
            seenGuids.clear()
        }
        // Copied to a local so the launched coroutine uses the retry count as it was at launch.
        val maxRetry = this.maxRetry
        isSearchEnabled = false
        lastRequestType = -1
        coroutine?.launch {
            getMatchData(useCache,
                    this@HitchDriverSuccessPresenterImplV1,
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

    fun onLocationChanged(location: Location?) {
        // Across-city mode also refreshes on a district (ad code) change. In-city mode only reacts
        // to a city change.
        if (isAcrossCity) {
            if (getCurrentCityCode() != cityCode || getCurrentAdCode() != adCodeCache) {
                setAllCitySelected()
                refreshAcrossCityState()
            }
        } else {
            if (getCurrentCityCode() != cityCode) {
                setAllCitySelected()
                refreshCityState()
            }
        }
        if (null == location || !isPageVisible) {
            return
        }
        // A fix at exactly 0.0 on either axis is treated as no fix and is not geocoded.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            toLatLonPoint(LatLng(location.latitude, location.longitude))
        }
    }

    private var startAddress: HitchDriverMainAddress? = null

    private var acrossCityDiscover: DriverDiscoverAcrossCity? = null
    private var discoverInCity: DriverDiscoverInCity? = null

    fun setAcrossCityDiscover(data: DriverDiscoverAcrossCity?) {
        this.acrossCityDiscover = data
    }

    fun setInCityDiscover(discoverInCity: DriverDiscoverInCity?) {
        this.discoverInCity = discoverInCity
    }

    fun setSelectedAddress(address: HitchDriverMainAddress?) {
        startAddress = address
    }

    fun reportSelectedAddresses(
        startAddress: HitchDriverMainAddress?, startCount: Int,
        endAddress: HitchDriverMainAddress?, endCount: Int
    ) {
        // Builds "count+address+orderNum", then ",count+address+orderNum" for the end. For
        // example, start 2, "A", 15 and end 1, "B", 3 give "2+A+15,1+B+3". A null start leaves a
        // leading comma.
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

    private var commercialAddress: HitchDriverMainAddress? = null

    fun selectCommercialAddress(
        start: HitchDriverMainAddress?,
        commercialData: HitchDriverMainAddress, destinationName: String
    ) {
        this.startAddress = start
        this.commercialAddress = commercialData

        // The search is requested before the selection is saved.
        requestSearchByAddress(commercialData)
        saveLastSelected(true, destinationName, start, commercialData)
    }

    fun selectAddressForCity(data: HitchDriverMainAddress, z: Boolean) {
        requestMatchData(3, showLoading = z,
            type3 = RequestType3Param(
                cityCode = data.cityCode,
                adCode = data.adCode,
                filters = acrossCityFilters
            ))
    }

}

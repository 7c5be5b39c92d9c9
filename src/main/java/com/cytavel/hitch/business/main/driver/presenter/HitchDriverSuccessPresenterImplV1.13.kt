package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.ArrayList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import org.joda.time.DateTime

/***
 * 车主端-首页，实现类
 */
class HitchDriverSuccessPresenterImplV1(
    val view3: HitchDriverSuccessPresenterNew.View,
    val orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    /**
     * Tab positions, also passed to showFilterSummary as 0 and 1.
     */
    companion object {
        const val MODE_COMMERCIAL = 0
        const val MODE_END = 1
    }


    private var nearbyPassengerNum = 0          // 附近乘客行程数
    private var acrossCityPassengerNum = 0      // 城际乘客行程数


    private var discoverInCity: DriverDiscoverInCity? = null
    var acrossCityDiscoverLoaded = false
    var acrossCity = false


    private var startAddress: HitchDriverMainAddress? = null
    private var commercialAddress: HitchDriverMainAddress? = null
    private var endAddress: HitchDriverMainAddress? = null
    private var companyAddress: HitchDriverMainAddress? = null

    private var areaCodeList: ArrayList<String>? = null


    private var requestParam: RequestType2Param? = null         // 不跨城搜索请求参数
    private var acrossCityRequestParam: RequestType3Param? = null          // 跨城搜索请求参数

    private var latitude = 0f
    private var longitude = 0f
    private var cityMonitor: PlatformCityMonitor? = null    // 城市监听


    var cityType = 0
        private set

    private var startAddress2: HitchRouteAddress? = null

    var endAddress2: HitchRouteAddress? = null

    private var destinationAddress: HitchRouteAddress? = null

    var cityCode2: String? = null


    var clickFlag = false
    private var loadJob: Job? = null

    private var pendingCheck: Deferred<Boolean>? = null


    private var clockIn2Show = false


    private var marketInfo: HiResponse<MainMarketInfo>? = null

    private var quickFilters: List<QuickFilters>? = null
    private var acrossCityQuickFilters: List<QuickFilters>? = null
    private var acrossCityFilters: ArrayList<Filters>? = null


    var paused = false
    var retryCount = 0        // 重试次数
    private var mainConfigInfo: MainConfigInfo? = null

    var currentTab = 0

    private var pageEntry: String? = null

    var departurePlaceInput: String = ""
    var destinyInput: String = ""
    var departureTimeModify: String = ""
    var auditShown = false

    var itemX = 0
    var itemY = 0


    fun selectDiscoverTab(position: Int, address: HitchDriverMainAddress?) {
        // 重置cityMonitor
        resetCityMonitor()



        address?.let {

            when(position) {

                // 附近乘客
                MODE_COMMERCIAL -> {
                    // The selected start is shown as the hot-passengers label, while the tapped
                    // item is kept as the commercial address.
                    val hot = HitchDriverMainAddress().also {  hot ->
                        hot.address = getString(R.string.hitch_discover_hot_passengers)

                    }
                    setSelectedAddress(hot)

                    setCommercialAddress(it)

                    // The choice is made by comparing with the localized "all" text, so the
                    // address must carry exactly that string.
                    when(it.address) {
                        getString(R.string.hitch_all) -> loadNearbyOrders()
                        else -> {
                            selectCommercialAddress(it)
                        }
                    }

                    saveLastSelected(true, it.address, getStartAddress(), it)
                }

                // 城际乘客
                MODE_END -> {
                    setEndAddress(it)
                    // When not gray, the company address is reset to "all" before saving, so the
                    // saved company is "all".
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
                    saveLastSelected(false, it.address, end = it, company = getCompanyAddress())
                }
            }



        }

    }



    fun setCommercialAddress(address: HitchDriverMainAddress?) {
        commercialAddress = address
    }


    /**
     * Saved under destinationName rather than zoneData's own address text.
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
        // Expects a non-empty list; an empty one throws at list[0]. Only the first entry decides
        // whether "all" was chosen, and its cityCode becomes the start city for every selected
        // area.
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
                3, requestType3Param = RequestType3Param(
                    startCityCode = list[0].cityCode, filters = acrossCityFilters, requestOppositeAdList = currentList
                )
            )
        }
    }


    /**
     * 显示匹配到的订单列表
     */
    override fun showMatchedDrivers(orderList: List<HitchMatchDriverEntity>) {

        // An empty result leaves the shown orders unchanged.
        if (orderList.isEmpty()) return

        // 显示订单
        addMatchedOrders(orderList)

    }



    /**
     * 收集默认开启的筛选条件，出现重复类型时返回true
     */
    fun addCheckedQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>): Boolean {
        // Returns true at the first checked item whose type matches an earlier checked item.
        // Unchecked items are ignored, so an empty or all-unchecked list returns false.
        val list = ArrayList<Filters>()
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
        if (data.address == context.getString(R.string.hitch_discover_hot_passengers)) {
            discoverInCity?.hotPassengers?.itemList?.forEach { area ->
                val address = HitchDriverMainAddress()
                address.address = area.poiName
                address.orderNum = area.count
                address.adCode = area.adCode
                address.adName = area.adName
                // Selection is matched by display name only.
                address.isChecked = area.poiName == getCommercialAddress()?.address
                list.add(address)
            }
        } else {
            // An area name with no matching entry shows an empty list.
            getDiscoverInCity()?.nearbyPassengers?.firstOrNull { it.adName == data.address }?.let { passengers ->
                // 区域下的“全部”
                val allAddress = HitchDriverMainAddress()
                allAddress.address = context.getString(R.string.hitch_discover_area_all)
                allAddress.orderNum = passengers.total
                allAddress.adCode = passengers.adCode
                allAddress.adName = passengers.adName
                // The area-level "all" is checked only when this area is the current start address
                // and the commercial address is also the area "all" label.
                allAddress.isChecked = data.address == getStartAddress()?.address &&
                        allAddress.address == getCommercialAddress()?.address
                list.add(allAddress)

                passengers.itemList?.forEach { area ->
                    val address = HitchDriverMainAddress()
                    address.address = area.poiName
                    address.orderNum = area.count
                    // Items under an area take the area's adCode and adName. Hot-passenger items
                    // above use each item's own.
                    address.adCode = passengers.adCode
                    address.adName = passengers.adName
                    address.isChecked = address.address == getCommercialAddress()?.address
                    list.add(address)
                }
            }
        }
        view3.showDiscoverAreaList(list)
    }

    fun applyStartAddress(data: HitchDriverMainAddress) {
        startAddress = data

        loadNearbyOrders()

        saveLastSelected(true, data.address, data)

        showFilterSummary(0)
    }

    fun applyEndAddress(data: HitchDriverMainAddress) {

        endAddress = data

        loadDriverOrders(true)

        // 保存 结束的地址
        saveLastSelected(false, data.address, end = data)

        showFilterSummary(1)
    }

    /**
     * Saves both the last selection and the address itself.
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
        // Formatting failures are swallowed and the title keeps its previous text. A null code is
        // formatted as an empty string.
        try {
            view3.setTitle(HitchDateUtils.formatRelativeDateString(cityCode2 ?: "").replace(" ", ""))
        } catch (e: Throwable) {
        }
    }

    /**
     * 刷新不跨城订单
     * @param refresh 是否刷新
     */
    fun requestMatchByFlag(refresh: Boolean) {
        // If no search param has been built yet, load by the current coordinates instead.
        if (requestParam == null) {
            loadNearbyOrdersWithCoords(refresh, latitude.toString(), longitude.toString())
        } else {
            // refresh is passed as skip here, not as showLoading.
            requestMatchData(2, skip = refresh, latitude = latitude.toString(), longitude =  longitude.toString())
        }
    }

    /**
     * 刷新跨城订单
     */
    fun requestDefaultMatchData(refresh: Boolean, success: Boolean) {
        when {
            acrossCityRequestParam == null -> {
                loadDriverOrdersWithCoords(
                    refresh,
                    success,
                    latitude.toString(),
                    longitude.toString()
                )
            }

            else -> {
                // refresh controls the loading indicator and success is passed as skip.
                requestMatchData(
                    3, showLoading = refresh, skip = success, latitude = latitude.toString(), longitude = longitude.toString()
                )
            }
        }
    }

    /**
     * 设置 终点, 起点 名称
     */
    fun updateDestination(k: HitchRouteAddress?) {

        destinationAddress = k

        // 起终点不在同一城市时需要展示城市名
        val needShowCity = startAddress2 == null || startAddress2?.cityCode != destinationAddress?.cityCode

        // 提示 终点
        when (destinationAddress) {
            null -> view3.showHint(1, "输入你的目的地")
            else -> view3.showHint(2,
                buildDestinationText(needShowCity, destinationAddress?.cityName ?: "", destinationAddress?.shortAddress ?: ""
                )
            )
        }
    }


    override fun onOrderIdChanged(entrance: String) {
        pageEntry = entrance
    }


    /**
     * 读取缓存的 JSON 并解析
     */
    inline fun <reified T> getCacheValue(key: String): T? {
        // inline plus reified makes T::class.java available at runtime. A missing key is read as
        // an empty string.
        val json = HitchSPConfig.getDefaultSpHandle().getString(key) ?: ""
        return JsonWrapper.fromJson(json, T::class.java)
    }

    /**
     * 获取最早可发布时间
     */
    fun getEarliestStartTime(isInnerCity: Boolean): DateTime {
        // Minutes after now, chosen by inner-city or cross-city config. If either config level is
        // missing, this is null and the fallback is used.
        val recommendMinutes = if (isInnerCity) mainConfigInfo?.preOrderConfigInfo?.driverConfig?.innerCityRecommendEarliestStartTime
        else mainConfigInfo?.preOrderConfigInfo?.driverConfig?.crossCityRecommendEarliestStartTime

        // 时间向上取整到5分钟
        val recommendTime = recommendMinutes?.let { minutes ->
            val time = DateTime().plusMinutes(minutes).withSecondOfMinute(0).withMillisOfSecond(0)
            // Round up to the next multiple of 5 minutes. Seconds and millis are cleared first, so
            // an exact multiple stays as it is: 10:07:42 becomes 10:07:00 and then 10:10, while
            // 10:10:30 stays 10:10.
            if (time.minuteOfHour % 5 != 0) {
                time.plusMinutes(5 - time.minuteOfHour % 5)
            } else {
                time
            }
        }

        // Without a configured recommendation, fall back to the publish-time calculation. With no
        // context, fall back to now, which is rounded the same way.
        return recommendTime ?: run {
            val earliestStartTime = context?.let {
                HitchPublishTimeManager.computePublishTime(it, getMainConfigInfo(), isInnerCity, false)
                    .withSecondOfMinute(0).withMillisOfSecond(0)
            } ?: DateTime()
            // Same rounding as above, so both paths return a time on a 5-minute boundary.
            if (earliestStartTime.minuteOfHour % 5 != 0) {
                earliestStartTime.plusMinutes(5 - earliestStartTime.minuteOfHour % 5)
            } else {
                earliestStartTime
            }
        }
    }

}

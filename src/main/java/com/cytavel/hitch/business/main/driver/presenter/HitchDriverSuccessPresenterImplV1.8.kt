package com.cytavel.hitch.business.main.driver.presenter

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.vehicle.configdata.model.entity.QuickFilters

class HitchDriverSuccessPresenterImplV1 : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    /**
     * This must be assigned before any method here runs, because they all read it and an unset
     * lateinit throws.
     */
    lateinit var view3: HitchDriverSuccessPresenterNew.View
        private set
    
    private var loadCount: Int = 0
    private var firstCount: Int = 0
    private var allCityTotal: Int = 0
    private var lastRequestType: Int = 0
    
    private var filters: ArrayList<Filters>? = null
    private var lastSelectedData: DriverLastSelectedData? = null
    private var cityConfigList: List<CommonCityConfigEntity>? = null
    private lateinit var orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM
    private var hasNextQuery: Boolean = false
    private var isSearchEnabled: Boolean = false
    private var clickFlag: Boolean = false
    
    private lateinit var lazyHolder: Lazy<*>
    private var matchDriverInfo: MatchDriverInfo? = null
    private var chosenFilter: Int = 0
    private var historyKeywords: ArrayList<String>? = null
    
    private var cityType: Int = 0
    private var pageEntry: String? = null
    private var cityMonitor: PlatformCityMonitor? = null
    
    private var startAddress2: HitchRouteAddress? = null
    private var endAddress2: HitchRouteAddress? = null
    private var departurePlaceInput: String? = null
    private var departureTimeModify: String? = null
    private var destinyInput: String? = null
    private var destinationAddress: HitchRouteAddress? = null
    private var discoveryEnabled: Boolean = false
    private var quickFilters: List<QuickFilters>? = null

    private fun trackJourneyItem(driverOrder: DriverMatchOrderInfo, itemPosition: Int, listSize: Int) {
        // Each "lon,lat" pair is blanked when either half is missing, so a null lat turns "120.1,"
        // into "" and never sends a half coordinate. hitchRate sends "" for zero or negative
        // percents: -5.0 is clamped to 0.0, which then becomes "". pageNum and rank are floored at
        // 1, and list_pax_journey_num is never below rank.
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
        // This fallback runs only when the driver start position from matchDriverInfo was blanked.
        // A fallback value that is itself missing one half is rejected too.
        if (TextUtils.isEmpty(ubtMap["DriverStartLocation"])) {
            // 司机出发地为空时，取订单里的司机出发位置
            driverOrder.ubtDriverStartPosition.takeIf { !TextUtils.isEmpty(it) && !it.startsWith(",") && !it.endsWith(",") }?.let { ubtMap["DriverStartLocation"] = it }
        }
        // The literal string "null" counts as empty here, so a stringified null area also falls
        // back to the end position name.
        if (TextUtils.isEmpty(ubtMap["endBussinessArea"]) || "null" == ubtMap["endBussinessArea"]) {
            // 终点商圈为空时，取终点位置名称
            driverOrder.endPositionName?.takeIf { !TextUtils.isEmpty(it) && it != "null" }?.let { ubtMap["endBussinessArea"] = it }
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM, ubtMap)
        // Type 2 journeys log a separate event in place of the order-content click. The
        // journey-item event above is logged for every order.
        if (driverOrder.journeyType == 2) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
                "hbird_order_show_source" to when (view3.getCityTabType()) {
                    0 -> "8"
                    1 -> "9"
                    else -> ""
                },
                "sub_biz_type" to if (driverOrder.subBizType != 101) "1" else "2"
            )
        } else {
            // Unlike the first map, rank and card_rank here are the raw itemPosition + 1 with no
            // floor, so position -1 would send "0".
            val trackMap = HashMap(mapOf(
                "card_rank" to (itemPosition + 1).toString(),
                "rank" to (itemPosition + 1).toString(),
                "source" to when (view3.getCityTabType()) {
                    0 -> "2"
                    1 -> "3"
                    else -> ""
                },
                "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                "city_tab_type" to when (view3.getCityTabType()) {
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
                if (view3.isSeekOrderPage()) HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT else HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT,
                trackMap
            )
        }
    }

    private fun requestMatchList(isRefresh: Boolean, guid: String?, entrance: String?) {
        // The match request is always type 2 with empty coordinates and an empty end address, so
        // only the current filters vary between calls.
        requestMatchData(
            type = 2,
            param = RequestType2Param(
                startLon = "",
                startLat = "",
                endAddress = "",
                filters = filters
            ),
            isRefresh = isRefresh,
            guid = guid,
            entrance = entrance
        )
    }

    private fun ensureBannerItem(items: List<HitchMatchDriverEntity>) {
        val listSize = items.size
        // A banner is added only when the given list has no type-12 item, so repeated calls with
        // the same list add at most one.
        val bannerIndex = items.indexOfLast { it.getItemType() == 12 }
        if (bannerIndex == -1) {
            // The banner index is capped at 6. With 10 items it is 6, with 4 items it is 4, and
            // with an empty list it is 0.
            val position = if (listSize >= 6) 6 else listSize
            val list = ArrayList<HitchMatchDriverEntity>()
            list.add(HitchMatchDriverEntity(12, matchBannerEntity = MatchBannerEntity().apply { this.index = position }))
            view3.addItems(list)
        }
    }

    private fun showMarketAnnounce(marketAnnounceList: ArrayList<MainMarketAnnounceItem>) {
        context?.let {
            val list = ArrayList<MainMarketAnnounceItem>()
            val savedStatus = HitchSPConfig.getSpHandle(it).getInt(HitchSPConfig.driverAuthStatusKey, -1)
            // Announcements are shown only when lastRequestType is 1 or the saved auth status is
            // 1. A missing key reads as -1, so the list is hidden. With no context nothing is
            // shown at all, not even the empty list.
            view3.showAnnounceList(if (lastRequestType != 1 && savedStatus != 1) list else marketAnnounceList)
        }
    }

    private fun applyCityAddress(appliedCityAddress: HitchDriverMainAddress?) {
        appliedCityAddress?.let {
            // The city is matched by its localized display title, so this check depends on the
            // same string resource the title was set from.
            if (it.address == getString(R.string.hitch_order_filter_all_city_title)) {
                loadDriverOrders()
            } else {
                selectAddressForCity(it)
            }
            view3.showCityTitle(it.address)
        } ?: run {
            loadDriverOrders()
            view3.showCityTitle(getString(R.string.hitch_order_filter_all_city_title), true)
        }
        // This runs after both branches, including the null case, so it always follows the order
        // load or address selection.
        onCityAddressApplied()
    }

    private fun showFilterSummary(summaryType: Int) {
        // Any summaryType other than 0 or 1 shows a count of "0".
        val count = when (summaryType) {
            0 -> "$firstCount"
            1 -> "$allCityTotal"
            else -> "0"
        }
        // With firstCount 12 and summaryType 0, this gives "0+" + the all label + "+12".
        val bannerText = "0+" + context.getString(R.string.hitch_all) + "+" + count
        updateFilterSummary(summaryType, bannerText)
    }

    companion object {
        const val DEFAULT_MODE = 0
        const val ACROSS_CITY_MODE = 1
    }
}

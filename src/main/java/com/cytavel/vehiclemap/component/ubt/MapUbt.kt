/*
 * Builds analytics events for the map and navigation screens and hands each one to HiUBT. Every
 * public method creates one event (ExposeEvent, ClickButtonEvent, PageViewEvent, PageViewOutEvent
 * or BasePointUbtEvent), fills its business info or params from its arguments, and passes it to
 * HiUBT.getInstance().track. The helpers getPageId and convertOrderStatus turn integer codes into
 * the page ids and status values that some events carry. The object has no fields, so no state is
 * shared between calls and the methods can be called in any order. Only recommendExpose runs
 * asynchronously; every other method builds and tracks its event on the calling thread.
 */
package com.cytavel.vehiclemap.component.ubt

import android.util.Log
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.mapbundle.recommend.model.RecommendUbt
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MapUbt {
    /**
     * Maps a passenger order status code to the value that ubtPaxLocationState reports. 20 becomes
     * 2, 40 becomes 3, and every other code, for example 30, becomes 0.
     */
    private fun convertOrderStatus(orderStatus: Int): Int {
        return when (orderStatus) {
            20 -> 2
            40 -> 3
            else -> 0
        }
    }

    /**
     * Chooses the page id for click and expose events from the map business code. Codes 1, 2 and 6
     * each have their own id. Any other code, such as 3, yields an empty string, and that string
     * is sent as the page id.
     */
    internal fun getPageId(mapBusiness: Int): String {
        return when (mapBusiness) {
            1 -> {
                "pax_homepage_new"
            }
            2 -> {
                "ecoexpress_ck_homepage"
            }
            6 -> {
                "app_homepage_new"
            }
            else -> ""
        }
    }

    /**
     * Reports which recommended starting points were shown. It returns at once because the event
     * is built and tracked in a GlobalScope coroutine. That coroutine is not tied to any
     * lifecycle, so it is not cancelled when the caller goes away.
     */
    fun recommendExpose(recommendSpots: List<RecommendUbt>, mapBusiness: Int) {

        GlobalScope.launch(Dispatchers.IO) {
            // The event is built on the Default dispatcher, where the list is serialised to JSON.
            // It is then handed back to the IO coroutine for tracking.
            val ubtInfo: ExposeEvent = withContext(Dispatchers.Default) {
                val exposeEvent = ExposeEvent("hitch",
                        getPageId(mapBusiness),
                        "recommended_starting_point",
                        "recommended_starting_point",
                        1)
                // The whole list goes into one display_point value as JSON. If toJson returns
                // null, an empty string is stored, so the key is always present.
                exposeEvent.putBusinessInfo(
                        "display_point",
                        JsonUtils.toJson(recommendSpots) ?: "")
                return@withContext exposeEvent
            }
            HiUBT.getInstance().track(ubtInfo)
        }

    }

    /**
     * Tracks a move away from the recommended starting point. A null target returns before any
     * event is created.
     */
    fun recommendMoveAway(mapTarget: VehiclePoi?, mapBusiness: Int) {
        mapTarget ?: return
        // Sends the target's map coordinates together with its short address and POI id.
        HiUBT.getInstance().track(ClickButtonEvent("hitch", getPageId(mapBusiness),
                "move_from_recommended_starting_point").apply {
            putBusinessInfo("lat", mapTarget.mapLat)
            putBusinessInfo("lon", mapTarget.mapLon)
            putBusinessInfo("POI_name", mapTarget.shortAddr)
            putBusinessInfo("POI_id", mapTarget.poiId)
        })
    }

    /**
     * Tracks a map operation for the given target and ignores null targets. Unlike
     * recommendMoveAway, it sends two coordinate pairs: mapLat/mapLon as lat/lon, and the target's
     * own lat/lon as POI_lat/POI_lon.
     */
    fun mapOperate(mapTarget: VehiclePoi?, mapBusiness: Int) {
        mapTarget ?: return
        ClickButtonEvent("hitch",
                getPageId(mapBusiness),
                "map_operation").apply {
            putBusinessInfo("lon", mapTarget.mapLon)
            putBusinessInfo("lat", mapTarget.mapLat)
            putBusinessInfo("POI_name", mapTarget.shortAddr)
            putBusinessInfo("POI_id", mapTarget.poiId)
            putBusinessInfo("POI_lon", mapTarget.lon)
            putBusinessInfo("POI_lat", mapTarget.lat)
        }.run {
            HiUBT.getInstance().track(this)
        }
    }

    /**
     * Reports the duration of a hot spot request from two timestamps. rt is their difference
     * divided by 1000 as a double, so start 1000 and end 3500 give 2.5. An end before the start
     * gives a negative rt, which is not clamped here.
     */
    fun recommendResponseTime(
            sceneFrom: Int,
            actionFrom: Int,
            startTimeLength: Long,
            endTimeLength: Long, result: Int
    ) {
        val rt = (endTimeLength - startTimeLength).toDouble() / 1000
        // Writes the computed rt to the debug log under the LYKK tag on every call.
        Log.d("LYKK", "locationsuccess_rt ----->" + rt)
        HiUBT.getInstance().track(BasePointUbtEvent("apm_map_hot_spot", "ecoexpress").apply {
            putParam("sceneFrom", sceneFrom)
            putParam("actionFrom", actionFrom)
            // Timestamps and rt are sent as strings, while sceneFrom, actionFrom and result stay
            // integers.
            putParam("startTimeLength", startTimeLength.toString())
            putParam("endTimeLength", endTimeLength.toString())
            putParam("rt", rt.toString())
            putParam("result", result)

            // region 兼容新老指标，orgTime 取这个
            putParam("startOrgTime", startTimeLength.toString())
            putParam("endOrgTimeLength", endTimeLength.toString())
            // endregion
        })

    }

    /**
     * Reports recommendation load and location rt values together with three timestamps. An input
     * of -5 is sent as "0", and 120 is sent as "120".
     */
    fun recommendNewRt(
            pageType: Int,
            locationOrgTime: Long,
            resultOrgTime: Long,
            startOrgTime: Long,
            recommendLoadRt: Int,
            recommendLocationRt: Int,
            result: Int
    ) {
        //指标最小为0
        val fixRecommendLoadRt = if (recommendLoadRt < 0) 0 else recommendLoadRt
        val fixRecommendLocationRt = if (recommendLocationRt < 0) 0 else recommendLocationRt
        HiUBT.getInstance().track(BasePointUbtEvent("apm_map_recommend", "ecoexpress").apply {
            putParam("recommendLoadRt", fixRecommendLoadRt.toString())
            putParam("recommendLocationRt", fixRecommendLocationRt.toString())
            // pagetype stays an integer, while every other value, including result, is converted
            // to a string.
            putParam("pagetype", pageType)
            putParam("result", result.toString())
            //兼容老指标
            putParam("locationTime", locationOrgTime.toString())
            putParam("resultTime", resultOrgTime.toString())
            putParam("startTime", startOrgTime.toString())
            //以下3个给新指标
            putParam("locationOrgTime", locationOrgTime.toString())
            putParam("resultOrgTime", resultOrgTime.toString())
            putParam("startOrgTime", startOrgTime.toString())
        })
    }

    /**
     * Shorter overload for callers without rt values. It forwards every argument and passes 0 for
     * recommendLoadRt and recommendLocationRt.
     */
    fun recommendTime(
            recommendTime: Int,
            pageType: Int,
            locationTime: Int,
            maplocationSuccessTime: Long,
            resultTime: Long, startTime: Long) {
        recommendTime(recommendTime,
                pageType,
                locationTime,
                maplocationSuccessTime,
                resultTime,
                startTime,
                0,
                0)
    }

    /**
     * Reports recommendation timing as an expose event on component_default_page. Both Int inputs
     * are divided by 1000.0, so recommendTime 1500 is sent as 1.5. A negative value such as -200
     * gives -0.2, which is sent as 0.0.
     */
    fun recommendTime(
            recommendTime: Int,
            pageType: Int,
            locationTime: Int,
            maplocationSuccessTime: Long,
            resultTime: Long, startTime: Long,
            recommendLoadRt: Int,
            recommendLocationRt: Int
    ) {
        val recommendSecondsTime = recommendTime / 1000.0
        val locationTimeSeconds = locationTime / 1000.0
        HiUBT.getInstance().track(ExposeEvent("ecoexpress",
                "component_default_page",
                "ecoexpress_recommendpoint_timelenth",
                "ecoexpress_recommendpoint_timelenth",
                1).apply {
            // Note the key pairing: recommendTime feeds locationsuccess_timelength, and
            // locationTime feeds maplocationsuccess_timelength.
            putBusinessInfo("locationsuccess_timelength",
                    if (recommendSecondsTime < 0) 0.0 else recommendSecondsTime)
            putBusinessInfo("pagetype", pageType)
            putBusinessInfo("maplocationsuccess_timelength",
                    if (locationTimeSeconds < 0) 0.0 else locationTimeSeconds)
            //兼容老指标
            putBusinessInfo("locationTime", maplocationSuccessTime.toString())
            putBusinessInfo("resultTime", resultTime.toString())
            putBusinessInfo("startTime", startTime.toString())
            //以下3个给新指标
            putBusinessInfo("locationOrgTime", maplocationSuccessTime.toString())
            putBusinessInfo("resultOrgTime", resultTime.toString())
            putBusinessInfo("startOrgTime", startTime.toString())
        })
    }

    /**
     * Reports the outcome of a recommendation request together with the current position.
     * errorCode defaults to null, and when it is null the errorcode key is left out entirely. The
     * exception value and both coordinates are always sent.
     */
    fun recommendCallback(
            errorCode: Int? = null,
            exception: Int,
            currPos: HLLatLonPoint
    ) {
        HiUBT.getInstance().track(ExposeEvent("ecoexpress", "component_default_page",
                "ecoexpress_recommendpoint_feedback",
                "ecoexpress_recommendpoint_feedback",
                1).apply {
            errorCode?.let {
                putBusinessInfo("errorcode", it)
            }
            putBusinessInfo(
                    "exception",
                    exception)
            putBusinessInfo("current_lon", currPos.lng)
            putBusinessInfo("current_lat", currPos.lat)
        })
    }

    /**
     * Records a location permission request with the business and permission type codes. Any
     * exception from building or tracking the event is printed and swallowed, so callers never see
     * it.
     */
    fun locatePermissionUbt(mapBusiness: Int, locPermissionType: Int) {
        try {
            HiUBT.getInstance().track(BasePointUbtEvent("locate_permission_request", "hitch").apply {
                putParam("mapBusiness", mapBusiness)
                putParam("locPermissionType", locPermissionType)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records one trigger-expose map request for the given scene type, with no exception handling
     * around the call.
     */
    fun triggerExposeMapUbt(sceneType: String) {
        HiUBT.getInstance().track(BasePointUbtEvent("triggerExpose_map_request_apm", "ecoexpress").apply {
            putParam("sceneType", sceneType)
        })
    }

    /**
     * Records the address type of a start point. start_ad_type is always the constant "3", and lat
     * and lng are passed through unchanged as strings.
     */
    fun mapAddressType(lat: String, lng: String) {
        HiUBT.getInstance().track(ClickButtonEvent("ecoexpress",
                "component_default_page",
                "ecoexpress_addressType").apply {
            putBusinessInfo("start_ad_type", "3")
            putBusinessInfo("start_lat", lat)
            putBusinessInfo("start_lon", lng)
        })
    }

    /**
     * Records a drive-route-by-id failure, sending the errorCode argument under the
     * driveroutebyid_source key.
     */
    fun driveRouteByIdError(errorCode: Int) {
        HiUBT.getInstance().track(BasePointUbtEvent("apmError_driveroutebyid", "ecoexpress").apply {
            putParam("driveroutebyid_source", errorCode)
        })
    }

    /**
     * Records a map operation with a caller-supplied type and business name. The page is the fixed
     * app_home_new and does not come from getPageId.
     */
    fun mapOperateNew(type: String, businessName: String) {
        HiUBT.getInstance().track(ClickButtonEvent("hitch", "app_home_new", "map_operation")
            .apply {
                putBusinessInfo("type", type)
                putBusinessInfo("business_name", businessName)
            })
    }

    /**
     * Page view for the navigation choice page, with package details supplied by the caller. The
     * nested try lets the event be tracked even when the user id lookup throws; in that case
     * driver_user_new_id is simply missing. The outer try catches failures while building or
     * tracking the event.
     */
    fun ubtNaviChoosePageNew(
        pageCharacter: Int = 1,
        pageBusiness: Int = 1,
        pageSource: String? = null,
        driverJourneyGuid: String = "",
        isPackage: Boolean = false,
        packageOrderId: String = "") {
        try {
            HiUBT.getInstance().track(PageViewEvent(
                "hitch",
                "hitch_navi_choose"
            ).apply {
                putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                putBusinessInfo("package_id", packageOrderId)
                // is_package is sent as 1 for true and 0 for false.
                putBusinessInfo("is_package", if (isPackage) 1 else 0)
                putBusinessInfo("page_character", pageCharacter)
                putBusinessInfo("page_business", pageBusiness)
                putBusinessInfo("page_source", pageSource ?: "")
                //userNewId统计
                try {
                    putBusinessInfo("driver_user_new_id", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page-leave counterpart of ubtNaviChoosePage. It sends the same keys, with package_id fixed
     * to an empty value and is_package fixed to 0, and uses the same two-level exception handling.
     */
    fun ubtNaviChoosePageOut(
        pageCharacter: Int = 1,
        pageBusiness: Int = 1,
        pageSource: String? = null,
        driverJourneyGuid: String = ""
    ){
        try {
            HiUBT.getInstance().track(
                PageViewOutEvent(
                    "hitch",
                    "hitch_navi_choose"
                ).apply {
                    putBusinessInfo("page_character", pageCharacter)
                    putBusinessInfo("page_business", pageBusiness)
                    putBusinessInfo("page_source", pageSource ?:"")
                    putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                    putBusinessInfo("package_id", "")
                    putBusinessInfo("is_package", 0)
                    // userNewId统计
                    try {
                        putBusinessInfo("driver_user_new_id", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page-leave counterpart of ubtNaviChoosePageNew, taking the package id and flag from the
     * caller. ubtNaviChoosePageOut is the variant without package data.
     */
    fun ubtNaviChoosePageOutNew(
        pageCharacter: Int = 1,
        pageBusiness: Int = 1,
        pageSource: String? = null,
        driverJourneyGuid: String = "",
        isPackage: Boolean = false,
        packageOrderId: String = ""
    ){
        try {
            HiUBT.getInstance().track(
                PageViewOutEvent(
                    "hitch",
                    "hitch_navi_choose"
                ).apply {
                    putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                    putBusinessInfo("package_id", packageOrderId)
                    putBusinessInfo("is_package", if (isPackage) 1 else 0)
                    putBusinessInfo("page_character", pageCharacter)
                    putBusinessInfo("page_business", pageBusiness)
                    putBusinessInfo("page_source", pageSource ?:"")
                    // userNewId统计
                    try {
                        putBusinessInfo("driver_user_new_id", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 导航弹窗曝光
     */
    fun ubtHitchNaviSuccessExpose(driverJourneyGuid: String = "",isPackage: Boolean = false, packageOrderId: String = "") {
        // This exposure carries the package id, the journey guid and the package flag. Unlike the
        // choose-page events, it sends the user id under userNewId rather than driver_user_new_id.
        try {
            HiUBT.getInstance().track(
                ExposeEvent(
                    "hitch",
                    "hitch_map_i_got_it",
                    "hitch_navi_success",
                    "hitch_navi_success",
                    1
                ).apply {
                    putBusinessInfo("package_id", packageOrderId)
                    //订单的行程id
                    putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                    putBusinessInfo("is_package", if(isPackage) 1 else 0)
                    //userNewId统计
                    try {
                        putBusinessInfo("userNewId", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 点击知道了
     */
    fun ubtHitchNaviSuccess(driverJourneyGuid: String = "",isPackage: Boolean = false, packageOrderId: String = "") {
        // Click counterpart of ubtHitchNaviSuccessExpose on the same page. It uses the same keys
        // and the same nested handling of the user id lookup.
        try {
            HiUBT.getInstance().track(
                ClickButtonEvent(
                    "hitch",
                    "hitch_map_i_got_it",
                    "hitch_hitch_navi_success_new"
                ).apply {
                    putBusinessInfo("package_id", packageOrderId)
                    //订单的行程id
                    putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                    putBusinessInfo("is_package", if(isPackage) 1 else 0)
                    //userNewId统计
                    try {
                        putBusinessInfo("userNewId", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page view without package data, with package_id and is_package fixed as in
     * ubtNaviChoosePageOut. Callers that have package details use ubtNaviChoosePageNew instead.
     */
    fun ubtNaviChoosePage(
        pageCharacter: Int = 1,
        pageBusiness: Int = 1,
        pageSource: String? = null,
        driverJourneyGuid: String = "") {
        try {
            HiUBT.getInstance().track(PageViewEvent(
                "hitch",
                "hitch_navi_choose"
            ).apply {
                putBusinessInfo("page_character", pageCharacter)
                putBusinessInfo("page_business", pageBusiness)
                putBusinessInfo("page_source", pageSource ?: "")
                putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                putBusinessInfo("package_id", "")
                putBusinessInfo("is_package", 0)
                try {
                    // Like the other navi_choose page views, page_source is sent as an empty
                    // string when it is null.
                    putBusinessInfo("driver_user_new_id", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Confirms the navigation choice with package details. remember and is_package are each sent
     * as 1 or 0, so isRemember true and isPackage false give remember 1 and is_package 0.
     */
    fun ubtHitchNaviChoose(
        isRemember: Boolean = false,
        naviType: Int = 1,
        driverJourneyGuid: String = "",isPackage: Boolean = false, packageOrderId: String = "") {
        try {
            HiUBT.getInstance().track(ClickButtonEvent(
                "hitch",
                "hitch_navi_choose",
                "hitch_navi_choose_confir"
            ).apply {
                putBusinessInfo("remember", if (isRemember) 1 else 0)
                putBusinessInfo("navi_type", naviType)
                putBusinessInfo("package_id", packageOrderId)
                putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                putBusinessInfo("is_package", if(isPackage) 1 else 0)
                //userNewId统计
                try {
                    putBusinessInfo("userNewId", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 路线规划缓存
     */

    fun ubtHitRoutePlanningCache() {
        // Catches Throwable rather than only Exception, so even an Error raised while tracking is
        // printed and not rethrown.
        try {

            HiUBT.getInstance().track(ClickButtonEvent(
                "hitch",
                "driv_pax_journey_detail",
                "hitch_driveroute_cache"))

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 城市编码为空
     */
    fun ubtHitCityCodeEmpty() {
        // Uses the same Throwable handling as the route cache event. This expose event carries no
        // business info.
        try {
            HiUBT.getInstance().track(ExposeEvent(
                "hitch",
                "component_default_page",
                "hitch_poisearch_nullcheck",
                "hitch_poisearch_nullcheck",
                1))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    /**
     * Confirms the navigation choice without package data. The user id is added before package_id,
     * driv_journey_guid and is_package, so a failed lookup skips only userNewId and the later keys
     * are still set.
     */
    fun ubtNaviChoose(
        isRemember: Boolean = false,
        naviType: Int = 1,
        driverJourneyGuid: String = "") {
        try {
            HiUBT.getInstance().track(ClickButtonEvent(
                "hitch",
                "hitch_navi_choose",
                "hitch_navi_choose_confirm"
            ).apply {
                putBusinessInfo("remember", if (isRemember) 1 else 0)
                putBusinessInfo("navi_type", naviType)
                //userNewId统计
                try {
                    putBusinessInfo("userNewId", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                putBusinessInfo("package_id", "")
                putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                putBusinessInfo("is_package", 0)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sends the same keys and fixed package values as ubtNaviChoose, but reports the button id
     * used by ubtHitchNaviChoose.
     */
    fun ubtNaviChoose2(
            isRemember: Boolean = false,
            naviType: Int = 1,
        driverJourneyGuid: String = "") {
        try {
            HiUBT.getInstance().track(ClickButtonEvent(
                "hitch",
                "hitch_navi_choose",
                "hitch_navi_choose_confir"
            ).apply {
                putBusinessInfo("remember", if (isRemember) 1 else 0)
                putBusinessInfo("navi_type", naviType)
                //userNewId统计
                try {
                    putBusinessInfo("userNewId", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                putBusinessInfo("package_id", "")
                putBusinessInfo("driv_journey_guid", driverJourneyGuid)
                putBusinessInfo("is_package", 0)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records whether the passenger location is visible for an order. isvisible is sent as 1 or 0,
     * and the order status goes through convertOrderStatus, so a status of 40 is sent as "3".
     */
    fun ubtPaxLocationState(paxOrderId: String, paxOrderStatus: Int, isvisible : Boolean) {
        HiUBT.getInstance().track(BasePointUbtEvent("triggerExpose_pax_location_state", "ecoexpress").apply {
            putParam("pax_order_id", paxOrderId)
            putParam("location_state", if (isvisible) 1 else 0)
            putParam("pax_order_status", convertOrderStatus(paxOrderStatus).toString())
        })
        // Writes a debug log under its own tag after the event has been tracked.
        Log.d("SCTX_PAX_LOC_TEST", " ubtPaxLocationState  isvisible " +  isvisible )
    }

    /**
     * Records the navigation settings for an order. A value of 99 in strategy, head, dayNight or
     * broadcast leaves that key out, so only the settings with other values are sent.
     */
    fun ubtNaviSettings(settings: ubtNaviModel) {
        try {
            HiUBT.getInstance().track(ClickButtonEvent(
                "hitch",
                "component_default_page",
                "hitch_navi_setting"
            ).apply {
                putBusinessInfo("orderguid", settings.orderId)
                putBusinessInfo("source", settings.source)
                putBusinessInfo("driverguid", settings.driverId)
                //策略
                if (settings.strategy != 99)
                putBusinessInfo("strategy", settings.strategy)
                //路口放大图
                if (settings.head != 99)
                putBusinessInfo("head", settings.head)

                // Without braces, this if guards only the next statement, the day_nignt call
                // below, even though a comment sits between them. A line inserted directly after
                // the if would take that call's place under the guard.
                if (settings.dayNight != 99)
                //昼夜模式
                putBusinessInfo("day_nignt", settings.dayNight)

                //导航语音播报
                if (settings.broadcast != 99)
                putBusinessInfo("broadcast", settings.broadcast)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

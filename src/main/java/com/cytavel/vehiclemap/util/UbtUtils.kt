/*
 * Sends analytics events through HiUBT: a page view when the navigation page opens, and a point
 * event that describes navigation settings. Each method builds an event, fills in business fields
 * inside apply, and then tracks it.
 */
package com.cytavel.vehiclemap.util

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.vehiclemap.business.setting.model.NaviSetting

object UbtUtils {
    fun trackNavigationPageIn(pageSource: Int, businessLine: Int, orderId: String?) {
        val event = PageViewEvent("platform", "navigationPageIn").apply {
            putBusinessInfo("page_source", pageSource.toString())
            // Unlike page_source, the business line is passed as an Int, and the order id may be
            // null.
            putBusinessInfo("business_line", businessLine)
            putBusinessInfo("order_id", orderId)
        }
        HiUBT.getInstance().track(event)
    }

    fun trackNaviSettings(
        naviType: Int?,
        settings: NaviSetting,
        businessType: Int,
        businessSce: Int?,
        driverOrderId: String?,
        orderId: String?
    ) {
        val event = BasePointUbtEvent("Naviset", "hitch").apply {
            // A null naviType is sent as the string "null".
            putBusinessInfo("naviType", naviType.toString())
            putBusinessInfo("Business_type", businessType)
            // Settings and order fields are attached only when naviType is 1; other types send
            // just naviType and Business_type.
            if (naviType == 1) {
                putBusinessInfo("trackingMode", settings.trackingMode)
                putBusinessInfo("mapViewModeType", settings.mapViewModeType)
                putBusinessInfo("broadcastMode", settings.broadcastMode)
                putBusinessInfo("showTraffic", settings.showTraffic.toString())
                putBusinessInfo("autoZoomMap", settings.autoZoomMap.toString())
                putBusinessInfo("showVectorline", settings.showVectorline.toString())
                putBusinessInfo("turnOnNavi", settings.turnOnNavi.toString())

                // A null businessSce becomes "null" through toString, while the two ids are passed
                // as they are.
                putBusinessInfo("business_sce", businessSce.toString())
                putBusinessInfo("driverOrderId", driverOrderId)
                putBusinessInfo("order_id", orderId)
            }
        }
        HiUBT.getInstance().track(event)
    }
}

/*
 * Sends click events for the hitch journey bubbles through HiUBT. Each public method builds a
 * ClickButtonEvent for one page and button, optionally fills the POI fields through fillPoiParams,
 * and then tracks it.
 */
package com.cytavel.maphitch

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * @desc    : 埋点工具类。
 */
object HitchMapUbt {

    /**
     * With isAt true, every POI field is sent as "" and content_status is "1". Otherwise
     * content_status is "3" when shortAddr is non-empty and "2" when it is empty or poi is null.
     * In that null case every field is sent as "".
     */
    private fun fillPoiParams(event: ClickButtonEvent, poi: VehiclePoi?, isAt: Boolean = false) {
        event.putBusinessInfo("POI_name", (if (isAt) null else poi?.shortAddr) ?: "")
        event.putBusinessInfo("POI_id", (if (isAt) null else poi?.poiId) ?: "")
        event.putBusinessInfo("POI_lon", (if (isAt) null else poi?.lon)?.toString() ?: "")
        event.putBusinessInfo("POI_lat", (if (isAt) null else poi?.lat)?.toString() ?: "")

        val bubbleStatus = when {
            isAt -> "1"
            !poi?.shortAddr.isNullOrEmpty() -> "3"
            else -> "2"
        }
        event.putBusinessInfo("content_status", bubbleStatus)
        event.putBusinessInfo("formatted_address", (if (isAt) null else poi?.longAddr) ?: "")
    }

    /**
     * 目的地输入泡
     */
    fun trackDestinationBubble() {
        // The destination bubble event carries no POI fields.
        val event = ClickButtonEvent("hitch", "pax_create_journey", "destination_bubble")
        HiUBT.getInstance().track(event)
    }

    /**
     * 出发地输入泡
     */
    fun trackDepartureBubble(poi: VehiclePoi?) {
        val event = ClickButtonEvent("hitch", "pax_create_journey", "departure_bubble")
        fillPoiParams(event, poi)
        HiUBT.getInstance().track(event)
    }

    /**
     * 出发地输入泡(乘客首页)
     */
    fun trackHomepageBubble(poi: VehiclePoi?, isAt: Boolean = false) {
        // Unlike the departure bubble, this event can be sent with isAt, which blanks the POI
        // fields.
        val event = ClickButtonEvent("hitch", "pax_homepage_new", "departure_bubble")
        fillPoiParams(event, poi, isAt)
        HiUBT.getInstance().track(event)
    }
}

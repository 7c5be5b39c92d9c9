/*
 * Sends click-tracking events for the departure and destination bubbles through the HiUBT
 * singleton. Each function returns without tracking when the POI is null, and only the departure
 * event carries POI details.
 */
package com.cytavel.mapeco.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.vehiclemap.component.poi.VehiclePoi

object EcoMapUbt {

    fun startBubbleClick(poi: VehiclePoi?, page: Int, contentStatus: Int, longAddr: String = "") {
        poi ?: return

        // Page 1 and page 2 each pick an element id; any other page leaves it empty.
        var eleInfo = ""
        if (page == 1)
            eleInfo = "ecoexpress_ck_homepage"
        else if (page == 2)
            eleInfo = "ecoexpress_ck_order_confirm"

        val event = ClickButtonEvent("hitch", eleInfo, "departure_bubble")
        // Only status 3 sends the POI's real fields. Every other status sends the same four keys
        // as empty strings, so the key set stays fixed.
        if (contentStatus == 3) {
            event.putBusinessInfo("POI_name", poi.shortAddr)
            event.putBusinessInfo("POI_id", poi.poiId)
            event.putBusinessInfo("POI_lon", poi.lon)
            event.putBusinessInfo("POI_lat", poi.lat)
        } else {
            event.putBusinessInfo("POI_name", "")
            event.putBusinessInfo("POI_id", "")
            event.putBusinessInfo("POI_lon", "")
            event.putBusinessInfo("POI_lat", "")
        }
        event.putBusinessInfo("content_status", contentStatus)
        // With the empty default, the formatted_address key is left out entirely.
        if (longAddr.isNotEmpty()) {
            event.putBusinessInfo("formatted_address", longAddr)
        }
        HiUBT.getInstance().track(event)
    }

    fun endBubbleClick(poi: VehiclePoi?) {
        poi ?: return
        // The POI is only null-checked here; none of its fields go into the event.
        val event = ClickButtonEvent("hitch", "ecoexpress_ck_order_confirm", "destination_bubble")
        HiUBT.getInstance().track(event)
    }
}

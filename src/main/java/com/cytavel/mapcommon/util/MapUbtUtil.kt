/*
 * Reports that a passenger was shown a missing driver location, as a single HiUBT event carrying
 * order ids, order status, a timestamp and a service code.
 */
package com.cytavel.mapcommon.util

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

public class MapUbtUtil {

    /**
     * All ids default to empty strings. The timestamp defaults to the time of the call, while
     * serviceCode must always be given.
     */
    fun reportLostDriverLocation(dOrderId: String = "", originDriverOrderId: String = "", pOrderId: String = "", originOrderId: String = "", orderStatus: String = "", timestamp: Long? = System.currentTimeMillis(), serviceCode: Int) {
        val ubtEvent = BasePointUbtEvent("sctx.pax.showLostDriverLocation", "ecoexpress")
        ubtEvent.putBusinessInfo("dOrderId", dOrderId)
        ubtEvent.putBusinessInfo("originDriverOrderId", originDriverOrderId)
        ubtEvent.putBusinessInfo("pOrderId", pOrderId)
        ubtEvent.putBusinessInfo("originOrderId", originOrderId)
        ubtEvent.putBusinessInfo("orderStatus", orderStatus)
        // A caller passing null for timestamp records the literal text "null".
        ubtEvent.putBusinessInfo("timestamp", timestamp.toString())
        ubtEvent.putBusinessInfo("serviceCode", serviceCode.toString())

        HiUBT.getInstance().track(ubtEvent)
    }


}

package com.cytavel.devicefingerprint

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/** Reports the device checks' outcomes as risk events of the app. */
object GetAppInfoU {

    /**
     * Tracks [eventId] in the "risk" category with [params] as its fields. [source] tells the caller
     * apart (0 = the hitch mock-location check) and goes along as the "source" field.
     */
    @JvmStatic
    fun trackAppEvents(params: Map<String, String>, source: Int, eventId: String) {
        val event = BasePointUbtEvent(eventId, "risk")
        event.addParams(params)
        event.putParam("source", source)
        HiUBT.getInstance().track(event)
    }
}

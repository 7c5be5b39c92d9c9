/*
 * Sends analytics events through HiUBT's shared instance. The two track methods build a click
 * event or a page-view event tagged with the fixed platformName, and can also copy in an optional
 * string map as business info.
 */
package com.cytavel.unpaid.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent

import java.util.HashMap

object WaitPayUbtUtils {
    private const val platformName = "平台"
    @JvmStatic
    fun sendEvent(ubtEvent: BaseUbtEvent) {
        HiUBT.getInstance().track(ubtEvent)
    }
    @JvmStatic
    fun trackButtonClick(
        pageID: String,
        buttonName: String,
        map: HashMap<String, String>? = null
    ) {
        val ev = ClickButtonEvent(platformName, pageID, buttonName)
        // A null map adds no business info, but the event is still tracked.
        if (map != null) {
            ev.putAllBusinessInfo(map)
        }
        HiUBT.getInstance().track(ev)
    }
    @JvmStatic
    fun trackPageView(
        pageID: String,
        map: HashMap<String, String>? = null
    ) {
        val ev = PageViewEvent(platformName, pageID)
        if (map != null) {
            ev.putAllBusinessInfo(map)
        }
        HiUBT.getInstance().track(ev)
    }
}

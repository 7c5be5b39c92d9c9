/*
 * Top-level helpers that send a click or an exposure under the fixed category "platform" through
 * HiUBT, copying any given business fields onto the event before tracking it.
 */
package com.cytavel.userbundle.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

import java.util.HashMap

fun trackPlatformClick(pageID: String, buttonName: String, businessInfo: HashMap<String, String>? = null) {
    val event = ClickButtonEvent("platform", pageID, buttonName)
    if (businessInfo != null) {
        event.putAllBusinessInfo(businessInfo)
    }
    HiUBT.getInstance().track(event)
}

/**
 * A null map sends the event with no business fields.
 */
fun trackPlatformExposeEvent(pageId: String, moduleId: String, contentId: String, businessInfo: HashMap<String, String>? = null) {
    val event = ExposeEvent("platform", pageId, moduleId, contentId, 1)
    if (businessInfo != null) {
        event.putAllBusinessInfo(businessInfo)
    }
    HiUBT.getInstance().track(event)
}

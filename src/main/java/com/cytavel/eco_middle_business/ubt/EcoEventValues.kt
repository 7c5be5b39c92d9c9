package com.cytavel.eco_middle_business.ubt

import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent

/*
 * The eco security center's tracking events. Each getter returns a new event, so a caller can fill
 * its businessInfo without changing the event other callers get.
 */

private const val CATEGORY = "ecoexpress_security_center"
private const val PAGE_SECURITY_MAIN = "ecoexpress_security_center_main"

object EcoPageEventValues {
    val ECO_PAGE_SECURITY_MAIN: EcoPageEvent
        get() = EcoPageEvent(PAGE_SECURITY_MAIN, CATEGORY)
}

object EcoPageOutEventValues {
    val ECO_PAGE_OUT_SECURITY_MAIN: EcoPageOutEvent
        get() = EcoPageOutEvent(PAGE_SECURITY_MAIN, CATEGORY)
}

object EcoClickEventValues {
    val ECO_CLICK_CALL_110: EcoClickEvent
        get() = EcoClickEvent("call_110", PAGE_SECURITY_MAIN, CATEGORY)

    val ECO_CLICK_SECURITY_COLUMN: EcoClickEvent
        get() = EcoClickEvent("security_column", PAGE_SECURITY_MAIN, CATEGORY)

    val ECO_CLICK_SECURITY_SETTING: EcoClickEvent
        get() = EcoClickEvent("security_setting", PAGE_SECURITY_MAIN, CATEGORY)

    val ECO_CLICK_SHARE_JOURNEY: EcoClickEvent
        get() = EcoClickEvent("share_journey", PAGE_SECURITY_MAIN, CATEGORY)
}

package com.cytavel.routerprotocol.service.ebike.ubt

import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/** The moped (助力车) events: the hiubt event of each type, in the moped category. */
private const val EBIKE_CATEGORY = "助力车"

class EBikeCustomButtonClickEvent(pageId: String?, buttonName: String?) :
    ClickButtonEvent(EBIKE_CATEGORY, pageId, buttonName)

class EBikeExposeEvent(pageId: String?, moduleId: String?, contentId: String?, exposureTimes: Int) :
    ExposeEvent(EBIKE_CATEGORY, pageId, moduleId, contentId, exposureTimes)

class EBikePageViewEvent(pageId: String?) : PageViewEvent(EBIKE_CATEGORY, pageId)

class EBikePageViewOutEvent(pageId: String?) : PageViewOutEvent(EBIKE_CATEGORY, pageId)

/** The moped base values, under the keys MopedUbtManager reads them by. */
fun BaseUbtEvent.putSubBizType(subBusinessType: String?) = putBusinessInfo(SUB_BUSINESS_TYPE, subBusinessType)

fun BaseUbtEvent.putZoneId(zoneId: String?) = putBusinessInfo(ZONE_ID, zoneId)

fun BaseUbtEvent.putPageEntry(pageEntry: String?) = putBusinessInfo(PAGE_ENTRY, pageEntry)

/*
 * Turns the driver-auth event descriptors into HiUBT click, exposure, page-view and page-exit
 * events and hands each one to the HiUBT singleton's track method. Every public method copies
 * identifiers from the descriptor into the matching HiUBT event type, attaches business
 * parameters, and passes the result through trackEvent. Parameters arrive either as a ready
 * HashMap, which is passed through unchanged, or as string pairs, which toHashMap converts first.
 */
package com.alnovel.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.alnovel.business.ubt.event.DriverAuthClickEvent
import com.alnovel.business.ubt.event.DriverAuthExposeEvent
import com.alnovel.business.ubt.event.DriverAuthPageOutEvent
import com.alnovel.business.ubt.event.DriverDriverAuthPageEvent

object DriverAuthUbt {
    const val HITCH_NEW_UBT_CATEGORY = "hitch"

    /**
     * Builds a fresh map, drops any pair whose value is null and stores the rest via toString. A
     * repeated key keeps its last value, so ("a" to 1, "b" to null, "a" to 2) yields {a=2}.
     */
    private fun toHashMap(params: Array<out Pair<String, Any?>>): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        params.forEach { pair ->
            pair.second?.let {
                map[pair.first] = it.toString()
            }
        }
        return map
    }

    /**
     * Single point through which every public method reaches HiUBT.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    /**
     * The map goes in as given, with no null filtering. The tracked object is whatever
     * putAllBusinessInfo returns, whereas the pair-based methods track the event itself via apply.
     */
    fun trackClickHash(event: DriverAuthClickEvent, params: HashMap<String, String>) {
        trackEvent(
            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)
                .putAllBusinessInfo(params))
    }

    fun trackClick(event: DriverAuthClickEvent, vararg params: Pair<String, String>) {
        trackEvent(
            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).apply {
                putAllBusinessInfo(toHashMap(params))
            })
    }

    fun trackExpose(event: DriverAuthExposeEvent, vararg params: Pair<String, String>) {
        trackEvent(
            ExposeEvent(
                event.categoryId,
                event.pageId,
                event.moduleId,
                event.contentId,
                event.exposureTimes
            ).apply {
                putAllBusinessInfo(toHashMap(params))
            })
    }

    fun trackPageHash(event: DriverDriverAuthPageEvent, params: HashMap<String, String>) {
        trackEvent(PageViewEvent(event.categoryId, event.pageId).putAllBusinessInfo(params))
    }

    fun trackPageOutHash(event: DriverAuthPageOutEvent, params: HashMap<String, String>) {
        trackEvent(PageViewOutEvent(event.categoryId, event.pageId).putAllBusinessInfo(params))
    }

    fun trackPage(event: DriverDriverAuthPageEvent, vararg params: Pair<String, String>) {
        trackEvent(
            PageViewEvent(event.categoryId, event.pageId).apply {
                putAllBusinessInfo(toHashMap(params))
            })
    }
}

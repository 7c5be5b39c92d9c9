/*
 * Builds analytics events of three kinds (clicks, exposures and page views), fills each with
 * business parameters and hands it to the HiUBT singleton for tracking. Each public track method
 * creates one event, attaches its parameters and passes the event through trackEvent, while
 * trackBasePoint takes an event the caller already built. The vararg variants first turn their
 * pairs into a string map with toHashMap, and the Hash variants use the map they are given. Apart
 * from the constant default category, the object holds no state.
 */
package com.cytavel.vehicle.event

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

/**
 * @Description ubt工具类
 */
object UBTUtils {

    /**
     * Default category for every track method; since categoryId comes first and pageId has no
     * default, callers must use named arguments to rely on it.
     */
    const val CATEGORY_ID = "hitch"

    /**
     * Copies the pairs into a new map, skips null values and stores the others via toString(); a
     * repeated key keeps its last value, so ("a", 1), ("a", 2) yields a=2.
     */
    private fun toHashMap(params: Array<out Pair<String, Any?>>) =
        HashMap<String, String>().also {
            params.forEach { (key, value) ->
                if (value != null) {
                    it[key] = value.toString()
                }
            }
        }

    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    /**
     * Sends an event the caller built, the same way trackEvent sends the ones built here.
     */
    fun trackBasePoint(event: BasePointUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    //点击
    fun trackClick(
        categoryId: String = CATEGORY_ID,
        pageId: String,
        buttonName: String,
        vararg params: Pair<String, String>
    ) {
        // also keeps the event itself as the tracked value, whatever putAllBusinessInfo returns.
        trackEvent(
            ClickButtonEvent(
                categoryId,
                pageId,
                buttonName
            ).also { it.putAllBusinessInfo(toHashMap(params)) }
        )
    }

    fun trackClickHash(
        categoryId: String = CATEGORY_ID,
        pageId: String,
        buttonName: String,
        params: HashMap<String, String>
    ) {
        // Here the value returned by putAllBusinessInfo is what gets tracked, and the map is
        // passed as given rather than filtered through toHashMap.
        trackEvent(
            ClickButtonEvent(
                categoryId,
                pageId,
                buttonName
            )
                .putAllBusinessInfo(params)
        )
    }

    //曝光
    fun trackExpose(
        categoryId: String = CATEGORY_ID,
        pageId: String,
        moduleId: String,
        contentId: String = moduleId,
        exposureTimes: Int = 1,
        vararg params: Pair<String, String>
    ) {
        // contentId falls back to moduleId and exposureTimes to 1; params comes after these
        // defaulted arguments, so callers must supply every earlier value before it positionally.
        trackEvent(
            ExposeEvent(
                categoryId,
                pageId,
                moduleId,
                contentId,
                exposureTimes
            ).also { it.putAllBusinessInfo(toHashMap(params)) }
        )
    }

    fun trackExposeHash(
        categoryId: String = CATEGORY_ID,
        pageId: String,
        moduleId: String,
        contentId: String = moduleId,
        exposureTimes: Int = 1,
        params: HashMap<String, String>
    ) {
        trackEvent(
            ExposeEvent(
                categoryId,
                pageId,
                moduleId,
                contentId,
                exposureTimes
            ).putAllBusinessInfo(params)
        )
    }

    //页面
    fun trackPage(
        categoryId: String = CATEGORY_ID,
        pageId: String,
        vararg params: Pair<String, String>
    ) {
        // A page view carries only category and page, plus the filtered params.
        trackEvent(
            PageViewEvent(
                categoryId,
                pageId
            ).also {
                it.putAllBusinessInfo(toHashMap(params))
            }
        )
    }

}

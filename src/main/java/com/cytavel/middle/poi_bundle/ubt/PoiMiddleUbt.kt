/*
 * Turns the POI module's event descriptors into HiUBT events and sends them. Each public track
 * method copies the ids from a Poi*Event into the matching HiUBT event, attaches business-info
 * maps in a fixed order (base, then page, then per-call), and passes the result to trackEvent,
 * which logs and tracks it. The vararg methods convert their pairs through toHashMap, while the
 * Hash methods take a ready map. trackBasePoint skips this path entirely.
 */
package com.cytavel.middle.poi_bundle.ubt

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.poi_bundle.ubt.event.PoiClickEvent
import com.cytavel.middle.poi_bundle.ubt.event.PoiExposeEvent
import com.cytavel.middle.poi_bundle.ubt.event.PoiPageEvent
import com.cytavel.middle.poi_bundle.ubt.event.PoiPageOutEvent

object PoiMiddleUbt {

    private const val HITCH_UBT_CATEGORY = "顺风车"
    const val HITCH_NEW_UBT_CATEGORY = "hitch"

    /**
     * Sends an already built point event straight to HiUBT, so unlike the other methods it writes
     * no log line.
     */
    fun trackBasePoint(event: BasePointUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    /**
     * Page views take no page-level map, only the shared base params and the call's own pairs,
     * added in that order.
     */
    fun trackPage(
        event: PoiPageEvent,
        baseUbtParams: HashMap<String, String>,
        vararg params: Pair<String, String>
    ) {
        trackEvent(
            PageViewEvent(
                event.categoryId,
                event.pageId
            ).apply {
                putAllBusinessInfo(baseUbtParams)
                putAllBusinessInfo(params.toHashMap())
            }
        )
    }

    /**
     * Clicks attach three layers of business info, and the button name comes from the descriptor
     * alongside its category and page ids.
     */
    fun trackClick(
        event: PoiClickEvent,
        baseUbtParams: HashMap<String, String>,
        pageUbtParams: HashMap<String, String>,
        vararg params: Pair<String, String>
    ) {
        trackEvent(
            ClickButtonEvent(
                event.categoryId,
                event.pageId,
                event.buttonName
            ).apply {
                putAllBusinessInfo(baseUbtParams)
                putAllBusinessInfo(pageUbtParams)
                putAllBusinessInfo(params.toHashMap())
            }
        )
    }

    /**
     * The five descriptor fields go to ExposeEvent positionally: categoryId, pageId, moduleId,
     * contentId, exposureTimes.
     */
    fun trackExpose(
        event: PoiExposeEvent,
        baseUbtParams: HashMap<String, String>,
        pageUbtParams: HashMap<String, String>,
        vararg params: Pair<String, String>
    ) {
        trackEvent(
            ExposeEvent(
                event.categoryId,
                event.pageId,
                event.moduleId,
                event.contentId,
                event.exposureTimes
            ).apply {
                putAllBusinessInfo(baseUbtParams)
                putAllBusinessInfo(pageUbtParams)
                putAllBusinessInfo(params.toHashMap())
            }
        )
    }

    /**
     * Mirrors trackPage for leaving a page: same ids, same two layers of params.
     */
    fun trackPageOut(
        event: PoiPageOutEvent,
        baseUbtParams: HashMap<String, String>,
        vararg params: Pair<String, String>
    ) {
        trackEvent(
            PageViewOutEvent(
                event.categoryId,
                event.pageId
            ).apply {
                putAllBusinessInfo(baseUbtParams)
                putAllBusinessInfo(params.toHashMap())
            }
        )
    }


    /**
     * Same as trackPage, but the extra params arrive as a finished map and are attached as given,
     * with none of the null dropping or toString conversion that toHashMap applies.
     */
    fun trackPageHash(
        event: PoiPageEvent,
        baseUbtParams: HashMap<String, String>,
        params: HashMap<String, String>
    ) {
        trackEvent(
            PageViewEvent(
                event.categoryId,
                event.pageId
            ).apply {
                putAllBusinessInfo(baseUbtParams)
                putAllBusinessInfo(params)
            }
        )
    }

    /**
     * Hash form of trackClick: the caller's map is attached last and unchanged.
     */
    fun trackClickHash(
        event: PoiClickEvent,
        baseUbtParams: HashMap<String, String>,
        pageUbtParams: HashMap<String, String>,
        params: HashMap<String, String>
    ) {
        trackEvent(
            ClickButtonEvent(
                event.categoryId,
                event.pageId,
                event.buttonName
            ).apply {
                putAllBusinessInfo(baseUbtParams)
                putAllBusinessInfo(pageUbtParams)
                putAllBusinessInfo(params)
            }
        )
    }

    /**
     * Hash form of trackExpose, building the same ExposeEvent from the descriptor.
     */
    fun trackExposeHash(
        event: PoiExposeEvent,
        baseUbtParams: HashMap<String, String>,
        pageUbtParams: HashMap<String, String>,
        params: HashMap<String, String>
    ) {
        trackEvent(
            ExposeEvent(
                event.categoryId,
                event.pageId,
                event.moduleId,
                event.contentId,
                event.exposureTimes
            ).apply {
                putAllBusinessInfo(baseUbtParams)
                putAllBusinessInfo(pageUbtParams)
                putAllBusinessInfo(params)
            }
        )
    }

    /**
     * Hash form of trackPageOut.
     */
    fun trackPageOutHash(
        event: PoiPageOutEvent,
        baseUbtParams: HashMap<String, String>,
        params: HashMap<String, String>
    ) {
        trackEvent(
            PageViewOutEvent(
                event.categoryId,
                event.pageId
            ).apply {
                putAllBusinessInfo(baseUbtParams)
                putAllBusinessInfo(params)
            }
        )
    }

    /**
     * For example, ("a","1"), ("b",null), ("a","2") gives {a=2}: the null pair is dropped and the
     * later duplicate key replaces the earlier one.
     */
    private fun Array<out Pair<String, Any?>>.toHashMap(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        forEach {
            // Null values are skipped entirely rather than being stored as the text "null".
            if (it.second == null) return@forEach
            map[it.first] = it.second.toString()
        }
        return map
    }

    /**
     * Every track method except trackBasePoint ends here, so each such event is logged with both
     * its property maps just before it is handed to HiUBT.
     */
    private fun trackEvent(baseUbtEvent: BaseUbtEvent) {
        Logger.e("detailProperties --------> ${baseUbtEvent.detailProperties} \t businessInfo --------> ${baseUbtEvent.businessInfo}")
        HiUBT.getInstance().track(baseUbtEvent)
    }
}

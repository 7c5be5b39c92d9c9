/*
 * Turns the app's own event descriptors into the tracking library's event types and sends each one
 * to HiUBT. Each reporter copies the descriptor's category, page and, where present, button or
 * module fields into the library event, adds business parameters and calls trackEvent. Vararg and
 * array forms convert parameters with toHashMap, which stringifies values and drops nulls, while
 * the Hash forms hand their map over as given.
 */
package com.cytavel.hitch.ubt

import android.content.Context
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 顺风车埋点
 */
object HitchUbt {
    /**
     * Category string for hitch events; the same text is passed as a literal by
     * HitchAppActiveUbtManager's base points.
     */
    const val HITCH_NEW_UBT_CATEGORY = "hitch"
    const val EXPRESS_NEW_UBT_CATEGORY = "hbird"
    /**
     * 新版基础点上报，兼有页面、点击事件的功能
     */
    fun onEvent(context: Context, event: HitchEvent, vararg params: Pair<String, String?>) {
        // Only click and page descriptors are sent; any other HitchEvent, such as an expose or
        // page-out, hits else and returns without tracking anything.
        trackEvent(
            when (event) {
                is HitchClickEvent -> {
                    ClickButtonEvent(
                        event.categoryId,
                        event.pageId,
                        event.buttonName
                    ).apply { putAllBusinessInfo(toHashMap(params)) }
                }

                is HitchPageEvent -> {
                    PageViewEvent(
                        event.categoryId,
                        event.pageId
                    ).apply { putAllBusinessInfo(toHashMap(params)) }
                }

                else -> return
            }
        )
    }

    /**
     * 点击事件上报
     */
    fun trackClick(event: HitchClickEvent, vararg params: Pair<String, String?>) {
        // Example: trackClick(e, "orderId" to "7", "from" to null) sends business info
        // {orderId=7}.
        trackEvent(
            ClickButtonEvent(
                event.categoryId,
                event.pageId,
                event.buttonName
            ).apply { putAllBusinessInfo(toHashMap(params)) }
        )
    }
    /**
     * The map bypasses toHashMap, so null and non-string values reach putAllBusinessInfo
     * unchanged, and its return value is what gets tracked.
     */
    fun trackClickHash(event: HitchClickEvent,params: Map<String, Any?>) {
        trackEvent(
            ClickButtonEvent(
                event.categoryId,
                event.pageId,
                event.buttonName
            ).putAllBusinessInfo(params)
        )
    }
    /**
     * Convenience for the common case of a single orderId parameter.
     */
    fun trackClickHashWithOrderId(event: HitchClickEvent, orderId: String) {
        trackClickHash(event, hashMapOf("orderId" to orderId))
    }
    /**
     * 页面浏览埋点上报
     */
    fun trackPage(event: HitchPageEvent, vararg params: Pair<String, String?>) {
        trackEvent(
            PageViewEvent(
                event.categoryId,
                event.pageId
            ).apply { putAllBusinessInfo(toHashMap(params)) }
        )
    }

    /**
     * Map form of trackPage; values are passed on without the null filtering of the vararg form.
     */
    fun  trackPageHash(event: HitchPageEvent,params: Map<String, String?>){
        trackEvent(
            PageViewEvent(
                event.categoryId,
                event.pageId
            ).putAllBusinessInfo(params)
        )

    }
    /**
     * 页面离开埋点上报
     */
    fun trackPageOut(event: HitchPageOutEvent, vararg params: Pair<String, String?>) {
        // Reports leaving a page; built like trackPage but as a PageViewOutEvent.
        trackEvent(
            PageViewOutEvent(
                event.categoryId,
                event.pageId
            ).apply { putAllBusinessInfo(toHashMap(params)) }
        )
    }

    /**
     * Map form of trackPageOut, again without null filtering.
     */
    fun  trackPageOutHash(event: HitchPageOutEvent,params: Map<String, String?>){
        trackEvent(
            PageViewOutEvent(
                event.categoryId,
                event.pageId
            ).putAllBusinessInfo(params)
        )

    }

    /**
     * 页面曝光埋点上报
     */
    fun trackExpose(event: HitchExposeEvent, vararg params: Pair<String, String?>) {
        // The exposure fields come straight from the descriptor, so every call with the same
        // descriptor reports the same exposure count.
        trackEvent(
            ExposeEvent(
                event.categoryId,
                event.pageId,
                event.moduleId,
                event.contentId,
                event.exposureTimes
            ).apply { putAllBusinessInfo(toHashMap(params)) }
        )
    }

    /**
     * Accepts values of any type, passed on as given rather than stringified.
     */
    fun trackExposeHash(event: HitchExposeEvent,params: Map<String, Any?>){
        trackEvent(
            ExposeEvent(
                event.categoryId,
                event.pageId,
                event.moduleId,
                event.contentId,
                event.exposureTimes
            ).putAllBusinessInfo(params)
        )

    }

    /**
     * The same four reports for callers that hand over their parameters as one array; values are
     * stringified and null values dropped as in the vararg forms.
     */
    @JvmName("trackClickArray")
    fun trackClick(event: HitchClickEvent, params: Array<out Pair<String, Any?>>) {
        // The JVM names are required because this parameter and the vararg one both erase to a
        // Pair array, which would otherwise clash.
        trackEvent(
            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).apply { putAllBusinessInfo(toHashMap(params)) }
        )
    }

    /**
     * Kotlin callers passing pairs one by one reach the vararg overload; this one takes a
     * ready-made array.
     */
    @JvmName("trackPageArray")
    fun trackPage(event: HitchPageEvent, params: Array<out Pair<String, Any?>>) {
        trackEvent(PageViewEvent(event.categoryId, event.pageId).apply { putAllBusinessInfo(toHashMap(params)) })
    }

    @JvmName("trackPageOutArray")
    fun trackPageOut(event: HitchPageOutEvent, params: Array<out Pair<String, Any?>>) {
        trackEvent(PageViewOutEvent(event.categoryId, event.pageId).apply { putAllBusinessInfo(toHashMap(params)) })
    }

    @JvmName("trackExposeArray")
    fun trackExpose(event: HitchExposeEvent, params: Array<out Pair<String, Any?>>) {
        trackEvent(
            ExposeEvent(event.categoryId, event.pageId, event.moduleId, event.contentId, event.exposureTimes)
                .apply { putAllBusinessInfo(toHashMap(params)) }
        )
    }

    /**
     * Public so callers with a prebuilt base point, such as the activity manager, can send it
     * without a descriptor.
     */
    fun trackBasePoint(event: BasePointUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    /**
     * Every reporter above ends here, so this is the one place all descriptor-based events reach
     * HiUBT.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    /**
     * 新版埋点数据转换成暂时的Map数据
     */
    private fun toHashMap(params: Array<out Pair<String, Any?>>): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Example: ("a" to "1", "b" to null, "c" to 3) gives {a="1", c="3"}; with a repeated key
        // the later pair wins.
        params.forEach {
            val second = it.second
            if (second != null) map[it.first] = second.toString()
        }
        return map
    }
}

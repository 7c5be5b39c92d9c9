package com.cytavel.vehicle.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

object UBTUtils {

    /**
     * Each value is stored via toString(). A repeated key keeps the last value, and no pairs give
     * an empty map.
     */
    private fun toHashMap(params : Array<out Pair<String, Any>>) = with(HashMap<String,String>()){
        params.forEach {pair->
            pair.second?.let {
                put(pair.first,pair.second.toString())
            }
        }
        this
    }


    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    /**
     * 基础埋点
     * @param event BasePointUbtEvent 基础埋点对象
     */
    fun trackBasePoint(event: BasePointUbtEvent) {
        // The event is tracked as the caller built it, and no business info is added here.
        HiUBT.getInstance().track(event)
    }

    /**
     * 公共点击埋点
     * @param categoryId 类型
     * @param pageId 页面id
     * @param buttonName 按钮名称
     * @param params 扩展字段*
     */
    fun trackClick(
        categoryId: String,
        pageId: String,
        buttonName: String,
        vararg params: Pair<String, String>
    ) {
        // Extras are first copied into a new HashMap and then attached to the event before it is
        // tracked.
        ClickButtonEvent(categoryId, pageId, buttonName).apply {
            putAllBusinessInfo(toHashMap(params))
        }.let {
            trackEvent(it)
        }
    }

    /**
     * 公共点击埋点
     * @param categoryId 类型
     * @param pageId 页面id
     * @param buttonName 按钮名称
     * @param params 扩展字段
     */
    fun trackClickHash(
        categoryId: String,
        pageId: String,
        buttonName: String,
        params: HashMap<String, String>
    ) {
        // The caller's map goes straight to putAllBusinessInfo, and the event it returns is what
        // gets tracked.
        ClickButtonEvent(categoryId, pageId, buttonName).putAllBusinessInfo(params).apply {
            trackEvent(this)
        }
    }



    /**
     * 公共曝光埋点
     * @param categoryId 类型
     * @param pageId 页面id
     * @param moduleId 模块id
     * @param contentId 内容id
     * @param exposureTimes 曝光次数
     * @param params 扩展字段
     */
    fun trackExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String = moduleId,
        exposureTimes: Int = 1,
        vararg params: Pair<String, String>
    ) {
        // contentId defaults to moduleId and exposureTimes to 1. To pass extras while keeping
        // those defaults, params must be named, or both must be given positionally first.
        ExposeEvent(
            categoryId,
            pageId,
            moduleId,
            contentId,
            exposureTimes
        ).apply {
            putAllBusinessInfo(toHashMap(params))
        }.let {
            trackEvent(it)
        }
    }


    /**
     * 公共曝光埋点
     * @param categoryId 类型
     * @param pageId 页面id
     * @param moduleId 模块id
     * @param contentId 内容id
     * @param exposureTimes 曝光次数
     * @param params 扩展字段*
     */
    fun trackExposeHash(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String = moduleId,
        exposureTimes: Int = 1,
        params: HashMap<String, String>
    ) {
        // params has no default and comes last, so it must be named when contentId or
        // exposureTimes is left at its default.
        ExposeEvent(
            categoryId,
            pageId,
            moduleId,
            contentId,
            exposureTimes
        ).putAllBusinessInfo(params).apply {
            trackEvent(this)
        }
    }



    /**
     * 公共展示埋点
     * @param categoryId 类型
     * @param pageId 页面id
     * @param params 扩展字段
     */
    fun trackPage(
        categoryId: String,
        pageId: String,
        vararg params: Pair<String, String>
    ) {
        // A page view carries only category, page and extras. With no pairs, the extras map is
        // empty.
        PageViewEvent(categoryId, pageId).apply {
            putAllBusinessInfo(toHashMap(params))
        }.let {
            trackEvent(it)
        }
    }




}

/*
 * Builds analytics events of four kinds (exposure, button click, page view and page leave) and
 * hands each one to the shared HiUBT tracker. The category is either given by the caller or fixed
 * to platform or market; in the suffix variants a null category falls back to platform. Those
 * suffix variants read loginTrackSuffix from the module config on every call and append it to the
 * ids. Where an extra map is given, it is merged into the event's business info before tracking,
 * so it travels with that one event.
 */
package com.cytavel.userbundle.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import java.util.HashMap
import kotlin.jvm.JvmStatic

/**
 * UBT统计工具类
 */
object UserUbtUtil {

    // 分类标识常量
    const val CATEGORY_PLATFORM = "platform"
    const val CATEGORY_MARKET = "market"
    const val CATEGORY_USR = "usr"

    /**
     * 平台类内容曝光
     */
    @JvmStatic
    fun exposeContent(pageID:String,moduleId:String,contentId:String,index :Int = 0){
        // The caller's index is sent here, 0 by default, while the other exposure paths below
        // always send 1.
        val event = ExposeEvent(
            CATEGORY_PLATFORM,
            pageID,
            moduleId,
            contentId,
            index
        )
        HiUBT.getInstance().track(event)
    }

    /**
     * 通用带业务信息的上报入口
     */
    @JvmStatic
    fun exposeWithBusinessInfo(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        extra: HashMap<String, String>? = null
    ) {
        // The position is fixed at 1, and moduleId and contentId are passed through as given.
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId,1)
        if (extra != null) {
            event.putAllBusinessInfo(extra)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 按给定分类的页面内点击按钮事件
     */
    @JvmStatic
    fun clickButton(
        categoryId: String,
        pageID: String,
        buttonName: String,
        extraInfo: HashMap<String, String>? = null
    ) {
        val event = ClickButtonEvent(categoryId, pageID, buttonName)
        if (extraInfo != null) {
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 平台类页面内点击按钮事件
     */
    @JvmStatic
    fun clickButtonOnPlatform(pageID: String, buttonName:String, extraInfo: HashMap<String, String>? = null){
        val event = ClickButtonEvent(CATEGORY_PLATFORM,pageID,buttonName)
        if(extraInfo != null){
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 市场页面访问
     */
    @JvmStatic
    fun pageViewMarket(pageID: String, extraInfo: HashMap<String, String>? = null){
        val event = PageViewEvent(CATEGORY_MARKET, pageID)
        if(extraInfo != null){
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 带登录链路后缀的点击事件上报
     */
    @JvmStatic
    fun clickButtonWithSuffix(categoryId: String?, pageId:String, buttonName: String, extraInfo: HashMap<String, String>? = null){
        // The config is read anew on each call, so a changed suffix applies to the next event. A
        // null config or an empty suffix leaves the ids unchanged.
        val config = UserModuleConfigInstance.getConfig()
        val querySource = config?.loginTrackSuffix
        val realCategory = categoryId ?: CATEGORY_PLATFORM
        // Only the page id and button name get the suffix, never the category. For example, pageId
        // "login", buttonName "submit" and suffix "sms" give "login_sms" and "submit_sms".
        val event = if (querySource.isNullOrEmpty()) {
            ClickButtonEvent(realCategory, pageId, buttonName)
        } else {
            val eventPageId = "${pageId}_$querySource"
            val eventButtonName = "${buttonName}_$querySource"
            ClickButtonEvent(realCategory, eventPageId, eventButtonName)
        }
        if (extraInfo != null) {
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 按给定分类页面访问事件
     */
    @JvmStatic
    fun pageViewInCategory(categoryId: String, pageID: String, extraInfo: HashMap<String, String>? = null){
        val event = PageViewEvent(categoryId, pageID)
        if(extraInfo != null){
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 平台类页面访问
     */
    @JvmStatic
    fun pageViewOnPlatform(pageID: String, extraInfo: HashMap<String, String>? = null){
        val event = PageViewEvent(CATEGORY_PLATFORM, pageID)
        if(extraInfo != null){
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 带登录链路后缀的模块曝光
     */
    @JvmStatic
    fun exposeWithSuffix(categoryId: String?, pageId:String, moduleId: String, extraInfo: HashMap<String, String>? = null){
        // This uses the same suffix lookup and platform fallback as clickButtonWithSuffix.
        val config = UserModuleConfigInstance.getConfig()
        val querySource = config?.loginTrackSuffix
        val realCategory = categoryId ?: CATEGORY_PLATFORM
        val exposeEvent = if (querySource.isNullOrEmpty()) {
            // moduleId is used as both the module id and the content id, so in the suffixed branch
            // both carry the suffix. For example, moduleId "banner" with suffix "sms" gives
            // "banner_sms" twice.
            ExposeEvent(realCategory, pageId, moduleId, moduleId, 1)
        } else {
            val eventPageId = "${pageId}_$querySource"
            val eventId = "${moduleId}_$querySource"
            ExposeEvent(realCategory, eventPageId, eventId, eventId, 1)
        }
        if (extraInfo != null) {
            exposeEvent.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 按给定分类页面离开事件
     */
    @JvmStatic
    fun pageViewOutInCategory(categoryId: String, pageID: String, extraInfo: HashMap<String, String>? = null){
        val event = PageViewOutEvent(categoryId, pageID)
        if(extraInfo != null){
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 平台类页面离开
     */
    @JvmStatic
    fun pageViewOutOnPlatform(pageID: String, extraInfo: HashMap<String, String>? = null){
        val event = PageViewOutEvent(CATEGORY_PLATFORM, pageID)
        if(extraInfo != null){
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 按给定分类带登录链路后缀的页面访问事件
     */
    @JvmStatic
    fun pageViewWithSuffix(categoryId: String?, pageId:String, extraInfo: HashMap<String, String>? = null){
        // Only the page id takes the suffix here, so pageId "login" with suffix "sms" is tracked
        // as "login_sms".
        val config = UserModuleConfigInstance.getConfig()
        val querySource = config?.loginTrackSuffix
        val realCategory = categoryId ?: CATEGORY_PLATFORM
        val event = if (querySource.isNullOrEmpty()) {
            PageViewEvent(realCategory, pageId)
        } else {
            val eventId = "${pageId}_$querySource"
            PageViewEvent(realCategory, eventId)
        }
        if (extraInfo != null) {
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 按给定分类带登录链路后缀的页面离开事件
     */
    @JvmStatic
    fun pageViewOutWithSuffix(categoryId: String?, pageId:String, extraInfo: HashMap<String, String>? = null){
        // This uses the same rule as pageViewWithSuffix, so a page view and a page leave tracked
        // under the same suffix carry the same page id.
        val config = UserModuleConfigInstance.getConfig()
        val querySource = config?.loginTrackSuffix
        val realCategory = categoryId ?: CATEGORY_PLATFORM
        val event = if (querySource.isNullOrEmpty()) {
            PageViewOutEvent(realCategory, pageId)
        } else {
            val eventId = "${pageId}_$querySource"
            PageViewOutEvent(realCategory, eventId)
        }
        if (extraInfo != null) {
            event.putAllBusinessInfo(extraInfo)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 按给定分类的页面访问
     */
    @JvmStatic
    fun trackPageIn(categoryId: String, pageId: String) {
        // No business info is attached; use pageViewInCategory when extras are needed.
        HiUBT.getInstance().track(PageViewEvent(categoryId, pageId))
    }

    /**
     * 按给定分类的页面离开
     */
    @JvmStatic
    fun trackPageOut(categoryId: String, pageId: String) {
        // This is the leave counterpart of trackPageIn, also without business info.
        HiUBT.getInstance().track(PageViewOutEvent(categoryId, pageId))
    }

    /**
     * 按给定分类的点击事件
     */
    @JvmStatic
    fun trackClick(categoryId: String, pageId: String, buttonName: String) {
        // Delegates to clickButton with no extra map.
        clickButton(categoryId, pageId, buttonName)
    }

    /**
     * 按给定分类带业务信息的点击事件
     */
    @JvmStatic
    fun trackClickWithParams(categoryId: String, pageId: String, buttonName: String, params: HashMap<String, String>) {
        // Delegates to clickButton, which merges params into the event's business info.
        clickButton(categoryId, pageId, buttonName, params)
    }

    /**
     * 按给定分类的模块曝光
     */
    @JvmStatic
    fun trackExposure(categoryId: String, pageId: String, moduleId: String) {
        // Passes moduleId as the content id too, and position 1 comes from exposeWithBusinessInfo.
        exposeWithBusinessInfo(categoryId, pageId, moduleId, moduleId)
    }

    /**
     * 按给定分类带业务信息的模块曝光
     */
    @JvmStatic
    fun trackExposureWithParams(categoryId: String, pageId: String, moduleId: String, params: HashMap<String, String>) {
        // This is the same as trackExposure, with params merged into the business info.
        exposeWithBusinessInfo(categoryId, pageId, moduleId, moduleId, params)
    }

}

/*
 * Builds analytics events and passes each to HiUBT.getInstance().track. Every helper follows one
 * pattern: it constructs the event from page, category and button, event or content ids, copies
 * the optional businessInfo map into it, then tracks it. The addPlatform helpers fix the category
 * to CATEGORY_PLATFORM or CATEGORY_PLATFORM_NEW instead of taking one.
 */
package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

import java.util.HashMap

object UbtUtil {

    /**
     * Category used by addPlatformPageView, addPlatformPageViewOut and addPlatformClickBtn.
     */
    const val CATEGORY_PLATFORM = "平台"

    /**
     * Category used by addPlatformExposeEvent and addPlatformCustomEvent.
     */
    const val CATEGORY_PLATFORM_NEW = "platform"

    @JvmStatic
    fun addPageView(pageID: String, categoryId: String, businessInfo: HashMap<String, String>? = null) {
        PageViewEvent(categoryId, pageID).apply {
            // A null businessInfo adds nothing, and the event is still tracked.
            businessInfo?.run {
                putAllBusinessInfo(this)
            }
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun addPlatformPageViewOut(pageID: String, businessInfo: HashMap<String, String>? = null) {
        PageViewOutEvent(CATEGORY_PLATFORM, pageID).apply {
            businessInfo?.run {
                putAllBusinessInfo(this)
            }
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun addClickBtn(pageID: String, buttonName: String, categoryId: String, businessInfo: HashMap<String, String>? = null) {
        ClickButtonEvent(categoryId, pageID, buttonName).apply {
            businessInfo?.run {
                putAllBusinessInfo(this)
            }
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun addCustomEvent(eventID: String, categoryId: String, businessInfo: HashMap<String, String>? = null) {
        // Unlike the other constructors here, CustomUbtEvent takes the event id before the
        // category.
        CustomUbtEvent(eventID, categoryId).apply {
            businessInfo?.run {
                putAllBusinessInfo(this)
            }
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun addModelExposeEvent(categoryId: String, pageId: String, moduleId: String, contentId: String, businessInfo: HashMap<String, String>? = null) {
        // The exposure count is fixed at 1 here, while addPlatformExposeEvent takes it as a
        // parameter.
        ExposeEvent(categoryId, pageId, moduleId, contentId, 1).apply {
            businessInfo?.run {
                putAllBusinessInfo(this)
            }
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun addPlatformExposeEvent(pageID: String, moduleId: String, contentId: String, exposureTimes: Int = 0) {
        // exposureTimes defaults to 0, and this helper accepts no businessInfo.
        ExposeEvent(CATEGORY_PLATFORM_NEW, pageID, moduleId, contentId, exposureTimes).apply {
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun addPlatformClickBtn(pageID: String, buttonName: String, businessInfo: HashMap<String, String>? = null) {
        ClickButtonEvent(CATEGORY_PLATFORM, pageID, buttonName).apply {
            businessInfo?.run {
                putAllBusinessInfo(this)
            }
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun addPlatformPageView(pageID: String, businessInfo: HashMap<String, String>? = null) {
        PageViewEvent(CATEGORY_PLATFORM, pageID).apply {
            businessInfo?.run {
                putAllBusinessInfo(this)
            }
            HiUBT.getInstance().track(this)
        }
    }

    @JvmStatic
    fun addPlatformCustomEvent(eventID: String, businessInfo: HashMap<String, String>? = null) {
        CustomUbtEvent(eventID, CATEGORY_PLATFORM_NEW).apply {
            businessInfo?.run {
                putAllBusinessInfo(this)
            }
            HiUBT.getInstance().track(this)
        }
    }

}

/*
 * Sends analytics events for the message-settings screens through the HiUBT singleton. Each
 * function builds one event (page view, page-view-out, exposure or button click), always with
 * "platform" as the first argument and a page name second, then tracks it at once; nothing is kept
 * between calls. The page names are platform_MessageSettings for the settings popup,
 * message_Push_Setting for the system notification page, app_home_new for the home screen, and
 * APP_settings. Each page-view function has a page-view-out partner with the same page name.
 * Functions taking type and typeStatus attach them as business info even when the defaults are
 * used.
 */
package com.cytavel.userbundle.business.setting.messagesetting.helper

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 消息设置埋点类
 */
object MessageSettingTrackHelper {

    /**
     * 消息设置弹窗页面
     */
    fun trackPageView() {
        // Paired with trackPageViewOut, which sends the same two arguments when the popup page is
        // left.
        val pageViewEvent = PageViewEvent("platform", "platform_MessageSettings")
        HiUBT.getInstance().track(pageViewEvent)
    }

    /**
     * 首页弹窗页面点击
     */
    fun trackPopupClick(popupStatus:String = "") {
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "message_Push_Setting",
            "MessageSettings_popup"
        )
        // Attached even when the caller omits popupStatus, so this event always carries the field.
        clickButtonEvent.putBusinessInfo("popup_status", popupStatus)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 消息设置弹窗页面曝光
     */
    fun trackExpose(type:String = "",typeStatus:String = "") {
        // The element name is passed twice, as in every exposure event here, and each of them
        // passes the same final 1.
        val exposeEvent = ExposeEvent(
            "platform",
            "platform_MessageSettings",
            "MessageSettings_Explore",
            "MessageSettings_Explore",
            1
        )
        // type goes under Key and typeStatus under TypeStatus; trackPushExpose, trackClick and
        // trackPushClick use the same two keys.
        exposeEvent.putBusinessInfo("Key", type)
        exposeEvent.putBusinessInfo("TypeStatus", typeStatus)
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 消息设置弹窗页面PageViewOut
     */
    fun trackPageViewOut() {
        val pageViewOutEvent = PageViewOutEvent(
            "platform",
            "platform_MessageSettings"
        )
        HiUBT.getInstance().track(pageViewOutEvent)
    }

    /**
     * 首页消息icon点击
     */
    fun trackHomeMessageClick(status:String = "") {
        // Shares app_home_new and Message_popup with trackHomeMessageExpose, so the icon's
        // exposure and click carry the same names.
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "app_home_new",
            "Message_popup"
        )
        clickButtonEvent.putBusinessInfo("MessageSettings_status", status)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 系统消息通知设置页面曝光
     */
    fun trackPushExpose(type:String = "",typeStatus:String = "") {
        // Same shape as trackExpose but under message_Push_Setting with its own element name,
        // keeping popup and system-page exposures apart.
        val exposeEvent = ExposeEvent(
            "platform",
            "message_Push_Setting",
            "Push_MessageSettings_Explore",
            "Push_MessageSettings_Explore",
            1
        )
        exposeEvent.putBusinessInfo("TypeStatus", typeStatus)
        exposeEvent.putBusinessInfo("Key", type)
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 系统消息通知设置页面
     */
    fun trackPushPageView() {
        // Paired with trackPushPageViewOut for the system notification settings page.
        val pageViewEvent = PageViewEvent("platform", "message_Push_Setting")
        HiUBT.getInstance().track(pageViewEvent)
    }

    /**
     * 消息设置弹窗页面点击
     */
    fun trackClick(type:String = "",typeStatus:String = "") {
        // Click counterpart of trackExpose: same page, same type and status keys, different
        // element name.
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "platform_MessageSettings",
            "MessageSettings_Click"
        )
        clickButtonEvent.putBusinessInfo("TypeStatus", typeStatus)
        clickButtonEvent.putBusinessInfo("Key", type)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 系统消息通知设置页面PageViewOut
     */
    fun trackPushPageViewOut() {
        val pageViewOutEvent = PageViewOutEvent(
            "platform",
            "message_Push_Setting"
        )
        HiUBT.getInstance().track(pageViewOutEvent)
    }

    /**
     * 系统消息通知设置页面点击
     */
    fun trackPushClick(type:String = "",typeStatus:String = "") {
        // Click counterpart of trackPushExpose on the system notification settings page.
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "message_Push_Setting",
            "Push_MessageSettings_Click"
        )
        clickButtonEvent.putBusinessInfo("TypeStatus", typeStatus)
        clickButtonEvent.putBusinessInfo("Key", type)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 首页弹窗页面曝光
     */
    fun trackPopupExpose() {
        // Uses the element name MessageSettings_popup, which trackPopupClick also uses, and
        // attaches no business info.
        val exposeEvent = ExposeEvent(
            "platform",
            "message_Push_Setting",
            "MessageSettings_popup",
            "MessageSettings_popup",
            1
        )
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 首页消息icon曝光
     */
    fun trackHomeMessageExpose(){
        val exposeEvent = ExposeEvent(
            "platform",
            "app_home_new",
            "Message_popup",
            "Message_popup",
            1
        )
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 设置页面曝光
     */
    fun trackSettingsExpose() {
        // Matches the page and element names of trackSettingsClick under APP_settings.
        val exposeEvent = ExposeEvent(
            "platform",
            "APP_settings",
            "MessageSettings",
            "MessageSettings",
            1
        )
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * 打开频道通知
     */
    fun trackOpeningClick() {
        // This function and trackNotOpeningClick record the two answers to the prompt to enable
        // notifications; neither carries business info.
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "platform_MessageSettings",
            "hello_opening_click"
        )
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 引导用户开启时 不开启点击
     */
    fun trackNotOpeningClick() {
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "platform_MessageSettings",
            "hello_not_opening_click"
        )
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 案例点击
     */
    fun trackCaseClick() {
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "platform_MessageSettings",
            "MessageSettings_case"
        )
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 设置页面点击
     */
    fun trackSettingsClick() {
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "APP_settings",
            "MessageSettings"
        )
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * 系统消息通知设置页面：应用关闭时消息示例点击
     */
    fun trackAppCloseGuideClick() {
        // Built and tracked in one expression; otherwise the same as the other click functions
        // that carry no business info.
        HiUBT.getInstance().track(ClickButtonEvent("platform", "message_Push_Setting", "App_Close_Guide_Click"))
    }

    /**
     * 系统消息通知设置页面：应用打开时消息示例点击
     */
    fun trackAppOpenGuideClick() {
        // Counterpart of trackAppCloseGuideClick for the message example shown while the app is
        // open.
        HiUBT.getInstance().track(ClickButtonEvent("platform", "message_Push_Setting", "App_Open_Guide_Click"))
    }
}

package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

/**
 * Each getter takes no inputs and builds its event only from fixed string literals. The one
 * exception is the midnight getter, which returns a stored property.
 */
object HitchClickUbtLogValues {

    /**
     * Built once when the object is initialised. Its getter returns this same instance on every
     * call, while every other getter here builds a new event each time.
     */
    private val CLICK_MIDNIGHT_TO_ECOEXPRESS: HitchClickEvent =
        HitchClickEvent("midnight_to_ecoexpress", "pax_create_journey_departure_time_choose_float_agg")

    /**
     * Mirrors the passenger processing-order getter further down. The two differ only in the role
     * segment of both strings.
     */
    fun getCLICK_HOME_DRIVER_PAX_PROCESSING_ORDER(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_车主_平台首页_查看进行中订单", "APP_顺风车_车主_平台首页"
        )
    }

    fun getCLICK_HOME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST(): HitchClickEvent {
        return HitchClickEvent("home", "driv_platform_driver_mode_homepage_seek_list")
    }

    /**
     * Passes "hitch" as a third argument, as do the start-address, new-driver-tab and OCR getters.
     * The multibiz getters pass "ecoexpress" instead, and the remaining getters use the
     * two-argument form.
     */
    fun getCLICK_HOME_END_ADDRESS(): HitchClickEvent {
        return HitchClickEvent(
            "platform_click_destination",
            "app_home_new",
            "hitch"
        )
    }

    fun getCLICK_HOME_PAX_DIALOG_CUSTOMER_CANCEL_DETAIL(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_客服取消_提示弹窗_查看详情",
            "APP_顺风车_乘客_平台首页_客服取消_提示弹窗"
        )
    }

    /**
     * The detail and invite getters for this dialog share the same second string and differ only
     * in the first. That keeps both clicks under one dialog value, and the other cancellation
     * dialogs below follow the same pairing.
     */
    fun getCLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_DETAIL(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_INVITE(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗_去邀请其他车主"
            , "APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER_DETAIL(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER_PUBLISH(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗_重新发布"
            , "APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_DIALOG_NOT_CONFIRM_DETAIL(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_DIALOG_NOT_CONFIRM_PUBLISH(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗_重新发布"
            , "APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_DIALOG_NOT_PAY_DETAIL(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_DIALOG_NOT_PAY_PUBLISH(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗_重新发布"
            , "APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_ORDER_DETAIL(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被接单后弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_被接单后弹窗"
        )
    }

    fun getCLICK_HOME_PAX_ORDER_DETAIL_CLOSE(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被接单后弹窗_关闭"
            , "APP_顺风车_乘客_平台首页_被接单后弹窗"
        )
    }

    fun getCLICK_HOME_PAX_PAX_DIALOG_CUSTOMER_CANCEL_PUBLISH(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_客服取消_提示弹窗_重新发布"
            , "APP_顺风车_乘客_平台首页_客服取消_提示弹窗"
        )
    }

    fun getCLICK_HOME_PAX_PROCESSING_ORDER(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_查看进行中订单", "APP_顺风车_乘客_平台首页"
        )
    }

    fun getCLICK_HOME_START_ADDRESS(): HitchClickEvent {
        return HitchClickEvent(
            "platform_click_departure",
            "app_home_new",
            "hitch"
        )
    }

    /**
     * Most IM getters share "hitch_im_chat" as the second value. The complain-confirm,
     * transfer-confirm and transfer-success getters use their own second values.
     */
    fun getCLICK_IM_CHAT_CALL(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_call", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_MORE(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_more", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_MORE_LOCATION(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_more_location", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_MORE_TRANSFER(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_more_transfer", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_READ(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_dialogue_read", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_SEND_QUICK_REPLY(): HitchClickEvent {
        return HitchClickEvent("send_quick_reply", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_TIME_CARD(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_time_card_click", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_TIME_CARD_SELECT(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_time_select_float_click", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_TIPS_COMPLAIN(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_tips_complain", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_TIPS_COMPLAIN_CONFIRM(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_complain_confirm", "hitch_im_chat_complain")
    }

    fun getCLICK_IM_CHAT_TIPS_DJC(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_tips_djc", "hitch_im_chat")
    }

    fun getCLICK_IM_CHAT_TRANSFER_CARD(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_transfer_card", "hitch_im_chat")
    }

    /**
     * Shares its second value, "hitch_im_chat_transfer", with the transfer-success getter rather
     * than with the chat-screen getters.
     */
    fun getCLICK_IM_CHAT_TRANSFER_CONFIRM(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_transfer_cofirm", "hitch_im_chat_transfer")
    }

    fun getCLICK_IM_CHAT_TRANSFER_SUCCESS(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_transfer_success", "hitch_im_chat_transfer")
    }

    fun getCLICK_IM_INVITE_CARD(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_invite_card_click", "hitch_im_chat")
    }

    fun getCLICK_IM_JOURNEY(): HitchClickEvent {
        return HitchClickEvent("hitch_im_chat_journey", "hitch_im_chat")
    }

    fun getCLICK_IM_PHONE_CALL(): HitchClickEvent {
        return HitchClickEvent("im_call_action", "hitch_im_chat")
    }

    fun getCLICK_IN_CITY_JOURNEY(): HitchClickEvent {
        return HitchClickEvent("in_city_journey", "hitch_auto_journey_share_setting")
    }

    fun getCLICK_JOURNEY_SHARE(): HitchClickEvent {
        return HitchClickEvent(
            "journey_share",
            "pax_for_others_journey_share_float"
        )
    }

    fun getCLICK_JOURNEY_TRUSTEESHIP(): HitchClickEvent {
        return HitchClickEvent("journey_trusteeship", "driv_create_journey")
    }

    fun getCLICK_LIST_REFRESH(): HitchClickEvent {
        return HitchClickEvent("hitch_list_refresh", "driv_seek_list")
    }

    fun getCLICK_MAP_ARRIVE_ENDING(): HitchClickEvent {
        return HitchClickEvent(
            "map_arrive_ending",
            "hitch_order_package_map_navigation"
        )
    }

    fun getCLICK_MATCH_PAX_ROUTE_WECAHT_NOTICE(): HitchClickEvent {
        return HitchClickEvent(
            "float_button_click",
            "pax_journey_invite_list_open_wechat_notice_instruction_float"
        )
    }

    /**
     * Always returns the shared instance declared above, so every caller gets the same object. All
     * other getters in this object construct a fresh event per call.
     */
    fun getCLICK_MIDNIGHT_TO_ECOEXPRESS(): HitchClickEvent {
        return CLICK_MIDNIGHT_TO_ECOEXPRESS
    }

    /**
     * All three multibiz getters pass "ecoexpress" as the third argument, where the home-address,
     * new-driver-tab and OCR getters pass "hitch".
     */
    fun getCLICK_MULTIBIZ_FAIL_INFO_MODIFY(): HitchClickEvent {
        return HitchClickEvent(
            "multibiz_fail_info_modify",
            "driv_apply_multibiz_fail",
            "ecoexpress"
        )
    }

    fun getCLICK_MULTIBIZ_HITCH_APPLY(): HitchClickEvent {
        return HitchClickEvent(
            "multibiz_hitch_apply",
            "driv_apply_multibiz_introduction_hitch",
            "ecoexpress"
        )
    }

    fun getCLICK_MULTIBIZ_HITCH_CLICK_APPLY(): HitchClickEvent {
        return HitchClickEvent(
            "multibiz_hitch_click_apply",
            "driv_apply_multibiz_introduction_hitch",
            "ecoexpress"
        )
    }

    fun getCLICK_NAVIGATION_CALl(): HitchClickEvent {
        return HitchClickEvent(
            "navigation_call",
            "inner_order_navigation"
        )
    }

    fun getCLICK_NAVIGATION_IM(): HitchClickEvent {
        return HitchClickEvent(
            "navigation_IM",
            "inner_order_navigation"
        )
    }

    fun getCLICK_NEW_DRIVER_TAB(): HitchClickEvent {
        return HitchClickEvent(
            "hitch_new_driver_tab_click",
            "hitch_new_driver_tab",
            "hitch"
        )
    }

    fun getCLICK_NEW_DRIVER_TAB_IM(): HitchClickEvent {
        return HitchClickEvent(
            "hitch_new_driver_tab_im",
            "hitch_new_driver_tab",
            "hitch"
        )
    }

    fun getCLICK_NEW_HOME_PUBLISH_START_ADDRESS(): HitchClickEvent {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台大首页_情景感知曝光_点击出发地", "APP_顺风车_乘客_平台大首页_情景感知曝光"
        )
    }

    /**
     * All seven new-security-center getters share this second string, so changing it means
     * changing it in each of them.
     */
    fun getCLICK_NEW_SECURITY_CENTER_CALL_POLICE(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_一键报警", "APP_顺风车_新安全中心")
    }

    fun getCLICK_NEW_SECURITY_CENTER_LESSONS(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_顺风车小课堂", "APP_顺风车_新安全中心")
    }

    fun getCLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_安全专栏", "APP_顺风车_新安全中心")
    }

    fun getCLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN_MORE(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_安全专栏更多", "APP_顺风车_新安全中心")
    }

    fun getCLICK_NEW_SECURITY_CENTER_SECURITY_SETTINGS(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_护航设置点击", "APP_顺风车_新安全中心")
    }

    fun getCLICK_NEW_SECURITY_CENTER_SELECT_ORDER_DIALOG(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_首页行程分享订单弹窗", "APP_顺风车_新安全中心")
    }

    fun getCLICK_NEW_SECURITY_CENTER_SHARE_ORDER(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_行程分享", "APP_顺风车_新安全中心")
    }

    fun getCLICK_NO_SETTING(): HitchClickEvent {
        return HitchClickEvent(
            "no_setting",
            "loc_author_pop"
        )
    }

    /**
     * Shares its second and third values with the fast-apply getter below; the two differ only in
     * the first value.
     */
    fun getCLICK_OCR_ALERT_CANCEL_NEW(): HitchClickEvent {
        return HitchClickEvent("photo_take_exit", "photo_take_retention", "hitch")
    }

    fun getCLICK_OCR_ALERT_SURE_NEW(): HitchClickEvent {
        return HitchClickEvent(
            "photo_take_fast_apply",
            "photo_take_retention",
            "hitch"
        )
    }
}

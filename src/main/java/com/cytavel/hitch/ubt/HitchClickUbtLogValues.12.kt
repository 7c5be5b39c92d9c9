package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

// Click tracking events for photo taking, driver common routes, IM chat,
// address search, safety centre, in-order navigation and voice messages.
object HitchClickUbtLogValues {

    //跟拍
    val HITCH_CLICK_SELECT_ALBUM =
        HitchClickEvent("picture_select", "photo_take")

    /**
     * Fields with initialisers are built once, when the object is first accessed, and that single
     * instance is reused for every log call.
     */
    val HITCH_CLICK_PHOTO_TAKE =
        HitchClickEvent("take_photo", "photo_take")
    //跟拍结束

    // 【B端】添加路线
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_MARK = HitchClickEvent("hitch_mark", "hitch_add_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_TIME = HitchClickEvent("hitch_time", "hitch_add_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_DESTINATION = HitchClickEvent("hitch_destination", "hitch_add_route")

    /**
     * The name edit is logged under the add-route page, while the modify click below uses
     * "hitch_edit_route".
     */
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_NAME = HitchClickEvent("hitch_routename", "hitch_add_route")
    // 【B端】修改路线
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_MODIFY = HitchClickEvent("hitch_xiugai", "hitch_edit_route")
    // 【B端】管理路线
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE_ADD = HitchClickEvent("hitch_addnewroute", "hitch_manage_route")
    /**
     * These three route clicks are logged under "driv_homepage", not "hitch_manage_route", even
     * though they sit in the route-management group.
     */
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE = HitchClickEvent("hitch_linemanager", "driv_homepage")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD = HitchClickEvent("hitch_addagain", "driv_homepage")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_MAIN = HitchClickEvent("hitch_firstadd", "driv_homepage")
    // 【B端】首页--常用路线添加
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_FIRST = HitchClickEvent("hitch_addbutton", "hitch_home_office_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_OFF = HitchClickEvent("hitch_outwork", "hitch_home_office_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_TO_WORK = HitchClickEvent("hitch_inwork", "hitch_home_office_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_COMPANY = HitchClickEvent("hitch_company", "hitch_home_office_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_HOME = HitchClickEvent("hitch_home", "hitch_home_office_route")

    //聊天页
    var IM_CLICK_CHAT_MORE_CAMERA = HitchClickEvent("hitch_im_chat_more_camera", "hitch_im_chat")

    /**
     * The chat events are var rather than val. Any assignment replaces the event for every later
     * reader in the process, which the val fields cannot allow.
     */
    var IM_CLICK_CHAT_MORE_ALBUM = HitchClickEvent("hitch_im_chat_more_album", "hitch_im_chat")

    var IM_CLICK_CHAT_MORE_CAMERA_SEND = HitchClickEvent("hitch_im_chat_more_camera_send", "hitch_im_chat")

    var IM_CLICK_CHAT_MORE_ALBUM_SEND = HitchClickEvent("hitch_im_chat_more_album_send", "hitch_im_chat")

    var IM_CLICK_DRIV_SENDER_DETAIL_IM_PHOTO_TIPS =
        HitchClickEvent("driv_sender_detail_im_photo_tips", "driv_sender_detail")

    var CLICK_HITCH_CONFIRM_ARRIVE_TIP_i_GOT =
        HitchClickEvent("hitch_confirm_arrive_tip_i_got", "hitch_confirm_arrive_tip")

    var CLICK_HITCH_CONFIRM_ARRIVE_TIP_NOT_GOT =
        HitchClickEvent("hitch_confirm_arrive_tip_not_got", "hitch_confirm_arrive_tip")


    /**
     * From here on the events are getters, so every read constructs a fresh HitchClickEvent
     * instead of returning one shared instance. Code that caches, compares or mutates an event
     * should not assume two reads give the same object.
     */
    val CLICK_SECURITY_CENTER_MAIN_SAFETY_COLUMN
        get() = HitchClickEvent("safety_column", "hitch_homepage_safety_center")

    val CLICK_SECURITY_CENTER_MAIN_JOURNEY_SHARE
        get() = HitchClickEvent("journey_share", "hitch_homepage_safety_center")

    val CLICK_SECURITY_CENTER_ORDER_SAFETY_FUNCTION
        get() = HitchClickEvent("safety_function", "hitch_during_journey_safety_center")


    val CLICK_SECURITY_CENTER_MAIN_CONVOY_SETTING
        get() = HitchClickEvent("convoy_setting", "hitch_homepage_safety_center")


    val CLICK_SECURITY_CENTER_MAIN_HITCH_EDUCATION
        get() = HitchClickEvent("hitch_education", "hitch_homepage_safety_center")


    val CLICK_SECURITY_CENTER_MAIN_SAFETY_COLUMN_MORE
        get() = HitchClickEvent("safety_column_more", "hitch_homepage_safety_center")


    /**
     * The click name "call_110" is also sent from the in-order safety centre and the alarm float,
     * and "journey_share" is reused the same way. Only the second argument tells these apart, so
     * keep it exact when copying an entry.
     */
    val CLICK_SECURITY_CENTER_MAIN_CALL_110
        get() = HitchClickEvent("call_110", "hitch_homepage_safety_center")


    /**
     * 订单期间安全中心
     */
    val CLICK_SECURITY_CENTER_ORDER_JOURNEY_SHARE
        get() = HitchClickEvent("journey_share", "hitch_during_journey_safety_center")


    val CLICK_SECURITY_CENTER_ORDER_TO_DETAIL
        get() = HitchClickEvent("to_detail", "hitch_during_journey_safety_center")

    val CLICK_SECURITY_CENTER_ORDER_CALL_110
        get() = HitchClickEvent("call_110", "hitch_during_journey_safety_center")


    val CLICK_SECURITY_CENTER_ORDER_SHARE_CHANNEL
        get() = HitchClickEvent("share_channel", "hitch_safety_center_journey_share")

    /**
     * 安全中心预警浮层
     */
    val CLICK_WARNING_SECURITY_CENTER_CALL_POLICE
        get() = HitchClickEvent("call_110", "pax_journey_alarm_float")

    /**
     * The settings entry logs the generic click name "item_click", so the tracked name cannot be
     * guessed from the constant name.
     */
    val CLICK_WARNING_SECURITY_CENTER_SAFE_SETTINGS
        get() = HitchClickEvent("item_click", "pax_journey_alarm_float")

    val CLICK_WARNING_SECURITY_CENTER_SHARE_ORDER
        get() = HitchClickEvent("journey_share", "pax_journey_alarm_float")

    val CLICK_WARNING_SECURITY_CENTER_JOURNEY_RECORD
        get() = HitchClickEvent("record", "pax_journey_alarm_float")

    /**
     * Despite the PAGE_ prefix, this is a click event like the rest. The same holds for the two
     * PAGE_PAX_REPLIED entries further down.
     */
    val PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT_I_KNOW
        get() = HitchClickEvent("I_know", "hitch_im_chat_third_party_im_intercept_float")

    /**
     * 托管设置-点击开始托管
     */
    val CLICK_START_TRUSTEESHIP
        get() = HitchClickEvent("start_trusteeship", "trusteeship_set")

    /**
     * 托管设置-点击停止托管
     */
    val CLICK_STOP_TRUSTEESHIP
        get() = HitchClickEvent("stop_trusteeship", "trusteeship_set")

    /**
     * 微信绑定弹窗点击稍后绑定
     */
    val CLICK_WX_RETAIN_DIALOG_LATER
        get() = HitchClickEvent(
            "hitch_wechatbind_later",
            "pax_journey_invite_list_open_wechat_notice_instruction_float"
        )

    /**
     * 微信绑定弹窗点击确认绑定
     */
    val CLICK_WX_RETAIN_DIALOG_CONFIRM
        get() = HitchClickEvent(
            "hitch_wechatbind_confirm",
            "pax_journey_invite_list_open_wechat_notice_instruction_float"
        )

    /**
     * 编辑路线页点击保存
     */
    val CLICK_SAVE_ROUTE_EDIT
        get() = HitchClickEvent("save", "hitch_edit_route")

    /**
     * 订单中全局导航-点击切换地图
     */
    val CLICK_SWITCH_THE_MAP
        get() = HitchClickEvent("switch_the_map", "inner_order_navigation")

    /**
     * 订单中全局导航-点击选择地图类型
     */
    val CLICK_SELECT_MAP_TYPE
        get() = HitchClickEvent("select_map_type", "inner_order_navigation")

    /**
     * 订单中全局导航-滑动切换tab
     */
    val CLICK_SLIDE_TAB
        get() = HitchClickEvent("slide_tab", "inner_order_navigation")



    //搜索地址输入后点击发现目的地
    val CLICK_SEARCH_ADDRESS_ITEM
        get() = HitchClickEvent("address_item_click", "hitch_address_search")

    //搜索地址页面点击输入栏
    val CLICK_SEARCH_ADDRESS_INPUT
        get() = HitchClickEvent("input_click", "hitch_address_search")

    //搜索地址页面中点击城市
    val CLICK_SEARCH_CITY
        get() = HitchClickEvent("city_click", "hitch_address_search")

    //城市页面输入后点击某地区
    val CLICK_SEARCH_CITY_ITEM
        get() = HitchClickEvent("city_item_click", "hitch_city_search")

    //搜索地址页面中点击取消
    val CLICK_SEARCH_ADDRESS_CANCEL
        get() = HitchClickEvent("cancel", "hitch_address_search")

    //常用路线编辑页点击保存
    val CLICK_SAVE_HOME_OFFICE_ROUTE
        get() = HitchClickEvent("save", "hitch_home_office_route")

    /**
     * The BARGAINING constant logs a float slip under the "pax_create_journey" page id.
     */
    val CLICK_SLIP_FLOAT_PAX_BARGAINING
        get() = HitchClickEvent("hitch_pax_exclusive_float_slip", "pax_create_journey")

    val PAGE_PAX_REPLIED_REMIND_FLOAT_QUIT_REDEEM_FLOAT_TO_PAY
        get() = HitchClickEvent("to_pay", "pax_replied_remind_float_quit_redeem_float")

    val PAGE_PAX_REPLIED_REMIND_FLOAT_QUIT_REDEEM_FLOAT_LATER
        get() = HitchClickEvent("later", "pax_replied_remind_float_quit_redeem_float")

    //【订单内】点击发语音消息Tab
    val CLICK_VOICE_SWITCH
        get() = HitchClickEvent("hitch_im_chat_voice_switch", "hitch_im_chat")

    //【订单内】点击键盘Tab
    val CLICK_VOICE_PLAY_SWITCH
        get() = HitchClickEvent("hitch_im_chat_voice__play_switch", "hitch_im_chat")

    //【订单内】点击播放/倍数按钮
    val CLICK_VOICE_PLAY_PAUSE
        get() = HitchClickEvent("hitch_im_chat_voice_play_pause", "hitch_im_chat")

    //【订单内】点击语音消息
    val CLICK_VOICE_PLAY
        get() = HitchClickEvent("hitch_im_chat_voice_play", "hitch_im_chat")

    //【订单内】按住说话
    val CLICK_VOICE_RECORD
        get() = HitchClickEvent("hitch_im_chat_voice_record", "hitch_im_chat")

    //eco_test
    val DEV_NETWORK_MONITOR_PERMIT
        get() = HitchClickEvent("hitch_eco_register_permit", "hitch_eco_register_permit_click", "ecoexpress")

    /**
     * Unlike every other event here, the two DEV entries pass a third argument, "ecoexpress".
     * Their second argument also ends in "_click" instead of following the page-id pattern used
     * above.
     */
    val DEV_NETWORK_MONITOR_CONFIG
        get() = HitchClickEvent("hitch_eco_register_config", "hitch_eco_register_config_click", "ecoexpress")
}

package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

/**
 * Stored vals here are built once, when this object is first touched, and the same instance is
 * returned on every read. Getter-backed vals build a new HitchClickEvent on each read, so two
 * reads of one of them are never === to each other.
 */
object HitchClickUbtLogValues {

    /**
     * This is a stored val, so one shared instance is reused for every click. If the event is ever
     * changed after it is handed out, the change is seen by every later reader.
     */
    val CLICK_HITCH_INNER_CITY = HitchClickEvent("hitch_innercity", "driv_homepage")

    val CLICK_HITCH_ORDER_INVLID_NOTI = HitchClickEvent("invalid_noti_know", "driv_pax_journey_detail")

    /**
     * 首页内城tab
     */
    val CLICK_HITCH_INNER_CITY_TAB = HitchClickEvent("inner_city_tab", "driv_homepage")

    val CLICK_HITCH_LOOKOVER_ALL_JOURNEY = HitchClickEvent("lookover_all_journey", "driv_homepage")

    /**
     * 加油卡
     */
    val CLICK_HITCH_HOMEPAGE_OIL_CARD = HitchClickEvent("oil_card", "driv_homepage")

    /**
     * 查看更多加油站
     */
    val CLICK_HITCH_HOMEPAGE_MORE_OIL_STARTION = HitchClickEvent("more_oil_startion", "driv_homepage")


    val CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI = HitchClickEvent("hitch_recommend_taxi", "driv_homepage")

    /**
     * This getter builds a new event on each read. It shares its first argument with
     * CLICK_HITCH_PAY_HIGHWAY_FILTER_SEEK_LIST below and differs only in the second argument, so
     * renaming one without the other splits the pair.
     */
    val CLICK_HITCH_PAY_HIGHWAY_FILTER_HOMEPAGE: HitchClickEvent
        get() = HitchClickEvent("pay_highway_filter", "driv_homepage")

    /**
     * This has the same first string as the homepage variant, with only the second argument
     * changed. Both entries must stay in step.
     */
    val CLICK_HITCH_PAY_HIGHWAY_FILTER_SEEK_LIST: HitchClickEvent
        get() = HitchClickEvent("pay_highway_filter", "driv_seek_list")

    val CLICK_HITCH_NOT_COLLECT: HitchClickEvent
        get() = HitchClickEvent("not_collect", "collect_highway_fee_set_notice")

    val CLICK_HITCH_EDIT_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_editor_call", "hitch_confirm_call_page")

    val CLICK_HITCH_PASSENGER_I_GET_IT: HitchClickEvent
        get() = HitchClickEvent("hitch_passenger_i_get_it", "hitch_order_package_passenger_not_to_confirm")

    val CLICK_HITCH_I_GET_IT: HitchClickEvent
        get() = HitchClickEvent("hitch_i_get_it", "hitch_order_package_wait_for_passenger_confirm")

    val CLICK_HITCH_FIRST_PASSENGER_START: HitchClickEvent
        get() = HitchClickEvent("hitch_first_passenger_start", "hitch_order_package_map_wait_for_passenger_confirm")

    /**
     * This shares "driv_seek_list" with CLICK_HITCH_PAY_HIGHWAY_FILTER_SEEK_LIST,
     * CLICK_HITCH_PAX_ORDER_PACKAGE and the two functions at the end.
     */
    val CLICK_HITCH_GOTO_BIND_WECHAT: HitchClickEvent
        get() = HitchClickEvent("hitch_goto_bind_wechat", "driv_seek_list")

    val CLICK_HITCH_ONLINE_CALL_BUTTON: HitchClickEvent
        get() = HitchClickEvent("hitch_online_call_button", "hitch_order_package_choose_to_call")

    val CLICK_HITCH_HELP_TO_REMIND: HitchClickEvent
        get() = HitchClickEvent("hitch_help_to_remind", "hitch_order_package_remind_to_pay")

    val CLICK_HITCH_HELP_TO_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_help_to_call", "hitch_order_package_remind_to_pay")

    /**
     * The freefee popup entries here are stored vals, while CLICK_HITCH_DRI_BARGAIN_LABEL on the
     * same page is getter-backed. Mixing the two styles on one page means some reads are shared
     * and others are fresh.
     */
    val CLICK_HITCH_FREEFEE_POPUP_FORFREE = HitchClickEvent("hitch_freefee_popup_forfree", "driv_pax_journey_detail")

    val CLICK_HITCH_DRI_BARGAIN_LABEL: HitchClickEvent
        get() = HitchClickEvent("hitch_dri_bargain_label", "driv_pax_journey_detail")

    val CLICK_HITCH_FREEFEE_SECONDCONFIRM = HitchClickEvent("hitch_freefee_secondconfirm", "driv_pax_journey_detail")

    val CLICK_HITCH_PAX_WECHAT_TOP_NOTIFICATION: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_wechat_top_notification", "pax_pax_journey_detail_page")


    val CLICK_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT = HitchClickEvent("hitch_freefee_popup_random_amount", "driv_pax_journey_detail")

    val CLICK_HITCH_FREEFEE_POPUP_TOTALFREE = HitchClickEvent("hitch_freefee_popup_totalfree", "driv_pax_journey_detail")

    val CLICK_HITCH_PAX_CALL_CAR_FOR_OTHER: HitchClickEvent
        get() = HitchClickEvent("hitch_agentCall", "pax_create_journey_seat_pool_float")

    val CLICK_HITCH_FREEFEE_POPUP_OTHER = HitchClickEvent("hitch_freefee_popup_other", "driv_pax_journey_detail")

    /**
     * This is a stored val on "hitch_im_chat". CLICK_HITCH_IM_TRANSFER is on the same page but is
     * getter-backed.
     */
    val CLICK_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE = HitchClickEvent("hitch_freefee_notify_share", "hitch_im_chat")

    val CLICK_HITCH_FUWEI: HitchClickEvent
        get() = HitchClickEvent("hitch_fuwei", "pax_homepage_new")

    val CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_PHONE: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_journey_cancel_applyfree_phone", "hitch_pax_journey_cancel")

    val CLICK_HITCH_ORDER_PACKAGE_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_call", "hitch_order_package_detail")
    val CLICK_HITCH_ORDER_PACKAGE_IM: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_im", "hitch_order_package_detail")
    val CLICK_HITCH_ORDER_PACKAGE_EVALUATE: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_evaluate", "hitch_order_package_detail")
    val CLICK_HITCH_ORDER_PACKAGE_PUBLIC_REVIEW: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_public_review", "hitch_order_package_detail")
    val CLICK_HITCH_ORDER_PACKAGE_SLIDE_UP: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_slide_up", "hitch_order_package_detail")
    val CLICK_HITCH_ORDER_PACKAGE_PRICE_DETAIL: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_price_detail", "hitch_order_package_detail")
    val CLICK_HITCH_FREE_FARE_BUTTON: HitchClickEvent
        get() = HitchClickEvent("hitch_free_fare_button", "hitch_order_package_detail")
    val CLICK_HITCH_INSURANCE_BUTTON: HitchClickEvent
        get() = HitchClickEvent("hitch_insurance_button", "hitch_order_package_detail")
    val CLICK_HITCH_MORE_OPERATIONS_BUTTON: HitchClickEvent
        get() = HitchClickEvent("hitch_more_operations_button", "hitch_order_package_detail")
    /**
     * hitch_order_package_waiting_call
     */
    val CLICK_HITCH_ORDER_PACKAGE_WAITING_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_waiting_call", "hitch_order_package_detail")
    /**
     * hitch_order_package_waiting_im
     */
    val CLICK_HITCH_ORDER_PACKAGE_WAITING_IM: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_waiting_im", "hitch_order_package_detail")
    /**
     * hitch_order_package_map_call
     */
    val CLICK_HITCH_ORDER_PACKAGE_MAP_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_map_call", "hitch_order_package_map_navigation")
    /**
     * hitch_order_package_map_im
     */
    val CLICK_HITCH_ORDER_PACKAGE_MAP_IM: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_map_im", "hitch_order_package_map_navigation")
    /**
     * hitch_map_check_the_road
     */
    val CLICK_HITCH_MAP_CHECK_THE_ROAD: HitchClickEvent
        get() = HitchClickEvent("hitch_map_check_the_road", "hitch_order_package_map_to_depart")
    /**
     * hitch_map_not_to_go
     */
    val CLICK_HITCH_MAP_NOT_TO_GO: HitchClickEvent
        get() = HitchClickEvent("hitch_map_not_to_go", "hitch_order_package_map_to_not_depart")
    /**
     * hitch_map_to_go
     */
    val CLICK_HITCH_MAP_TO_GO: HitchClickEvent
        get() = HitchClickEvent("hitch_map_to_go", "hitch_order_package_map_to_depart")
    /**
     * hitch_map_arrive_starting
     */
    val CLICK_HITCH_MAP_ARRIVE_STARTING: HitchClickEvent
        get() = HitchClickEvent("hitch_map_arrive_starting", "hitch_order_package_map_navigation")
    /**
     * hitch_order_package_map
     */
    val CLICK_HITCH_ORDER_PACKAGE_MAP: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_map", "hitch_order_package_detail")
    /**
     * hitch_order_package_map_new
     */
    val CLICK_HITCH_ORDER_PACKAGE_MAP_NEW: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_map_new", "hitch_order_package_detail")
    /**
     * hitch_im_chat_downgrade_float_call
     */
    val CLICK_HITCH_IM_CHAT_DOWNGRADE_FLOAT_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_im_chat_downgrade_float_call", "hitch_im_chat_downgrade_float")

    /**
     * hitch_order_package_question_click
     */
    val CLICK_HITCH_ORDER_PACKAGE_QUESTION_CLICK: HitchClickEvent
        get() = HitchClickEvent("hitch_order_package_question_click", "hitch_order_package_problem")

    /**
     * This shares "hitch_pax_journey_cancel" with CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_PHONE and
     * the notify-window entry below. The two notify-window entries also share their first string
     * and differ only by the passenger or driver second argument.
     */
    val CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_CONFIRM: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_journey_cancel_applyfree", "hitch_pax_journey_cancel")

    /**
     * hitch_journey_cancel_applyfree_notify_window
     */
    val CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL: HitchClickEvent
        get() = HitchClickEvent("hitch_journey_cancel_applyfree_notify_window", "hitch_pax_journey_cancel")

    /**
     * hitch_journey_cancel_applyfree_notify_window
     */
    val CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_DRIV: HitchClickEvent
        get() = HitchClickEvent("hitch_journey_cancel_applyfree_notify_window", "driv_pax_journey_cancel")

    val CLICK_HITCH_PAY_HIGHWAY_FEE: HitchClickEvent
        get() = HitchClickEvent("pay_highway_fee", "pax_pax_journey_detail_page")

    val CLICK_HITCH_HIGHWAY_FEE_MSG_SET_CHOICE: HitchClickEvent
        get() = HitchClickEvent("highway_fee_msg_set_choice", "pax_create_journey")

    val CLICK_HITCH_HIGHWAY_FEE_MSG_REVISE_CHOICE: HitchClickEvent
        get() = HitchClickEvent("highway_fee_msg_revise_choice", "pax_matching_list")
    val CLICK_HITCH_HIGHWAY_FEE_MSG_ADVISE_CHOICE: HitchClickEvent
        get() = HitchClickEvent("highway_fee_msg_advise_choice", "pax_matching_list")
    val CLICK_HITCH_PAX_ORDER_PACKAGE: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_order_package", "driv_seek_list")

    val CLICK_HITCH_HIGHWAY_FEE_ENTRY: HitchClickEvent
        get() = HitchClickEvent("highway_fee_entry", "driv_pax_journey_detail")

    /**
     * This has the same first string as CLICK_HITCH_HIGHWAY_FEE_ENTRY, paired with
     * "hitch_order_package_detail" instead of "driv_pax_journey_detail".
     */
    val CLICK_HITCH_HIGHWAY_FEE_ENTRY_PACKAGE: HitchClickEvent
        get() = HitchClickEvent("highway_fee_entry", "hitch_order_package_detail")

    /**
     * Every entry from here through CLICK_HITCH_FOLLOW uses "hitch_routine_commute" as the second
     * argument. CLICK_HITCH_END below does not, because it uses "pax_homepage_new".
     */
    val CLICK_HITCH_HOME_TIME: HitchClickEvent
        get() = HitchClickEvent("hitch_home_time", "hitch_routine_commute")
    val CLICK_HITCH_HOME_TIME_FRAME: HitchClickEvent
        get() = HitchClickEvent("hitch_home_time_frame", "hitch_routine_commute")
    val CLICK_HITCH_NEWCOMPANT: HitchClickEvent
        get() = HitchClickEvent("hitch_newcompany", "hitch_routine_commute")
    val CLICK_HITCH_NEWHOME: HitchClickEvent
        get() = HitchClickEvent("hitch_newhome", "hitch_routine_commute")
    /**
     * The constant names say NOTICE, but the strings read "notimeone" and "notimetwo". The strings
     * are what get passed on, whatever the name.
     */
    val CLICK_HITCH_NOTICEONE: HitchClickEvent
        get() = HitchClickEvent("hitch_notimeone", "hitch_routine_commute")
    val CLICK_HITCH_NOTICETWO: HitchClickEvent
        get() = HitchClickEvent("hitch_notimetwo", "hitch_routine_commute")
    val CLICK_HITCH_FOLLOW: HitchClickEvent
        get() = HitchClickEvent("hitch_follow", "hitch_routine_commute")
    val CLICK_HITCH_END: HitchClickEvent
        get() = HitchClickEvent("hitch_end", "pax_homepage_new")
    val CLICK_HITCH_NOT_TO_GO: HitchClickEvent
        get() = HitchClickEvent("hitch_not_to_go", "hitch_order_remind_to_not_depart")

    val CLICK_HITCH_NOT_YET_REACH_END: HitchClickEvent
        get() = HitchClickEvent("hitch_not_yet_reach_end", "hitch_order_remind_to_not_end")
    val CLICK_HITCH_HIGHWAY_COLLECT_CLICK: HitchClickEvent
        get() = HitchClickEvent("hitch_highway_collect_click", "driv_pax_journey_detail")

    val CLICK_HITCH_ORDER_DRIVER_FINISHED_INVITE: HitchClickEvent
        get() = HitchClickEvent("driver_invitation_click", "driv_pax_journey_detail")

    /**
     * Each of the coupon entries below comes as a pair that shares its first string. One member
     * uses "pax_pax_journey_detail" and the other uses "pax_replied_remind_float". Pick the pair
     * member for the screen where the click happens.
     */
    val CLICK_HITCH_PAX_COUPON_SELECT_JOURNEY_DETAIL: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_coupon_select", "pax_pax_journey_detail")
    val CLICK_HITCH_PAX_COUPON_SELECT_REMIND_FLOAT: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_coupon_select", "pax_replied_remind_float")
    val CLICK_HITCH_PAX_COUPON_PAY_JOURNEY_DETAIL: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_coupon_pay", "pax_pax_journey_detail")
    val CLICK_HITCH_PAX_COUPON_PAY_REMIND_FLOAT: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_coupon_pay", "pax_replied_remind_float")

    val CLICK_HITCH_PAX_COUPON_CHECK_JOURNEY_DETAIL: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_coupon_check", "pax_pax_journey_detail")
    val CLICK_HITCH_PAX_COUPON_CHECK_REMIND_FLOAT: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_coupon_check", "pax_replied_remind_float")

    val CLICK_HITCH_IM_TRANSFER: HitchClickEvent
        get() = HitchClickEvent("hitch_IM_transfer", "hitch_im_chat")

    /**
     * 打开悬浮窗权限
     */
    val CLICK_HITCH_OPEN_FLOAT_PERMISSION: HitchClickEvent
        get() = HitchClickEvent("hitch_open_float_permission", "hitch_driver_homepage_float_permission_window")

    /**
     * All four message-list entries share "hitch_message_list". The im and message variants are
     * told apart only by the first string.
     */
    val CLICK_HITCH_MESSAGE_LIST_IM_ITEM: HitchClickEvent
        get() = HitchClickEvent("im_item", "hitch_message_list")

    val CLICK_HITCH_MESSAGE_LIST_MESSAGE_ITEM: HitchClickEvent
        get() = HitchClickEvent("message_item", "hitch_message_list")

    val CLICK_HITCH_MESSAGE_LIST_DELETE_IM_ITEM: HitchClickEvent
        get() = HitchClickEvent("delete_im_item", "hitch_message_list")

    val CLICK_HITCH_MESSAGE_LIST_DELETE_MESSAGE_ITEM: HitchClickEvent
        get() = HitchClickEvent("delete_message_item", "hitch_message_list")

    /**
     * 司机订单达人 订单达人入口
     */
    val CLICK_HITCH_DRIVER_ORDERMASTER_ENTRANCE: HitchClickEvent = HitchClickEvent("ordermaster_entrance", "driv_home_page")

    /**
     * 订单达人入口-展示达成完成订单数
     */
    val CLICK_HITCH_DRIVER_ORDERMASTER_RECOMMEN_POP_JOIN: HitchClickEvent = HitchClickEvent("ordermaster_recommen_drivers", "ordermaster_js_popup")

    /**
     * ordermaster_recommen_drivers-推荐活动达成
     */
    val CLICK_HITCH_DRIVER_ORDERMASTER_TAKE_REDGIFTCOUPONS: HitchClickEvent = HitchClickEvent("ordermaster_recommen_drivers", "ordermaster_take_redgiftcoupons")

    /**
     * 领券中心-点击领取
     */
    val CLICK_HITCH_DRIVER_ORDERMASTER_WELFAREPACK: HitchClickEvent = HitchClickEvent("OrderMaster_WelfarePack", "ordermaster_js_popup")

    /**
     * 邀请链接-链接分享
     */
    val CLICK_HITCH_DRIVER_ORDERMASTER_LINK_SHARE: HitchClickEvent = HitchClickEvent("ordermaster_link_share", "ordermaster_page")
    /**
     * 邀请链接-微信分享
     */
    val CLICK_HITCH_DRIVER_ORDERMASTER_WX_SHARE: HitchClickEvent = HitchClickEvent("ordermaster_wx_share", "ordermaster_page")

    /**
     * This is a stored val with an explicit type. It is still one shared instance, exactly like
     * the untyped stored vals.
     */
    val CLICK_HITCH_DRIVER_PASSENGER_JOURNEY_FINISH_MESSAGE: HitchClickEvent = HitchClickEvent("passenger_journey_finish_message", "driv_journey_finish_message")
    /**
     * 去开通
     */
    val CLICK_HITCH_PERCEIVE_WECHAT_DIALOG_OPEN: HitchClickEvent = HitchClickEvent("driver_left_wechat_dialog", "driv_service_order_cancelled")

    /**
     * 取消
     */
    val CLICK_HITCH_PERCEIVE_WECHAT_DIALOG_CANCEL: HitchClickEvent = HitchClickEvent("driver_left_wechat_dialog_cancel", "driv_service_order_cancelled")


    /**
     * This is a plain function, not a property. From Java it is called the same way as the
     * generated getters, HitchClickUbtLogValues.INSTANCE.getCLICK_…(). Adding a val with the
     * matching name would clash with this method's JVM signature. Each call returns a new
     * instance.
     */
    fun getCLICK_HITCH_DRIV_SEEK_MORE_REPUBLISH(): HitchClickEvent {
        return HitchClickEvent("hitch_driv_seek_more_republish", "driv_seek_list")
    }

    /**
     * Like the function above, this returns a new instance on every call and pairs with the same
     * second argument, "driv_seek_list".
     */
    fun getCLICK_HITCH_DRIV_SEEK_MORE_CANCEL(): HitchClickEvent {
        return HitchClickEvent("hitch_driv_seek_more_cancel", "driv_seek_list")
    }

}

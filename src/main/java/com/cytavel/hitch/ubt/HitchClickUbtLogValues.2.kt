package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

// Click events used for hitch UBT logging.
object HitchClickUbtLogValues {
    /**
     * Private, so it can only be reached from inside this object. It is a stored val, built once
     * when the object initialises.
     */
    private val CLICK_HITCH_COVID_REMIND_REPLY =
        HitchClickEvent("hitch_COVID_remind_reply", "driv_pax_journey_detail")

    private val CLICK_HITCH_COVID_CREATE_ORDER =
        HitchClickEvent("hitch_COVID_createorder", "driv_create_journey")

    private val CLICK_HITCH_ORDER_INVLID_NOTI = HitchClickEvent(
        "invalid_noti_know",
        "driv_pax_journey_detail"
    )

    private val CLICK_HITCH_TAXI_RECOMMEND = HitchClickEvent(
        "hitch_taxi_recommend",
        "driv_seek_list"
    )

    /**
     * A custom getter builds a new HitchClickEvent on every read. The stored vals in this object
     * are built once when the object initialises, and every caller gets that same instance. Keep
     * this getter form if callers must not share one instance.
     */
    val CLICK_DELETE_ROUTE_DIALOG: HitchClickEvent
        get() = HitchClickEvent(
            "float_button_click", "hitch_delete_route_float"
        )

    /**
     * This is a stored val, so all readers share one instance. It uses the same page id as the
     * seat-float events below. Only the first string tells them apart.
     */
    val CLICK_CREATE_JOURNEY_PUB_FOR_OTHERS = HitchClickEvent(
        "pub_for_others", "pax_create_journey_seat_pool_float"
    )

    /**
     * 调整最早出发时间
     */
    val CLICK_CREATE_JOURNEY_ADJUST_EARLY_TIME = HitchClickEvent(
        "adjust_early_time",
        "pax_create_journey_departure_time_choose_float_agg"
    )

    /**
     * 调整最晚出发时间
     */
    val CLICK_CREATE_JOURNEY_ADJUST_FINAL_TIME = HitchClickEvent(
        "adjust_final_time",
        "pax_create_journey_departure_time_choose_float_agg"
    )

    /**
     * 关闭选择时间
     */
    val CLICK_CREATE_JOURNEY_CLOSE_TIMEFLOAT = HitchClickEvent(
        "close_timefloat",
        "pax_create_journey_departure_time_choose_float_agg"
    )

    /**
     * 选择最早出发时间
     */
    val CLICK_CREATE_JOURNEY_SELECT_EARLY_TIME = HitchClickEvent(
        "early_time",
        "pax_create_journey_departure_time_choose_float_agg"
    )

    /**
     * 选择最晚出发时间
     */
    val CLICK_CREATE_JOURNEY_SELECT_FINAL_TIME = HitchClickEvent(
        "final_time",
        "pax_create_journey_departure_time_choose_float_agg"
    )

    /**
     * 增加等待时间点击事件
     */
    val CLICK_CREATE_JOURNEY_HITCH_ADD_WAIT_TIME = HitchClickEvent(
        "hitch_add_waittime",
        "pax_create_journey_departure_time_choose_float_agg"
    )

    /**
     * 确认选择时间点击事件
     */
    val CLICK_CREATE_JOURNEY_HITCH_CONFIRM_DEP_TIME = HitchClickEvent(
        "hitch_confirm_dep_time",
        "pax_create_journey_departure_time_choose_float_agg"
    )

    /**
     * 减少等待时间点击事件
     */
    val CLICK_CREATE_JOURNEY_HITCH_REDUCE_WAIT_TIME = HitchClickEvent(
        "hitch_reduce_waittime",
        "pax_create_journey_departure_time_choose_float_agg"
    )

    /**
     * 减少成人数量
     */
    val CLICK_CREATE_JOURNEY_REDUCE_ADULT = HitchClickEvent(
        "reduce_adult", "pax_create_journey_seat_pool_float"
    )

    /**
     * 增加成人数量
     */
    val CLICK_CREATE_JOURNEY_ADD_ADULT = HitchClickEvent(
        "add_adult", "pax_create_journey_seat_pool_float"
    )

    /**
     * 确定座位数
     */
    val CLICK_CREATE_JOURNEY_CONFIRM_SEAT_NUM = HitchClickEvent(
        "confirm_seat_num", "pax_create_journey_seat_pool_float"
    )

    /**
     * 关闭浮层
     */
    val CLICK_CREATE_JOURNEY_CLOSE_SEAT_FLOAT = HitchClickEvent(
        "close_seat_float", "pax_create_journey_seat_pool_float"
    )

    /**
     * The four child and infant events (125–140) use the same page id as the adult and seat-count
     * events above. Only the event id changes between them.
     */
    val CLICK_CREATE_JOURNEY_ADD_INFANT = HitchClickEvent(
        "add_infant",
        "pax_create_journey_seat_pool_float"
    )

    val CLICK_CREATE_JOURNEY_REDUCE_INFANT = HitchClickEvent(
        "reduce_infant",
        "pax_create_journey_seat_pool_float"
    )

    val CLICK_CREATE_JOURNEY_ADD_CHILD = HitchClickEvent(
        "add_child",
        "pax_create_journey_seat_pool_float"
    )

    val CLICK_CREATE_JOURNEY_REDUCE_CHILD = HitchClickEvent(
        "reduce_child",
        "pax_create_journey_seat_pool_float"
    )

    /**
     * 取消拉黑
     */
    val CLICK_CONFIRM_CANCEL_PULL_BLACK: HitchClickEvent
        get() = HitchClickEvent(
            "pax_cancel_reason_blacklist_float_cancel",
            "pax_cancel_reason_blacklist_float"
        )

    /**
     * 确认拉黑
     */
    val CLICK_CONFIRM_PULL_BLACK: HitchClickEvent
        get() = HitchClickEvent(
            "pax_cancel_reason_blacklist_float_confirm",
            "pax_cancel_reason_blacklist_float"
        )

    /**
     * 关闭不可再拼单提示
     */
    val CLICK_CLOSE_DRIVER_POOL_TIPS: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_车主_行程信息页_关闭不可再拼单提示",
            "APP_顺风车_车主_行程信息页"
        )

    /**
     * 高德司乘同现报错
     */
    val CLICK_AMAP_ARRIVAL_ERROR: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_乘客_高德司乘同现报错",
            "APP_顺风车_乘客_行程信息页"
        )

    /**
     * 乘客价格浮层确认点击
     */
    val CLICK_CONFIRM_FLOAT_PAX_BARGAINING: HitchClickEvent
        get() = HitchClickEvent(
            "hitch_pax_exclusive_float_confirm",
            "pax_create_journey"
        )

    /**
     * 乘客价格浮层关闭点击
     */
    val CLICK_CLOSE_FLOAT_PAX_BARGAINING: HitchClickEvent
        get() = HitchClickEvent(
            "hitch_pax_exclusive_float_close",
            "pax_create_journey"
        )

    /**
     * 加入紧急联系人
     */
    val CLICK_ADD_EMERGENCY_CONTACT_NEW: HitchClickEvent
        get() = HitchClickEvent("add_emergency_contact", "hitch_emergency_contact_setting")

    /**
     * 放大照片点击
     */
    val CLICK_AMPLIFY_PHOTO_NEW: HitchClickEvent
        get() = HitchClickEvent(
            "amplify_photo",
            "photo_confirm_sumbit",
            "ecoexpress"
        )

    /**
     * 照片确认点击
     */
    val CLICK_CONFIRM_PHOTO_CONFIRM_NEW: HitchClickEvent
        get() = HitchClickEvent(
            "photo_confirm",
            "photo_confirm_sumbit",
            "ecoexpress"
        )

    /**
     * 重新申请
     */
    val CLICK_APPLY_AGAIN_NEW: HitchClickEvent
        get() = HitchClickEvent("apply_again", "photo_confirm_sumbit", "ecoexpress")

    /**
     * 加盟申请点击事件
     */
    val CLICK_APPLY_UNION_HITCH_APPLY: HitchClickEvent
        get() = HitchClickEvent(
            "apply_union_hitch_apply", "dri_apply_union",
            "ecoexpress"
        )

    /**
     * The page id "driv_pax_journey_detail" is the same one the private events at 8 and 14 use.
     */
    val CLICK_DRIVER_BLAME_MODULE: HitchClickEvent
        get() = HitchClickEvent("hitch_driver_compensate", "driv_pax_journey_detail")

    /**
     * 回拨
     */
    val CLICK_CALL_CALLBACK: HitchClickEvent
        get() = HitchClickEvent("hitch_callback", "hitch_im_page")

    /**
     * This uses the same page as the callback event above and differs only in its event id.
     */
    val CLICK_CALL_REDIAL: HitchClickEvent
        get() = HitchClickEvent("hitch_redial", "hitch_im_page")

    /**
     * 发送消息
     */
    val CLICK_CALL_SEND_MESSAGE: HitchClickEvent
        get() = HitchClickEvent("hitch_send_im", "hitch_reject_float")

    /**
     * 打电话
     */
    val CLICK_CALL_PHONE: HitchClickEvent
        get() = HitchClickEvent("hitch_call", "hitch_choose_call_type")

    /**
     * 网络电话
     */
    val CLICK_CALL_NETWORK: HitchClickEvent
        get() = HitchClickEvent("hitch_network_call", "hitch_choose_call_type")

    /**
     * 依然网络电话
     */
    val CLICK_CALL_CONTINUE_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_still_network_call", "hitch_guide_call_float")

    /**
     * This event and the one at 284 share the same page string. Their event ids differ only in
     * their last segment, so a change to the page text must be made in both.
     */
    val CLICK_DRIVER_AUTO_CONFIRM_DIALOG_PHONE: HitchClickEvent
        get() {
            return HitchClickEvent(
                "APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗_打电话给乘客",
                "APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗"
            )
        }

    val CLICK_DRIVER_AUTO_CONFIRM_DIALOG_CLOSE: HitchClickEvent
        get() {
            return HitchClickEvent(
                "APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗_关闭",
                "APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗"
            )
        }

    val CLICK_DRIVER_AUTO_REPLY: HitchClickEvent
        get() {
            return HitchClickEvent(
                "auto_reply",
                "driv_seek_list"
            )
        }

    /**
     * This is the only call here whose third argument is "顺风车". The other three-argument calls
     * pass "ecoexpress". Two-argument calls leave the third value to whatever HitchClickEvent uses
     * when it is omitted.
     */
    val CLICK_DIRVER_CHOOSE_TIME_BLANK: HitchClickEvent
        get() {
            return HitchClickEvent(
                "APP_顺风车_车主_发单页_选择出发时间浮层_点击空白处",
                "APP_顺风车_车主_发单页_选择出发时间浮层", "顺风车"
            )
        }

    /**
     * This event and the one at 320 share the page "certification_rules_auth_float" and the third
     * argument "ecoexpress".
     */
    val CLICK_CERTIFICATION_RULES_AUTH_FLOAT_APPLY: HitchClickEvent
        get() = HitchClickEvent(
            "certification_rules_auth_float_apply",
            "certification_rules_auth_float", "ecoexpress"
        )

    /**
     * Despite the name, this is not a variant of the previous event. Both its event id and its
     * page id differ, so the two are logged separately.
     */
    val CLICK_CERTIFICATION_RULES_AUTH_FLOAT_APPLY_NEW: HitchClickEvent
        get() = HitchClickEvent(
            "certification_auth_float",
            "driv_apply_guide", "ecoexpress"
        )

    val CLICK_CERTIFICATION_RULES_REALNAME_BACK: HitchClickEvent
        get() = HitchClickEvent("certification_rules_realname_back", "certification_rules_auth_float", "ecoexpress")

    val CLICK_DRIVER_CANCEL_JOURNEY: HitchClickEvent
        get() = HitchClickEvent("cancel_journey", "driv_seek_list")

    val CLICK_COMPANY_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST: HitchClickEvent
        get() = HitchClickEvent("company", "driv_platform_driver_mode_homepage_seek_list")

    val CLICK_CITY_SEARCH_CANCEL: HitchClickEvent
        get() = HitchClickEvent("city_cancel", "hitch_city_search")

    val CLICK_CITY_SEARCH_CLICK: HitchClickEvent
        get() = HitchClickEvent("city_input_click", "hitch_city_search")

    val CLICK_ADD_ROUTE: HitchClickEvent
        get() = HitchClickEvent("add_route", "hitch_add_route")

    /**
     * The event id "cross_city_journey" is reused at 344 under another page. Only the page id
     * separates the share setting from the record setting.
     */
    val CLICK_CROSS_CITY_JOURNEY: HitchClickEvent
        get() = HitchClickEvent("cross_city_journey", "hitch_auto_journey_share_setting")

    val CLICK_AUTO_RECORD_SETTING_INNER_CITY: HitchClickEvent
        get() = HitchClickEvent("in_city_journey", "hitch_auto_record_setting")

    val CLICK_AUTO_RECORD_SETTING_CROSS_CITY: HitchClickEvent
        get() = HitchClickEvent("cross_city_journey", "hitch_auto_record_setting")

    val CLICK_DELETE_ROUTE: HitchClickEvent
        get() = HitchClickEvent("delete", "hitch_edit_route")

    val CLICK_CLOSE_DIALOG: HitchClickEvent
        get() = HitchClickEvent("hitch_close", "loc_author_pop")

    val CLICK_ACCEPT_BARGAIN: HitchClickEvent
        get() = HitchClickEvent("accept_bargain", "pax_bargain_list")

    /**
     * All three passenger-tab events (here, 368 and 380) use this page string with its trailing
     * underscore. The driver-tab strings have no trailing underscore. Keep the three passenger
     * strings identical so they log under one page.
     */
    val CLICK_AWARD_JUMP_PAX: HitchClickEvent
        get() = HitchClickEvent("detail", "hitch_market_passengertab_missionreward_")

    /**
     * "detail" is also the event id for the three other mission-reward events. The page id alone
     * separates the passenger and driver tab and end pages.
     */
    val CLICK_AWARD_JUMP_DRI: HitchClickEvent
        get() = HitchClickEvent("detail", "hitch_market_drivertab_missionreward")

    val CLICK_AWARD_JUMP_PAX_DETAIL: HitchClickEvent
        get() = HitchClickEvent("detail", "hitch_market_passengerend_missionreward")

    val CLICK_AWARD_JUMP_DRI_DETAIL: HitchClickEvent
        get() = HitchClickEvent("detail", "hitch_market_driverend_missionreward")

    val CLICK_AWARD_TAKE_PAX: HitchClickEvent
        get() = HitchClickEvent("receiveawards", "hitch_market_passengertab_missionreward_")

    val CLICK_AWARD_TAKE_DRI: HitchClickEvent
        get() = HitchClickEvent("receiveawards", "hitch_market_drivertab_missionreward")

    val CLICK_AWARD_TAKE_PAX_DETAIL: HitchClickEvent
        get() = HitchClickEvent("receiveawards", "hitch_market_passengerend_missionreward")

    val CLICK_AWARD_TAKE_DRI_DETAIL: HitchClickEvent
        get() = HitchClickEvent("receiveawards", "hitch_market_driverend_missionreward")

    val CLICK_AWARD_TAKE_TASK_PAX: HitchClickEvent
        get() = HitchClickEvent("receivemission", "hitch_market_passengertab_missionreward_")

    val CLICK_AWARD_TAKE_TASK_DRI: HitchClickEvent
        get() = HitchClickEvent("receivemission", "hitch_market_drivertab_missionreward")

    val CLICK_AWARD_TAKE_TASK_PAX_DETAIL: HitchClickEvent
        get() = HitchClickEvent("receivemission", "hitch_market_passengerend_missionreward")

    val CLICK_AWARD_TAKE_TASK_DRI_DETAIL: HitchClickEvent
        get() = HitchClickEvent("receivemission", "hitch_market_driverend_missionreward")

    val CLICK_CONFIRM_REPLY_HITCH_ORDER_PACKAGE_DETAIL: HitchClickEvent
        get() = HitchClickEvent("confirm_reply", "hitch_order_package_detail")

    /**
     * "cancel_bargain" is also used at 398. The pop-up page id is the only thing that tells which
     * dialog was cancelled.
     */
    val CLICK_BARGAIN_ACCEPTED_POP_CANCEL_BARGAIN: HitchClickEvent
        get() = HitchClickEvent("cancel_bargain", "bargain_accepted_pop")

    val CLICK_BARGAIN_CONFLICT_AFTER_REPLY_POP_CANCEL_BARGAIN: HitchClickEvent
        get() = HitchClickEvent("cancel_bargain", "bargain_conflict_after_reply_pop")

    val CLICK_BARGAINING_SUCCESS_FLOAT_CONFIRM: HitchClickEvent
        get() = HitchClickEvent("hitch_journey_bargain_pop_click", "pax_pax_journey_detail_page")

    val CLICK_CLOSE_FLOAT_PERMISSION_FUNCTION_WINDOW: HitchClickEvent
        get() = HitchClickEvent(
            "close_float_permission_function_window",
            "hitch_driver_homepage_float_permission_function_window"
        )

    val CLICK_CANCEL_FLOAT_PERMISSION_FUNCTION_WINDOW: HitchClickEvent
        get() = HitchClickEvent(
            "cancel_float_permission_function_window",
            "hitch_driver_homepage_float_permission_function_window"
        )

}

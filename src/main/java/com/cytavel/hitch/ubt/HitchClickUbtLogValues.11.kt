package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

// Click event properties for the passenger journey, search, redpacket and related pages.
// Most properties build a fresh event on every access.
object HitchClickUbtLogValues {

    
    /**
     * Events for the "pax_pax_journey_detail" page use two property prefixes,
     * CLICK_PAX_ORDER_DETAIL_ and CLICK_PAX_PAX_JOURNEY_DETAIL_. The page string groups them, not
     * the prefix. Because each getter constructs a new event, any change made to one returned
     * instance is not seen by the next access.
     */
    val CLICK_PAX_ORDER_DETAIL_CALL_POLICE get() = HitchClickEvent("to_call_police", "pax_pax_journey_detail")
    
    val CLICK_PAX_ORDER_DETAIL_SHARE get() = HitchClickEvent("to_share", "pax_pax_journey_detail")
    
    val CLICK_PAX_ORDER_DETAIL_PHONE_CALL get() = HitchClickEvent("hitch_pax_call_action", "pax_pax_journey_detail")
    
    val CLICK_PAX_PHONE_CHECK_CHANGE_PHONE get() = HitchClickEvent("change_phone", "pax_phone_check")
    
    val CLICK_PAX_PHONE_CHECK_VALIDATION get() = HitchClickEvent("validation", "pax_phone_check")
    
    /**
     * "confirm_onboard" also appears on "pax_pax_journey_detail". Only the second argument tells
     * the float's click from the detail page's click.
     */
    val CLICK_PAX_ONBOARD_DOUBLE_CHECK_FLOAT_CONFIRM_ONBOARD get() = HitchClickEvent(
        "confirm_onboard",
        "pax_onboard_double_check_float"
    )
    
    val CLICK_PAX_ONBOARD_DOUBLE_CHECK_FLOAT_NOT_YET get() = HitchClickEvent(
        "not_yet",
        "pax_onboard_double_check_float"
    )
    
    val CLICK_PAX_REPLIED_FLOAT_TO_DETAIL get() = HitchClickEvent("to_detail", "pax_replied_remind_float")
    
    /**
     * "to_pay" is also used on "pax_pax_journey_detail". Keep both arguments together when copying
     * an entry.
     */
    val CLICK_PAX_REPLIED_FLOAT_TO_PAY get() = HitchClickEvent("to_pay", "pax_replied_remind_float")
    
    val CLICK_PAX_REPLIED_FLOAT_TO_CONFIRM get() = HitchClickEvent("to_confirm", "pax_replied_remind_float")
    
    val CLICK_PAX_REPLIED_FLOAT_IM get() = HitchClickEvent("im", "pax_replied_remind_float")
    
    val CLICK_PAX_REPLIED_FLOAT_PHONE get() = HitchClickEvent("phone", "pax_replied_remind_float")
    
    val CLICK_PAX_REPLIED_FLOAT_MODIFY_PHONE_NUMBER get() = HitchClickEvent(
        "modify_phone_number",
        "pax_replied_remind_float"
    )
    
    val CLICK_PAX_REPLIED_FLOAT_CLOSE get() = HitchClickEvent("close", "pax_replied_remind_float")
    
    val CLICK_PAX_SEND_CODE_VALIDATION_RESULT get() = HitchClickEvent(
        "validation_result",
        "pax_send_code"
    )
    
    val CLICK_PAX_PUBLISH_BACK get() = HitchClickEvent("bax", "pax_create_journey")
    
    val CLICK_PULL_BLACK get() = HitchClickEvent("pax_cancel_reason_block", "pax_cancel_reason")
    
    val CLICK_PAX_PUBLISH_UNFINISH get() = HitchClickEvent("hitch_pax_pax_journey_detail_back", "pax_create_journey")
    
    val CLICK_PAX_SEARCH_CITY_CLICK get() = HitchClickEvent("city_search_click", "hitch_address_map_search")
    
    val CLICK_PAX_SEARCH_INPUT_CLICK get() = HitchClickEvent("address_input_click", "hitch_address_map_search")
    
    val CLICK_PAX_SEARCH_MAP_DROP get() = HitchClickEvent("drag_map", "hitch_address_map_search")
    
    val CLICK_PAX_SEARCH_CONFIRM_CLICK get() = HitchClickEvent("address_confirm_click", "hitch_address_map_search")
    
    val CLICK_PAX_PUBLISH_SELF_LOCATION get() = HitchClickEvent("self_location", "pax_create_journey")
    
    val CLICK_PAX_PUBLISH_MAP_START_ADDRESS get() = HitchClickEvent("map_departure_label", "pax_create_journey")
    
    val CLICK_PAX_PUBLISH_MAP_END_ADDRESS get() = HitchClickEvent("map_destination_label", "pax_create_journey")

    
    val CLICK_PAX_PLATFORM_RECOMMENDED_DESTINATION get() = HitchClickEvent(
        "recommended_destination_platform",
        "pax_platform_homepage_context_awareness"
    )

    
    val CLICK_PAX_PLATFORM_CLOSE_RECOMMENDED_DESTINATION_BUBBLE get() = HitchClickEvent(
        "close_recommended_destination_bubble_platform",
        "pax_platform_homepage_context_awareness"
    )
    
    val CLICK_PAX_PAX_JOURNEY_DETAIL_MAP_BUOY_RESOURSE get() = HitchClickEvent(
        "map_buoy_resourse",
        "pax_pax_journey_detail"
    )

    
    val CLICK_PAX_PAX_JOURNEY_DETAIL_VEHICLE_DISCREPANCY get() = HitchClickEvent(
        "driv_vehicle_discrepancy",
        "pax_pax_journey_detail"
    )
    
    val CLICK_PAX_PENDING_JOURNEY_FLOAT_ITEM get() = HitchClickEvent(
        "pending_journey_item",
        "pax_homepage_pending_journey_float"
    )

    
    val CLICK_PLATFORM_HOME_PENDING_JOURNEY_ITEM get() = HitchClickEvent(
        "pending_journey",
        "hitch_platform_homepage"
    )
    
    /**
     * These literals mix ASCII and Chinese text. Any code that compares against them has to match
     * every character, since the getter rebuilds the event from these exact strings.
     */
    val CLICK_PAX_USERPAGE_USERID_EMPTY get() = HitchClickEvent(
        "乘客userId_empty",
        "APP_乘客_个人主页_OTHER"
    )
    
    val CLICK_RECORD_INTRODUCE_RECORD_START get() = HitchClickEvent(
        "start_record",
        "hitch_journey_record_detail"
    )
    
    val CLICK_RECORD_INTRODUCE_RECORD_END get() = HitchClickEvent(
        "end_record",
        "hitch_journey_record_detail"
    )
    
    val CLICK_PICK_PASSENGER_TIME get() = HitchClickEvent(
        "comfirm_reply_time",
        "driv_pax_journey_detail_confirm_reply_float"
    )
    
    val CLICK_RECORD_INTRODUCE_JOURNEY_LIST get() = HitchClickEvent(
        "journey_item",
        "hitch_homepage_safety_center_journey_record_list"
    )
    
    val CLICK_ROUTE_SAVE_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST get() = HitchClickEvent(
        "route_save",
        "driv_platform_driver_mode_homepage_seek_list"
    )
    
    val CLICK_PAX_START_TAXI_SIMULTANEOUS_CALL get() = HitchClickEvent(
        "hitch_callplus_car",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_CHOOSE_TIME get() = HitchClickEvent(
        "plan_start_time",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_POOL get() = HitchClickEvent(
        "pool",
        "pax_create_journey"
    )
    
    /**
     * "close" and "confirm" repeat across several float pages: seat pool, departure time, note and
     * thanks fee. The page string is the only thing that separates them. A new float needs its own
     * page value, not just a new property.
     */
    val CLICK_PAX_START_PERSON_CANCEL get() = HitchClickEvent(
        "close",
        "pax_create_journey_seat_pool_float"
    )
    
    val CLICK_PAX_START_PERSON_CONFIRM get() = HitchClickEvent(
        "confirm",
        "pax_create_journey_seat_pool_float"
    )
    
    val CLICK_PAX_START_LONG_DISTANCE get() = HitchClickEvent(
        "hitch_longdistance_carsharing",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_COMFORT_POOL get() = HitchClickEvent(
        "comfort_pool",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_EXCLUSIVE get() = HitchClickEvent(
        "exclusive",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_OTHER_RECOMMEND get() = HitchClickEvent(
        "hitch_others_recommend",
        "pax_create_journey"
    )
    
    /**
     * This float uses "next" where the other create-journey floats use "confirm". Check the first
     * argument when matching a float's confirm action.
     */
    val CLICK_PAX_START_DIALOG_CLOSE get() = HitchClickEvent(
        "close",
        "pax_create_journey_departure_early_time_choose_float"
    )
    
    val CLICK_PAX_START_DIALOG_NEXT_STEP get() = HitchClickEvent(
        "next",
        "pax_create_journey_departure_early_time_choose_float"
    )
    
    /**
     * The click name "ecoexpress" is the same literal passed as the third argument in
     * CLICK_ROTATE_PHOTO_NEW and CLICK_RULE_APPLY.
     */
    val CLICK_PAX_START_PUBLISH_TAXI get() = HitchClickEvent(
        "ecoexpress",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_TIME_CANCEL get() = HitchClickEvent(
        "close",
        "pax_create_journey_departure_time_choose_float"
    )
    
    val CLICK_PAX_START_TIME_CONFIRM get() = HitchClickEvent(
        "confirm",
        "pax_create_journey_departure_time_choose_float"
    )
    
    val CLICK_PAX_START_CHOOSE_PERSON get() = HitchClickEvent(
        "seat_num",
        "pax_create_journey"
    )
    
    /**
     * The property is named PRICE_REFRESH, but the click name is "price_info". The same click name
     * appears on "pax_pax_journey_detail".
     */
    val CLICK_PAX_START_PRICE_REFRESH get() = HitchClickEvent(
        "price_info",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_SINGLE_BARGAINING get() = HitchClickEvent(
        "hitch_pax_exclusive_bargain_checkbox",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_PUBLISH get() = HitchClickEvent(
        "create_journey",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_REMARK get() = HitchClickEvent(
        "note",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_REMARK_CLOSE get() = HitchClickEvent(
        "close",
        "pax_create_journey_note_float"
    )
    
    val CLICK_PAX_START_REMARK_CONFIRM get() = HitchClickEvent(
        "confirm",
        "pax_create_journey_note_float"
    )
    
    val CLICK_PAX_START_THANKS_FEE get() = HitchClickEvent(
        "thanksfee",
        "pax_create_journey"
    )
    
    val CLICK_PAX_START_THANKS_FEE_CLOSE get() = HitchClickEvent(
        "close",
        "pax_create_journey_thanksfee_float"
    )
    
    val CLICK_PAX_START_THANKS_FEE_CONFIRM get() = HitchClickEvent(
        "confirm",
        "pax_create_journey_thanksfee_float"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_PULL_UP get() = HitchClickEvent(
        "pull_up",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_TO_PAY get() = HitchClickEvent(
        "to_pay",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_CANCEL_ORDER get() = HitchClickEvent(
        "cancel_order",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_TO_OPEN get() = HitchClickEvent(
        "to_open",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_PRICE_INFO get() = HitchClickEvent(
        "price_info",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_MORE get() = HitchClickEvent(
        "more",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_POST_PAY get() = HitchClickEvent(
        "post_pay",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_CONFIRM_ONBOARD get() = HitchClickEvent(
        "confirm_onboard",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_IM get() = HitchClickEvent(
        "IM",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_CALL_DRIV get() = HitchClickEvent(
        "call_driv",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_CHANGE_MOBILE get() = HitchClickEvent(
        "change_mobile",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_SELF_LOCATION get() = HitchClickEvent(
        "self_location",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_BACK_JOURNEY get() = HitchClickEvent(
        "back_journey",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_INSURANCE get() = HitchClickEvent(
        "insurance",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_CS_ONLINE get() = HitchClickEvent(
        "cs_online",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_TO_COMMENT get() = HitchClickEvent(
        "to_comment",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_CS_CALL get() = HitchClickEvent(
        "cs_call",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_CONFIRM_ARRIVAL get() = HitchClickEvent(
        "confirm_arrival",
        "pax_pax_journey_detail"
    )

    val CLICK_PAX_PAX_JOURNEY_DETAIL_CHECK_WARRANTY get() = HitchClickEvent(
        "check_warranty",
        "pax_pax_journey_detail"
    )

    // Shared instance, unlike the other properties here
    val CLICK_PAX_PAX_JOURNEY_DETAIL_PAGE_HITCH_FREEFEE_NOTIFY_SHARE =
        HitchClickEvent("hitch_freefee_notify_share", "pax_pax_journey_detail_page")

    /**
     * All three dialog events share one page string, and each click name is that page string plus
     * a suffix. A new button on this dialog should follow the same prefix.
     */
    val CLICK_RECEIVE_ORDER_DIALO_DIRECT_GET_ORDER get() = HitchClickEvent(
        "APP_顺风车_车主_自动拼单弹窗曝光_点击直接接单",
        "APP_顺风车_车主_自动拼单弹窗曝光"
    )

    val CLICK_RECEIVE_ORDER_DIALO_GIVE_UP get() = HitchClickEvent(
        "APP_顺风车_车主_自动拼单弹窗曝光_点击放弃",
        "APP_顺风车_车主_自动拼单弹窗曝光"
    )

    val CLICK_RECEIVE_ORDER_DIALOG_POOLING_ORDER get() = HitchClickEvent(
        "APP_顺风车_车主_自动拼单弹窗曝光_点击拼单",
        "APP_顺风车_车主_自动拼单弹窗曝光"
    )

    /**
     * These three entries use "pax_create_journey_new". That page is separate from
     * "pax_create_journey", which the CLICK_PAX_START_ entries use, so events from the two pages
     * are not grouped together.
     */
    val CLICK_PUBLISH_TEST_TIME_SELECTED get() = HitchClickEvent(
        "publish_test_time_selected",
        "pax_create_journey_new"
    )

    val CLICK_PUBLISH_TEST_AFTER_PUBLISH get() = HitchClickEvent(
        "publish_test_after_publish",
        "pax_create_journey_new"
    )

    val CLICK_PUBLISH_TEST get() = HitchClickEvent("publish_test", "pax_create_journey_new")

    val CLICK_REDPACKET_TAKE get() = HitchClickEvent(
        "receive",
        "hitch_market_redenvelopes",
    )

    val CLICK_REDPACKET_DONT_TAKE get() = HitchClickEvent(
        "giveup",
        "hitch_market_redenvelopes",
    )

    val CLICK_RESTART_BARGAIN get() = HitchClickEvent(
        "restart_bargain",
        "driv_pax_journey_detail",
    )

    val CLICK_REFUSE_BARGAIN get() = HitchClickEvent(
        "refuse_bargain",
        "pax_bargain_list",
    )

    /**
     * This uses the three-argument form with "ecoexpress". The two-argument entries leave the
     * third value out and get whatever the constructor supplies without it.
     */
    val CLICK_ROTATE_PHOTO_NEW get() = HitchClickEvent("rotate_photo", "photo_confirm_sumbit", "ecoexpress")
    val CLICK_REVISE_TRUSTEESHIP get() = HitchClickEvent("revise_trusteeship","trusteeship_set")

    val CLICK_SAFE_CENTER_ORDER_SHARE get() =
        HitchClickEvent("APP_顺风车_安全中心_行程分享渠道", "APP_顺风车_安全中心_行程分享")

    /**
     * Same three-argument form as CLICK_ROTATE_PHOTO_NEW, with the same third value.
     */
    val CLICK_RULE_APPLY get() = HitchClickEvent("rule_apply","driv_apply_rule", "ecoexpress")
}

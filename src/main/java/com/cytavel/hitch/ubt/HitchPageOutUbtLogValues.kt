/*
 * Supplies the page-out log events for the hitch screens, dialogs and floats, with one read-only
 * property per page. Most properties are custom getters, so each read builds a new
 * HitchPageOutEvent from a fixed page-name string. A few are plain initialized vals: each of those
 * is built once, when the object is first used, and every caller then gets that same instance.
 * Some entries pass a second string ("hitch", "ecoexpress" or "hbird") to the constructor, and two
 * entries build the imported PageViewOutEvent instead. Nothing here keeps mutable state of its
 * own, and the properties can be read in any order.
 */
package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * A Kotlin object is set up once per process, on its first access, and the JVM guards that step
 * across threads. That is when every eagerly initialized val below is constructed, so those
 * instances exist before any one of them is read.
 */
object HitchPageOutUbtLogValues {

    /**
     * This is a getter, not an initializer, so every read returns a brand-new event. Two reads are
     * never the same object, and nothing a caller sets on one instance carries over to the next
     * read.
     */
    val HITCH_PAX_JOURNEY_SAFE_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_pax_journey_safe_float")

    val PAGE_EXTRA_CARPOOL_REFUND_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_extra_carpool_refund_float")

    /**
     * The logged name is the string, not the property name. For example, PAGE_DRIVER_OUT produces
     * "driv_homepage", so match log data by the string.
     */
    val PAGE_DRIVER_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_homepage")

    val PAGE_DRIVER_SEEK_ORDER_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_seek_list")

    /**
     * Builds the same page name as PAGE_OUT_HITCH_ORDER_PACKAGE_DETAIL further down, so events
     * from the two properties cannot be told apart by name. Editing one string without the other
     * makes them report different pages.
     */
    val PAGE_HITCH_ORDER_PACKAGE_DETAIL: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_detail")

    val PAGE_HITCH_NEW_DRIVER_TAB_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_new_driver_tab")

    val PAGE_HOME_DRIVER_SEEK_LIST_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_platform_driver_mode_homepage_seek_list")

    val PAGE_PAX_HOMEPAGE_NEW_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_homepage_new")

    val PAGE_PAX_PHONE_CHECK_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_phone_check")

    /**
     * The property says SEND_CHECK but the logged page name is "pax_send_code". Search by the
     * string when tracing this event.
     */
    val PAGE_PAX_SEND_CHECK_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_send_code")

    val PAGE_PAX_DRIV_JOURNEY_DETAIL_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_driv_journey_detail")

    val PAGE_PAX_DETAIL_WAIT_PAY_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_pax_journey_detail_checkbox")

    /**
     * Uses the two-argument constructor with "hitch" after the page name. Single-argument entries
     * do not pass this value, so copying an entry between the two styles changes what is
     * constructed.
     */
    val PAGE_SECURITY_CENTER_MAIN_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_homepage_safety_center", "hitch")

    /**
     * Same two-argument form with "hitch" as the safety-center main page above. It keeps the
     * related safety-center pages built the same way.
     */
    val PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_homepage_safety_center_journey_record_list", "hitch")

    val PAGE_PAX_CREATE_JOURNEY_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_create_journey")

    val PAGE_PAX_CREATE_JOURNEY_PERSON_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_create_journey_seat_pool_float")

    val PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_create_journey_departure_time_choose_float")

    /**
     * This is an initializer, not a getter like its neighbours. It is built once with the object
     * and the same instance is handed to every caller. Turning it into a getter, or the reverse,
     * changes whether callers share one object.
     */
    val PAGE_OUT_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG =
        HitchPageOutEvent("pax_create_journey_departure_time_choose_float_agg")

    val PAGE_PAX_CANCEL_REASON_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_cancel_stay")

    /**
     * Built with the imported PageViewOutEvent rather than HitchPageOutEvent. "hitch" is the first
     * argument and the page name second, which is the opposite position from the two-argument
     * HitchPageOutEvent calls here. It is stored once, so all callers share it.
     */
    val PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE_OUT =
        PageViewOutEvent("hitch", "pax_cancel_second_confirm_page")

    val PAGE_PAX_CANCELED_REMIND_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_canceled_remind_float")

    val PAGE_PAX_REPLIED_REMIND_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_replied_remind_float")

    val PAGE_PAX_REPLIED_REMIND_FLOAT_QUIT_REDEEM_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_replied_remind_float_quit_redeem_float")

    val PAGE_PAX_ARRIVAL_DOUBLE_CHECK_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_arrival_double_check_float")

    val PAGE_PAX_ONBOARD_DOUBLE_CHECK_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_onboard_double_check_float")

    /**
     * The driver cancel-reason page logs "driv_cancel_stay". It pairs with the passenger's
     * "pax_cancel_stay" above, and the two differ only in prefix.
     */
    val PAGE_DRI_CANCEL_REASON_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_cancel_stay")

    val PAGE_DRIV_PHONE_CHECK_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_phone_check")

    val PAGE_DRIV_SEND_CHECK_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_send_code")

    val PAGE_DRIV_PAX_JOURNEY_DETAIL_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_pax_journey_detail")

    val PAGE_DRIV_PAX_JOURNEY_CANCEL_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_pax_journey_cancel")


    val PAGE_HITCH_PAX_JOURNEY_CANCEL_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_pax_journey_cancel")

    /**
     * The property name mentions a scheme error, but the page name sent is
     * "driv_pax_journey_transfer_error_page".
     */
    val HITCH_DRIV_SCHEME_ERROR_PAGE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_pax_journey_transfer_error_page")

    val PAGE_DRIV_PAX_JOURNEY_DETAIL_MORE_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_pax_journey_detail_more_float")

    val PAGE_DRIV_CREATE_JOURNEY_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_create_journey")

    val PAGE_HITCH_CALL_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_choose_call_type")

    val PAGE_OUT_HITCH_COLLECT_HIGHWAY_FEE_SET: HitchPageOutEvent
        get() = HitchPageOutEvent("collect_highway_fee_set")

    val PAGE_OUT_HITCH_COLLECT_HIGHWAY_FEE_SET_NOTICE: HitchPageOutEvent
        get() = HitchPageOutEvent("collect_highway_fee_set_notice")

    val HITCH_SERVICE_DETAIL_PAGE: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_service_detailpage")

    val PAGE_OUT_HITCH_ROUTINE_COMMUTE: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_routine_commute")

    val PAGE_HITCH_CALL_TARGET_NO_PUSH_PERMISSION_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_guide_call_float")

    val PAGE_HITCH_CALL_TARGET_REJECT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_reject_float")

    val PAGE_HITCH_CALL_NO_PUSH_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_guide_push_float")

    val PAGE_OUT_HITCH_DRIVER_FLOAT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_driver_float")

    val PAGE_OUT_HITCH_DRIVER_HOMEPAGE_FLOAT_PERMISSION_WINDOW: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_driver_homepage_float_permission_window")

    val PAGE_OUT_HITCH_DRIVER_HOMEPAGE_FLOAT_PERMISSION_FUNCTION_WINDOW: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_driver_homepage_float_permission_function_window")

    /**
     * The IM transfer page and the IM chat page below are separate events:
     * "hitch_im_chat_transfer" versus "hitch_im_chat".
     */
    val PAGE_OUT_IM_TRANSFER: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_im_chat_transfer")

    val PAGE_HITCH_IM_CHAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_im_chat")

    val PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_im_chat_third_party_im_intercept_float")

    val PAGE_OUT_INNER_ORDER_NAVIGATION: HitchPageOutEvent
        get() = HitchPageOutEvent("inner_order_navigation")

    val PAGE_OUT_INNER_NAVIGATION: HitchPageOutEvent
        get() = HitchPageOutEvent("inner_navigation")

    /**
     * The in-journey safety center also passes "hitch" as the second argument, matching the
     * homepage safety-center entries.
     */
    val PAGE_SECURITY_CENTER_ORDER_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_during_journey_safety_center", "hitch")

    val PAGE_WARNING_SECURITY_CENTER_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_journey_alarm_float")

    val PAGE_MANAGE_ROUTE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_manage_route")

    val PAGE_ADD_ROUTE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_add_route")

    val PAGE_HOME_OFFICE_ROUTE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_home_office_route")

    val PAGE_EDIT_ROUTE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_edit_route")

    /**
     * This string and the next one contain capital letters, unlike most names here. The logged
     * value keeps that exact casing.
     */
    val HITCH_PASSENGER_ROUTE_MANAGEMENT_PAGE: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_passenger_route_managementPage")

    val HITCH_PASSENGER_ROUTE_RECOMMENDED_DRIVER_PAGE: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_passenger_route_RecommendedDriverPage")

    val PAGE_OUT_HITCH_ROUTE: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_route")

    /**
     * An initializer, so it is a single shared instance rather than a fresh event per read.
     */
    val PAGE_CONFIRM_CALL_OUT =
        HitchPageOutEvent("hitch_confirm_call_page")

    val PAGE_HITCH_MESSAGE_LIST_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_message_list")

    val PAGE_EMERGENCY_CONTACT_SETTING_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_emergency_contact_setting")

    val PAGE_AUTO_JOURNEY_SHARE_SETTING_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_auto_journey_share_setting")

    val PAGE_HITCH_AUTO_RECORD_SETTING: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_auto_record_setting")

    /**
     * The property name speaks of an audio-record introduction, but the event logs
     * "hitch_journey_record_detail" with "hitch" as the second argument.
     */
    val PAGE_AUDIO_RECORD_INTRODUCE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_journey_record_detail", "hitch")
    val PAGE_CALL_POLICE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_call_police_detail", "hitch")

    val PAGE_HITCH_DRIV_PAX_JOURNEY_DETAIL_DURING_ALIVE: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_driv_pax_journey_detail_during_alive")

    val PAGE_OUT_LOC_AUTHOR_POP: HitchPageOutEvent
        get() = HitchPageOutEvent("loc_author_pop")

    val PAGE_DRIV_CANCEL_ORDER_DIALOG_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_seek_list_cancel_journey_float")

    val PAGE_DRIVER_INFO_DIALOG: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_driver_info_popup")

    val PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_create_journey_note_float")

    /**
     * Stored once like the other initializer entries. Every caller receives the same
     * HitchPageOutEvent object.
     */
    val HITCH_ADD_CAR_FLOAT =
        HitchPageOutEvent("hitch_add_car_float")


    val PAGE_OUT_HITCH_ORDER_REMIND_TO_NOT_DEPART: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_remind_to_not_depart")

    val PAGE_OUT_HITCH_CONFIRM_ARRIVE_IP: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_confirm_arrive_tip")

    val PAGE_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_confrim_arrive_destination_double_check_float")

    val PAGE_OUT_HITCH_CONFIRM_ONBOARD_IP: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_confrim_onboard_tip")

    val PAGE_OUT_HITCH_ORDER_REMIND_TO_NOT_END: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_remind_to_not_end")

    val PAGE_OUT_ADDRESS_SEARCH: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_address_search")

    val PAGE_OUT_TRUSTEESHIP_SET: HitchPageOutEvent
        get() = HitchPageOutEvent("trusteeship_set")

    val PAGE_OUT_DRIV_PLATFORM_MODE_HOMEPAGE: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_platform_driver_mode_homepage")

    /**
     * This entry and the next are both built once at object setup, so the car-select floats share
     * their instances across callers.
     */
    val PAGE_CARS_SELECT_FLOAT = HitchPageOutEvent("cars_select_float")

    val PAGE_CAR_SELECT_FAIL_FLOAT = HitchPageOutEvent("car_select_fail_float")

    val PAGE_OUT_PAX_BARGAIN_LIST: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_bargain_list")

    /**
     * Passes "ecoexpress" instead of "hitch" as the second argument. The same value is used by the
     * driver-application review pages further down.
     */
    val PAGE_DRI_APPLY_UNION: HitchPageOutEvent
        get() = HitchPageOutEvent("dri_apply_union", "ecoexpress")

    val PAGE_OUT_HITCH_ADDRESS_CITY: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_city_search")

    val PAGE_OUT_HITCH_BUS_HOMEPAGE: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_bus_homepage")

    val PAGE_OUT_PULL_BLACK_DIALOG: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_cancel_reason_blacklist_float")

    val PAGE_OUT_DRIV_MODE_PUBLISH_VIEW: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_platform_driver_mode_homepage_create_module")

    val PAGE_OUT_PASSENGER_PLATFORM_SCENE: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_platform_homepage_context_awareness")

    val PAGE_OUT_HITCH_AUTORECEIVE_EDIT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_autoreceive_edit")

    val PAGE_OUT_HITCH_AUTORECEIVE_EDIT_CTI: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_autoreceive_edit_cti")

    val PAGE_OUT_PAX_CREATE_JOURNEY_THANKSFEE_FLOAT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_create_journey_thanksfee_float")

    val PAGE_REDPACKET_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_market_redenvelopes")

    /**
     * The destination reminder and the starting reminder on the next entry are eager vals, not
     * getters. Each is one shared instance.
     */
    val PAGE_OUT_HITCH_DESTINATION_REMIND =
        HitchPageOutEvent("hitch_destination_remind")

    val PAGE_OUT_HITCH_STARTING_REMIND = HitchPageOutEvent("hitch_starting_remind")

    val PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_address_map_search")

    val PAGE_OUT_BARGAIN_ACCEPTED_POP: HitchPageOutEvent
        get() = HitchPageOutEvent("bargain_accepted_pop")

    val PAGE_OUT_BARGAIN_CONFLICT_AFTER_REPLY_POP: HitchPageOutEvent
        get() = HitchPageOutEvent("bargain_conflict_after_reply_pop")

    val PAGE_OUT_DRIV_BARGAIN_LIST: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_bargain_list")

    val PAGE_OUT_DRIV_BARGAIN_SET: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_bargain_set")

    val PAGE_OUT_HITCH_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_hitch_pooling_recommend_before_detail")

    val PAGE_OUT_HITCH_IM_CHAT_DOWNGRADE_FLOAT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_im_chat_downgrade_float")

    /**
     * The property name says ECONOMIC, but the string logged is
     * "pax_journey_wait_reply_cancel_float".
     */
    val PAGE_ECONOMIC_PAX_MATCH_CANCEL_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_journey_wait_reply_cancel_float")
    val PAGE_PAX_MATCH_APP_WECAHT_NOTICE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_journey_invite_list_open_wechat_notice_instruction_float")
    val PAGE_DRIV_RECOMMEND_PRIORITY_PICK_PAX_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_navigation_pick_pax_priority_advice_float")
    val PAGE_DRIV_RECOMMEND_SEND_PAX_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_navigation_send_pax_route_plan_float")
    val PAGE_DRIV_RECOMMEND_PRIORITY_SEND_PAX_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_navigation_send_pax_priority_advice_float")
    /**
     * This is built once and is the only eager entry passing "hbird" as the second argument.
     * PAGE_DRIV_ORDER_LIMIT also passes "hbird", but as a getter.
     */
    val PAGE_OUT_EXPRESS_PRE_NAVI_DIALOG =
        HitchPageOutEvent("pre_navi_popup", "hbird")
    /**
     * The last-start and earlier-start dialogs log different strings: "departure_final_time" and
     * "departure_early_time". Keep them distinct when renaming.
     */
    val PAGE_PAX_LAST_START_DIALOG_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_create_journey_departure_final_time_choose_float")
    val PAGE_PAX_EARLIER_START_DIALOG_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_create_journey_departure_early_time_choose_float")

    val PAGE_PAX_JOURNEY_INVITE_CANCEL_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_journey_invite_list_cancel_float")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_passenger_not_to_confirm")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_CHOOSE_TO_CALL: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_choose_to_call")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_MAP_TO_NOT_DEPART: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_map_to_not_depart")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_MAP_TO_DEPART: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_map_to_depart")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_MAP_WAIT_FOR_PASSENGER_CONFIRM: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_map_wait_for_passenger_confirm")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_MAP_NAVIGATION: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_map_navigation")

    /**
     * Produces the same "hitch_order_package_detail" name as PAGE_HITCH_ORDER_PACKAGE_DETAIL near
     * the top. Either property yields an event with that name.
     */
    val PAGE_OUT_HITCH_ORDER_PACKAGE_DETAIL: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_detail")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_WAIT_FOR_PASSENGER_CONFIRM: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_wait_for_passenger_confirm")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_REMIND_TO_PAY: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_remind_to_pay")

    val PAGE_OUT_HITCH_ORDER_PACKAGE_PROBLEM: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_order_package_problem")

    val PAGE_AWARD_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("hitch_market_missionreward")

    /**
     * The NEW_VERSION and RENTENTION suffixes exist only in the Kotlin names. The logged strings
     * such as "photo_take" carry no version marker.
     */
    val PAGE_PHOTO_TAKE_NEW_VERSION: HitchPageOutEvent
        get() = HitchPageOutEvent("photo_take")

    val PAGE_PHOTO_RENTENTION_VERSION: HitchPageOutEvent
        get() = HitchPageOutEvent("photo_take_retention")

    val PAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION: HitchPageOutEvent
        get() = HitchPageOutEvent("photo_identify_fail")

    val PAGE_PHOTO_CONFIRM_NEW_VERSION: HitchPageOutEvent
        get() = HitchPageOutEvent("photo_confirm")

    val PAGE_PHOTO_GUIDE_OUT_NEW_VERSION: HitchPageOutEvent
        get() = HitchPageOutEvent("photo_guide")

    /**
     * The apply-rule page logs "driv_apply_rule". The NEW_VERSION entry below logs a different
     * page, "driv_apply_guide", so the two are reported separately.
     */
    val PAGE_DRIV_APPLY_RULE_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_apply_rule")


    val PAGE_DRIV_APPLY_RULE_NEW_VERSION: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_apply_guide")


    /**
     * The driver-application review pages from here through the multibiz introduction all pass
     * "ecoexpress" as the second argument.
     */
    val PAGE_DRIV_UNDER_REVIEW_NEW_VERSION: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_under_review", "ecoexpress")

    val PAGE_DRIV_APPLY_FAIL_NEW_VERSION: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_apply_fail", "ecoexpress")

    /**
     * The MULTIBIZ properties log "simplified" page names, for example
     * "driv_apply_simplified_under_review". The exception is the introduction entry, which keeps
     * "multibiz" in its string.
     */
    val PAGE_DRIV_APPLY_MULTIBIZ_UNDERREVIEW: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_apply_simplified_under_review", "ecoexpress")

    val PAGE_DRIV_APPLY_MULTIBIZ_FAIL: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_apply_simplified_review_fail", "ecoexpress")

    val PAGE_DRIV_APPLY_MULTIBIZ_INTRODUCTION_HITCH: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_apply_multibiz_introduction_hitch", "ecoexpress")

    val PAGE_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_prepay_priority_reply_remind_float")

    val PAGE_DRIV_CANCELED_REMIND_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_canceled_remind_float")

    val PAGE_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_extra_carpool_refund_status_float")

    val PAGE_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_extra_carpool_refund_float")

    val DRIV_POST_PAY_REPLY_REMIND_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_post_pay_reply_remind_float")

    /**
     * The property is prefixed HITCH_, but the logged string starts with "pax_". Filter log data
     * by the string's prefix, not by the Kotlin name.
     */
    val HITCH_PAX_HUAZHI_PAY_OPEN_GUIDE_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_huazhi_pay_open_guide_float")

    val HITCH_PAX_PENDING_JOURNEY_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("pax_homepage_pending_journey_float")

    /**
     * Eager initializer, so it is one HitchPageOutEvent reused for every caller.
     */
    val HITCH_RISK_USER_PAGE = HitchPageOutEvent("hitch_risk_user_page")

    val PAGE_DRIV_RECORD_GUIDE_FLOAT_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_record_guide_float")

    /**
     * The logged string has a capital L in "getLocation", and it is sent with that casing.
     */
    val PAGE_DRIV_GET_LOCATION_FLOAT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_getLocation_float")

    val PAGE_DRIV_AUTO_REPLY_DIALOG_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_auto_reply_float")

    val PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS_OUT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_pick_nonpool_journey_remind_float")

    /**
     * A getter that passes "hbird", so it builds a new event on each read, unlike the eager
     * "hbird" entry above.
     */
    val PAGE_DRIV_ORDER_LIMIT: HitchPageOutEvent
        get() = HitchPageOutEvent("driv_orders_limit", "hbird")

    /**
     * A second PageViewOutEvent with the same argument order as the passenger version above:
     * "hitch" first, then the page name. It is also stored once and shared.
     */
    val PAGE_DRI_CANCEL_SECOND_CONFIRM_PAGE_OUT = PageViewOutEvent("hitch", "driv_cancel_second_confirm_page")
}

package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

// This file holds one section of the HitchClickUbtLogValues object. Its stored click-event
// properties are defined here, and the computed properties build a new event on every access.
// CLICK_HITCH_DRIV_REMINDER4_YES (val) and CLICK_HITCH_DRIV_REREGISTER_INTERCEPTION_OK (var)
// are declared in other sections.
object HitchClickUbtLogValues {

    /**
     * Every stored event in this object is built together, the first time the object is touched.
     * After that each read returns that same shared instance.
     */
    val CLICK_HITCH_CROSS_CITY = HitchClickEvent(
            "hitch_crosscity", "driv_homepage"
    )
    val CLICK_HITCH_DRIV_REMINDER4_NO = HitchClickEvent(
            " hitch_driv_reminder4_no", "driv_pax_journey_detail"
    )
    val CLICK_HITCH_DRIV_REMINDER4_EXPLAIN = HitchClickEvent(
            "hitch_driv_reminder4_explain", "driv_pax_journey_detail"
    )
    val CLICK_HITCH_DRIV_PERMI = HitchClickEvent(
            "hitch_driv_permi", "driv_pax_journey_detail"
    )
    /**
     * This is the only event in this section built with a third argument. Because it is a var, any
     * caller can replace it, and every later reader then sees the replacement.
     */
    var CLICK_HITCH_DRIV_FAILREASON_DETAIL = HitchClickEvent(
            "failreason_detail", "driv_apply_fail", "ecoexpress"
    )
    val CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON = HitchClickEvent(
            "hitch_driv_journeydetail_freefee_button", "driv_pax_journey_detail"
    )
    val CLICK_HITCH_COMMUNICATION_TIME = HitchClickEvent(
            "hitch_communication_time", "hitch_starting_remind"
    )
    val CLICK_HITCH_CONFIRM_BUTTON = HitchClickEvent(
            "hitch_confirm_button", "hitch_starting_remind"
    )
    val CLICK_HITCH_CONFIRM_BUTTON2 = HitchClickEvent(
            "hitch_confirm_button2", "hitch_destination_remind"
    )
    val CLICK_HITCH_DRIV_CREATE_JOURNEY_PENDING = HitchClickEvent(
            "hitch_driv_create_journey_pending", "driv_homepage"
    )
    val CLICK_HITCH_CREATE_JOURENEY_BUTTON = HitchClickEvent(
            "hitch_create_joureney_button", "driv_homepage"
    )
    val CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB = HitchClickEvent(
            "hitch_create_journey_citytype_tab", "driv_homepage"
    )
    val CLICK_HITCH_CROSS_CITY_TAB = HitchClickEvent(
            "cross_city_tab", "driv_homepage"
    )
    val CLICK_HITCH_DISTANCE_SCREEN = HitchClickEvent(
            "distance_screen", "driv_homepage"
    )
    /**
     * These four tip events and the two navigation events below are vars. Assigning one swaps the
     * event for every user of this object, not just the caller. Reads are not synchronized, so a
     * thread may briefly see the old instance.
     */
    var CLICK_HITCH_CONFIRM_ARRIVE_TIP_i_GOT = HitchClickEvent(
            "hitch_confirm_arrive_tip_i_got", "hitch_confirm_arrive_tip"
    )
    var CLICK_HITCH_CONFIRM_ARRIVE_TIP_NOT_GOT = HitchClickEvent(
            "hitch_confirm_arrive_tip_not_got", "hitch_confirm_arrive_tip"
    )
    var CLICK_HITCH_CONFIRM_ONBOARD_TIP_i_GOT = HitchClickEvent(
            "hitch_confirm_onboard_tip_i_got", "hitch_confirm_onboard_tip"
    )
    var CLICK_HITCH_CONFIRM_ONBOARD_TIP_NOT_GOT = HitchClickEvent(
            "hitch_confirm_onboard_tip_not_got", "hitch_confirm_onboard_tip"
    )
    var CLICK_HITCH_DRIV_NAVI_START = HitchClickEvent(
            "hitch_driv_navi_start", "driv_pax_journey_detail"
    )
    var CLICK_HITCH_DRIV_NAVI_END = HitchClickEvent(
            "hitch_driv_navi_end", "driv_pax_journey_detail"
    )
    val CLICK_HITCH_COVID_REMIND = HitchClickEvent(
            "hitch_COVID_remind", "driv_homepage"
    )
    val CLICK_HITCH_COVID_REMIND_REPLY = HitchClickEvent(
            "hitch_COVID_remind_reply", "driv_pax_journey_detail"
    )
    val CLICK_HITCH_COVID_CREATE_ORDER = HitchClickEvent(
            "hitch_COVID_createorder", "driv_create_journey"
    )
    /**
     * From here on the properties have getters, so each read builds a fresh HitchClickEvent. Two
     * reads never return the same object, so compare these by their strings, not by reference.
     * Changing one returned instance never affects the next read.
     */
    val CLICK_HITCH_BUBBLE get() = HitchClickEvent("hitch_bubble", "pax_homepage_new")

    val CLICK_HITCH_BUS_DISPATCHER get() =
            HitchClickEvent("hitch_bus_dispatcher", "hitch_bus_homepage")

    val CLICK_HITCH_BUS_DIVER_IM get() =
            HitchClickEvent("hitch_bus_diver_im", "hitch_bus_homepage")

    val CLICK_HITCH_BUS_DIVER_PHONE get() =
            HitchClickEvent("hitch_bus_diver_phone", "hitch_bus_homepage")

    val CLICK_HITCH_BUS_DIVER_TABBAR get() =
            HitchClickEvent("hitch_bus_diver_tabbar", "hitch_bus_homepage")

    val CLICK_HITCH_CALL_BUTTON get() = HitchClickEvent(
            "hitch_call_button", "hitch_order_package_choose_to_call"
    )
    val CLICK_HITCH_CALL_X get() = HitchClickEvent(
            "hitch_call_x", "hitch_confirm_call_page"
    )
    val CLICK_HITCH_CANCEL_BUTTON get() = HitchClickEvent(
            "hitch_cancel_button", "hitch_order_package_detail"
    )
    val CLICK_HITCH_CANCEL_FLOAT_PERMISSION_WINDOW get() = HitchClickEvent(
            "hitch_cancel_float_permission_window",
            "hitch_driver_homepage_float_permission_window"
    )

    val CLICK_HITCH_CARS_SELECT_FLOAT_CANCEL get() = HitchClickEvent(
            "cars_select_float_cancel", "cars_select_float")

    val CLICK_HITCH_CARS_SELECT_FLOAT_CONFIRM get() = HitchClickEvent(
            "cars_select_float_confirm", "cars_select_float")

    val CLICK_HITCH_CARS_SELECT_FLOAT_NONUSE get() = HitchClickEvent(
            "cars_select_float_nonuse", "cars_select_float")

    val CLICK_HITCH_CHECK_THE_ROAD get() = HitchClickEvent(
            "hitch_check_the_road", "hitch_order_package_map_to_not_depart")
    /**
     * The recorded names do not always match the property names. This one logs
     * "hitch_click_float", but others below differ further. Search by the string literal when
     * tracing an event.
     */
    val CLICK_HITCH_CLICK_FLOAT get() =
            HitchClickEvent("hitch_click_float", "hitch_driver_float")
    /**
     * This logs "pax_profile" on "driv_seek_list", not a name derived from the property.
     */
    val CLICK_HITCH_CLICK_PAX_AVATAR get() =
            HitchClickEvent("pax_profile", "driv_seek_list")
    val CLICK_HITCH_CLOSEDATE get() = HitchClickEvent(
            "hitch_closedate", "hitch_routine_commute")
    val CLICK_HITCH_CLOSETIMEONE get() = HitchClickEvent(
            "hitch_closetimeone", "hitch_routine_commute")
    val CLICK_HITCH_CLOSETIMEOTWO get() = HitchClickEvent(
            "hitch_closetimetwo", "hitch_routine_commute")
    val CLICK_HITCH_CLOSE_FLOAT_PERMISSION_WINDOW get() =
            HitchClickEvent("hitch_close_float_permission_window",
                    "hitch_driver_homepage_float_permission_window")
    val CLICK_HITCH_CLOSE_WECHAT_BIND get() = HitchClickEvent(
            "hitch_close_wechat_bind", "driv_seek_list")
    /**
     * This and the next property log the same event name, "collect_highway_fee". They are told
     * apart only by the page name, so both strings must stay in step with whatever consumes them.
     */
    val CLICK_HITCH_COLLECT_HIGHWAY_FEE get() = HitchClickEvent(
            "collect_highway_fee", "collect_highway_fee_set")
    val CLICK_HITCH_COLLECT_HIGHWAY_FEE_NOTICE get() = HitchClickEvent(
            "collect_highway_fee", "collect_highway_fee_set_notice")
    val CLICK_HITCH_COMFIRM get() = HitchClickEvent(
            "hitch_comfirm", "hitch_routine_commute")
    val CLICK_HITCH_COMFIRMDATE get() = HitchClickEvent(
            "hitch_comfirmdate", "hitch_routine_commute")
    val CLICK_HITCH_COMFIRMTIMEONE get() = HitchClickEvent(
            "hitch_comfirmtimeone", "hitch_routine_commute")
    val CLICK_HITCH_COMFIRMTIMETWO get() = HitchClickEvent(
            "hitch_comfirmtimetwo", "hitch_routine_commute")
    val CLICK_HITCH_COMPANY_TIME get() = HitchClickEvent(
            "hitch_company_time", "hitch_routine_commute")
    val CLICK_HITCH_COMPANY_TIME_FRAME get() = HitchClickEvent(
            "hitch_company_time_frame", "hitch_routine_commute")
    val CLICK_HITCH_CREATE_ORDER_TIPS get() = HitchClickEvent(
            "hitch_create_order_tips", "pax_create_journey")
    val CLICK_HITCH_CUSTOMER_SERVICE_BUTTON get() = HitchClickEvent(
            "hitch_customer_service_button", "hitch_order_package_detail")
    val CLICK_HITCH_DESTINATION_SEARCH get() = HitchClickEvent(
            "hitch_destination_search", "driv_homepage")
    val CLICK_HITCH_DIRV_EXCLUSIVE_CHECKBOX get() = HitchClickEvent(
            "driv_exclusive_checkbox", "driv_pax_journey_detail")
    /**
     * The event name ends in "cars" and the page name ends in "car". The next property shares this
     * page and appends "_confirm" to the same event name.
     */
    val CLICK_HITCH_DRIVER_CHOOSE_CAR get() = HitchClickEvent(
            "hitch_driv_pax_journey_detail_choose_cars",
            "hitch_driv_pax_journey_detail_choose_car")
    val CLICK_HITCH_DRIVER_CHOOSE_CAR_CONFIRM get() = HitchClickEvent(
            "hitch_driv_pax_journey_detail_choose_cars_confirm",
            "hitch_driv_pax_journey_detail_choose_car")
    val CLICK_HITCH_DRIVER_GROWTH_ONLINE_POPUP get() = HitchClickEvent(
            "driver_growth_online_popup", "driv_homepage")
    val CLICK_HITCH_DRIVER_GROWTH_VALUE_CHANGE get() = HitchClickEvent(
            "driver_growth_value_change", "driv_pax_journey_detail")
    /**
     * The four popup properties below log "driver_growth_*" names, not names built from
     * "driver_info_popup". The popup appears only as the shared page name,
     * "hitch_driver_info_popup".
     */
    val CLICK_HITCH_DRIVER_INFO_POPUP_ADD_BLACK get() = HitchClickEvent(
            "driver_growth_passenger_block", "hitch_driver_info_popup")
    val CLICK_HITCH_DRIVER_INFO_POPUP_COMPLAINT get() = HitchClickEvent(
            "driver_growth_passenger_complaint", "hitch_driver_info_popup")
    val CLICK_HITCH_DRIVER_INFO_POPUP_MORE_MENU get() = HitchClickEvent(
            "driver_growth_complaint_block", "hitch_driver_info_popup")
    val CLICK_HITCH_DRIVER_INFO_POPUP_PREVIEW_IMAGE get() = HitchClickEvent(
            "driver_growth_car_photo", "hitch_driver_info_popup")
    val CLICK_HITCH_DRIVER_PEER_CLICK get() = HitchClickEvent(
            "hitch_driver_peer_click", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIVER_PEER_FLOAT get() = HitchClickEvent(
            "hitch_driver_peer_float", "driv_pax_journey_detail")
    /**
     * This logs "hitch_carpooling_again", not "hitch_driv_carpool_again".
     */
    val CLICK_HITCH_DRIV_CARPOOL_AGAIN get() = HitchClickEvent(
            "hitch_carpooling_again", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_COMFORTPOOL_CHECKBOX get() = HitchClickEvent(
            "driv_comfortpool_checkbox", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_NAVI_CLICK get() = HitchClickEvent(
            "hitch_driv_navi_click", "driv_pax_journey_detail")
    /**
     * This logs "hitch_driver_offline_pop_known", which differs from the property name in both
     * "driver" and "known".
     */
    val CLICK_HITCH_DRIV_OFFLINE_POP_KNOW get() = HitchClickEvent(
            "hitch_driver_offline_pop_known", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_PACKAGE_PROMISE_LABEL get() = HitchClickEvent(
            "hitch_package_promise_label", "hitch_order_package_detail")
    val CLICK_HITCH_DRIV_POOL_CHECKBOX get() = HitchClickEvent(
            "driv_pool_checkbox", "driv_pax_journey_detail")
    /**
     * The reminder events below all share the page "driv_pax_journey_detail". Only the event name
     * separates them in the logged data.
     */
    val CLICK_HITCH_DRIV_REMINDER_EXPLAIN get() = HitchClickEvent(
            "hitch_driv_reminder_explain", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_REMINDER_EXPLAIN2 get() = HitchClickEvent(
            "hitch_driv_reminder_explain2", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_REMINDER_POPUP1 get() = HitchClickEvent(
            "hitch_driv_reminder_popup1", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_REMINDER_POPUP2 get() = HitchClickEvent(
            "hitch_driv_reminder_popup2", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_REMINDER_POPUP2_CHOOSE get() = HitchClickEvent(
            "hitch_driv_reminder_popup2_choose", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_REMINDER_PROMISE get() = HitchClickEvent(
            "hitch_driv_reminder_promise", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_SEEK_IM get() = HitchClickEvent(
            "hitch_driv_seek_im", "driv_seek_list")
    val CLICK_HITCH_DRIV_SEEK_MORE get() = HitchClickEvent(
            "hitch_driv_seek_more", "driv_seek_list")
}

/*
 * Defines a catalogue of page-view event descriptors. Almost every entry is a HitchPageEvent built
 * from a fixed name string, and a few also pass a second string. The two private entries are
 * PageViewEvent objects. Most entries are properties with custom getters, so each read builds a
 * new event object. A smaller set are stored vals: each is created once when the object
 * initialises and the same instance is returned on every read. The object keeps no mutable state
 * of its own and needs no call order, and a few explicit get-prefixed functions expose a private
 * value or a @JvmField value to callers.
 */
package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.hiubt.event.PageViewEvent

/**
 * As a Kotlin object this is a singleton. Its stored vals are built in declaration order when the
 * object first initialises. Getter-backed entries run nothing at that point and only allocate when
 * they are read.
 */
object HitchPageUbtLogValues {

    /**
     * Custom getter: each read calls the HitchPageEvent constructor again, so two reads are never
     * the same object by identity (===). Any equality between them depends on how HitchPageEvent
     * defines equals, which is not decided here.
     */
    val PAGE_HITCH_DRIVER_FLOAT: HitchPageEvent get() = HitchPageEvent("hitch_driver_float")

    val PAGE_HOME_OFFICE_ROUTE: HitchPageEvent get() = HitchPageEvent("hitch_home_office_route")

    /**
     * The expression form `get() = ...` used here behaves the same as the block-bodied getters
     * further down. Both build a new event on each access.
     */
    val PAGE_HITCH_ROUTINE_COMMUTE: HitchPageEvent get() = HitchPageEvent("hitch_routine_commute")

    val PAGE_HITCH_ROUTE: HitchPageEvent get() = HitchPageEvent("hitch_route")

    val PAGE_ADD_ROUTE: HitchPageEvent get() = HitchPageEvent("hitch_add_route")

    val PAGE_EDIT_ROUTE: HitchPageEvent get() = HitchPageEvent("hitch_edit_route")

    val PAGE_MANAGE_ROUTE: HitchPageEvent get() = HitchPageEvent("hitch_manage_route")

    val PAGE_DRIVER_INFO_DIALOG: HitchPageEvent get() = HitchPageEvent("hitch_driver_info_popup")

    /**
     * The literal goes to the constructor unchanged. Whether a name carries the hitch_ prefix
     * depends only on what is written in each string, so neighbouring names do not have to follow
     * the same pattern.
     */
    val PAGE_TRUSTEESHIP_SET: HitchPageEvent get() = HitchPageEvent("trusteeship_set")

    val PAGE_IM_TRANSFER: HitchPageEvent get() = HitchPageEvent("hitch_im_chat_transfer")

    @JvmField val HITCH_RISK_USER_PAGE = HitchPageEvent("hitch_risk_user_page")

    /**
     * The name string differs from the property name (ADDRESS_CITY yields hitch_city_search). When
     * tracing an emitted name back to code, search for the string rather than the property.
     */
    val PAGE_HITCH_ADDRESS_CITY: HitchPageEvent get() = HitchPageEvent("hitch_city_search")

    val PAGE_HITCH_ADDRESS_MAP_SEARCH: HitchPageEvent get() = HitchPageEvent("hitch_address_map_search")

    val PAGE_HITCH_NEW_DRIVER_TAB: HitchPageEvent get() = HitchPageEvent("hitch_new_driver_tab")

    val PAGE_HITCH_COLLECT_HIGHWAY_FEE_SET: HitchPageEvent get() = HitchPageEvent("collect_highway_fee_set")

    /**
     * This is a separate literal that repeats the set-page name plus a suffix. Changing
     * PAGE_HITCH_COLLECT_HIGHWAY_FEE_SET does not change this one.
     */
    val PAGE_HITCH_COLLECT_HIGHWAY_FEE_SET_NOTICE: HitchPageEvent get() = HitchPageEvent("collect_highway_fee_set_notice")

    val PAGE_HITCH_AUTORECEIVE_EDIT: HitchPageEvent get() = HitchPageEvent("hitch_autoreceive_edit")

    val PAGE_HITCH_AUTORECEIVE_EDIT_CTI: HitchPageEvent get() = HitchPageEvent("hitch_autoreceive_edit_cti")

    val PAGE_HITCH_DRIVER_HOMEPAGE_FLOAT_PERMISSION_WINDOW: HitchPageEvent get() = HitchPageEvent("hitch_driver_homepage_float_permission_window")

    val PAGE_HITCH_DRIVER_HOMEPAGE_FLOAT_PERMISSION_FUNCTION_WINDOW: HitchPageEvent get() = HitchPageEvent("hitch_driver_homepage_float_permission_function_window")

    val PAGE_HITCH_AUTO_RECORD_SETTING: HitchPageEvent get() = HitchPageEvent("hitch_auto_record_setting")

    val PAGE_HITCH_CALL: HitchPageEvent get() = HitchPageEvent("hitch_choose_call_type")

    val PAGE_HITCH_MESSAGE_LIST: HitchPageEvent get() = HitchPageEvent("hitch_message_list")

    val PAGE_HITCH_IM_CHAT: HitchPageEvent get() = HitchPageEvent("hitch_im_chat")

    val PAGE_HITCH_IM_CHAT_RONGCLOUD: HitchPageEvent get() = HitchPageEvent("hitch_im_chat_rongcloud")

    val PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT: HitchPageEvent get() = HitchPageEvent("hitch_im_chat_third_party_im_intercept_float")

    val PAGE_HITCH_IM_CHAT_DOWNGRADE_FLOAT: HitchPageEvent get() = HitchPageEvent("hitch_im_chat_downgrade_float")

    /**
     * The hitch_order_package_* entries from here share a prefix only because it is written into
     * each string. Each getter builds its event on its own, with no shared base value.
     */
    val PAGE_HITCH_ORDER_PACKAGE_CHOOSE_TO_CALL: HitchPageEvent get() = HitchPageEvent("hitch_order_package_choose_to_call")

    val PAGE_HITCH_ORDER_PACKAGE_MAP_WAIT_FOR_PASSENGER_CONFIRM: HitchPageEvent get() = HitchPageEvent("hitch_order_package_map_wait_for_passenger_confirm")

    val PAGE_HITCH_ORDER_PACKAGE_WAIT_FOR_PASSENGER_CONFIRM: HitchPageEvent get() = HitchPageEvent("hitch_order_package_wait_for_passenger_confirm")

    val PAGE_HITCH_ORDER_PACKAGE_DETAIL: HitchPageEvent get() = HitchPageEvent("hitch_order_package_detail")

    val PAGE_HITCH_ORDER_REMIND_TO_NOT_DEPART: HitchPageEvent get() = HitchPageEvent("hitch_order_remind_to_not_depart")

    val PAGE_HITCH_ORDER_REMIND_TO_NOT_END: HitchPageEvent get() = HitchPageEvent("hitch_order_remind_to_not_end")

    val PAGE_HITCH_ORDER_PACKAGE_MAP_NAVIGATION: HitchPageEvent get() = HitchPageEvent("hitch_order_package_map_navigation")

    val PAGE_HITCH_ORDER_PACKAGE_REMIND_TO_PAY: HitchPageEvent get() = HitchPageEvent("hitch_order_package_remind_to_pay")

    val PAGE_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM: HitchPageEvent get() = HitchPageEvent("hitch_order_package_passenger_not_to_confirm")

    val PAGE_HITCH_ORDER_PACKAGE_MAP_TO_DEPART: HitchPageEvent get() = HitchPageEvent("hitch_order_package_map_to_depart")

    val PAGE_HITCH_ORDER_PACKAGE_MAP_TO_NOT_DEPART: HitchPageEvent get() = HitchPageEvent("hitch_order_package_map_to_not_depart")

    val PAGE_HITCH_ORDER_PACKAGE_PROBLEM: HitchPageEvent get() = HitchPageEvent("hitch_order_package_problem")

    val PAGE_HITCH_BUS_HOMEPAGE: HitchPageEvent get() = HitchPageEvent("hitch_bus_homepage")

    val PAGE_HITCH_DRIV_PAX_JOURNEY_DETAIL_DURING_ALIVE: HitchPageEvent get() = HitchPageEvent("hitch_driv_pax_journey_detail_during_alive")

    val PAGE_HITCH_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL: HitchPageEvent get() = HitchPageEvent("hitch_hitch_pooling_recommend_before_detail")

    val PAGE_EMERGENCY_CONTACT_SETTING: HitchPageEvent get() = HitchPageEvent("hitch_emergency_contact_setting")

    /**
     * A run of plain stored vals starts here. Each is constructed once at object initialisation
     * and returned as the same instance on every access, unlike the getter-backed entries above.
     * Java callers reach them through generated instance getters such as getHITCH_ADD_CAR_FLOAT()
     * on the object's INSTANCE.
     */
    val HITCH_ADD_CAR_FLOAT = HitchPageEvent("hitch_add_car_float")

    val PAGE_CARS_SELECT_FLOAT = HitchPageEvent("cars_select_float")

    val PAGE_CAR_SELECT_FAIL_FLOAT = HitchPageEvent("car_select_fail_float")

    val HITCH_PAX_JOURNEY_SAFE_FLOAT = HitchPageEvent("hitch_pax_journey_safe_float")

    /**
     * Private and stored. Kotlin generates no accessor for a private property with default
     * accessors, so getPAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG() below is the only
     * route for outside code, and its name does not collide with anything.
     */
    private val PAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG = HitchPageEvent("pax_create_journey_departure_time_choose_float_agg")

    val PAGE_CONFIRM_CALL = HitchPageEvent("hitch_confirm_call_page")

    /**
     * Stored, so every access returns one shared instance. Its name string lacks the hitch_ text
     * that the property name carries.
     */
    val HITCH_PHOTO_TAKE_PAGE = HitchPageEvent("photo_take")

    val PAGE_HITCH_STARTING_REMIND = HitchPageEvent("hitch_starting_remind")

    val PAGE_HITCH_DESTINATION_REMIND = HitchPageEvent("hitch_destination_remind")

    /**
     * The getter-backed safety-center entries begin here. Their strings differ from their property
     * names; for example PAGE_WARNING_SECURITY_CENTER yields pax_journey_alarm_float.
     */
    val PAGE_SECURITY_CENTER_MAIN: HitchPageEvent get() = HitchPageEvent("hitch_homepage_safety_center")

    val PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST: HitchPageEvent get() = HitchPageEvent("hitch_homepage_safety_center_journey_record_list")

    val PAGE_SECURITY_CENTER_ORDER: HitchPageEvent get() = HitchPageEvent("hitch_during_journey_safety_center")

    val PAGE_WARNING_SECURITY_CENTER: HitchPageEvent get() = HitchPageEvent("pax_journey_alarm_float")

    /**
     * The three bargain entries are split by role: pax_ for the passenger list, and driv_ for the
     * driver list and the driver set page.
     */
    val PAGE_PAX_BARGAIN_LIST: HitchPageEvent get() = HitchPageEvent("pax_bargain_list")

    val PAGE_DRIV_BARGAIN_LIST: HitchPageEvent get() = HitchPageEvent("driv_bargain_list")

    val PAGE_DRIV_BARGAIN_SET: HitchPageEvent get() = HitchPageEvent("driv_bargain_set")

    //第二次点击取消原因页
    private val PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE: PageViewEvent = PageViewEvent("hitch", "pax_cancel_second_confirm_page")
    /**
     * Together with the private passenger entry just above, these are the only PageViewEvent
     * values here. They come from a different package, take "hitch" as a separate first argument
     * and the page name second, and reach callers only through the get-prefixed functions near the
     * end.
     */
    private val PAGE_DRI_CANCEL_SECOND_CONFIRM_PAGE: PageViewEvent = PageViewEvent("hitch", "driv_cancel_second_confirm_page")

    /**
     * Stored val: created once, and the same instance is returned on each access.
     */
    val PAGE_JOURNEY_CANCEL_APPLYFREE_NOTIFY_WINDOWS = HitchPageEvent("hitch_journey_cancel_applyfree_notify_windows")

    /**
     * A block-bodied getter that behaves the same as the one-line `get() =` form. A new event is
     * constructed on every read.
     */
    val DRIV_POST_PAY_REPLY_REMIND_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_post_pay_reply_remind_float")
    }

    /**
     * Returns the single instance created at initialisation, so every call yields the same object.
     * The getter-backed entries return a new one per read.
     */
    fun getPAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG(): HitchPageEvent {

        return PAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG
    }

    /**
     * The property name says scheme error, but the event is named
     * driv_pax_journey_transfer_error_page. Match on the string when locating its emitter.
     */
    val HITCH_DRIV_SCHEME_ERROR_PAGE: HitchPageEvent get() {
        return HitchPageEvent("driv_pax_journey_transfer_error_page")
    }

    /**
     * The literal mixes camel case into a lower snake-case name. The constructor receives exactly
     * this casing, because nothing here normalises it.
     */
    val PAGE_DRIV_GET_LOCATION_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_getLocation_float")
    }

    //订单弹框：首页->拼单卡片

    val HITCH_PAX_PENDING_JOURNEY_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_homepage_pending_journey_float")
    }

    val HITCH_PAX_HUAZHI_PAY_OPEN_GUIDE_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_huazhi_pay_open_guide_float")
    }

    val PAGE_PAX_CANCELED_REMIND_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_canceled_remind_float")
    }

    val PAGE_DRIV_CANCELED_REMIND_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_canceled_remind_float")
    }

    val PAGE_PAX_REPLIED_REMIND_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_replied_remind_float")
    }

    /**
     * A separate literal that extends pax_replied_remind_float with a suffix. It is not derived
     * from PAGE_PAX_REPLIED_REMIND_FLOAT at run time, so the two must be edited independently.
     */
    val PAGE_PAX_REPLIED_REMIND_FLOAT_QUIT_REDEEM_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_replied_remind_float_quit_redeem_float")
    }

    val PAGE_BARGAIN_ACCEPTED_POP: HitchPageEvent get() {
        return HitchPageEvent("bargain_accepted_pop")
    }

    val PAGE_BARGAIN_CONFLICT_AFTER_REPLY_POP: HitchPageEvent get() {
        return HitchPageEvent("bargain_conflict_after_reply_pop")
    }

    /**
     * 司机权益
     */
    val PAGE_AWARD: HitchPageEvent get() {
        return HitchPageEvent("hitch_market_missionreward")
    }

    /**
     * 红包
     */
    val PAGE_REDPACKET: HitchPageEvent get() {
        return HitchPageEvent("hitch_market_redenvelopes")
    }

    val PAGE_PLATFORM_DRIVER_DIALOG_CUSTOMER_CANCEL: HitchPageEvent get() {
        // A group of entries starts here whose names are descriptive Chinese labels instead of
        // snake-case ids. The code treats them no differently: they go to the same one-argument
        // constructor and are built afresh on each read.
        return HitchPageEvent("APP_顺风车_车主_平台首页_客服取消_提示弹窗")
    }

    val PAGE_PLATFORM_DRIVER_DIALOG_DRIVER_CANCEL: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程不保留_提示弹窗")
    }

    val PAGE_PLATFORM_DRIVER_DIALOG_DRIVER_CANCEL_NOT_ORDER: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程保留_提示弹窗")
    }

    val PAGE_PLATFORM_DRIVER_DIALOG_POOLING: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_平台首页_被乘客取消_拼车中_提示弹窗")
    }

    /**
     * 车主系统取消
     */
    val PAGE_PLATFORM_DRIVER_DIALOG_NOT_PAY: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_平台首页_乘客超时未确认取消_提示弹窗")
    }

    /**
     * 车主系统取消
     */
    val PAGE_PLATFORM_DRIVER_DIALOG_NOT_CONFIRM: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_平台首页_乘客超时未支付取消_提示弹窗")
    }

    /**
     * The passenger-side dialog entries from here mirror the driver-side group above. Each is its
     * own getter and literal, so a change on one side is not reflected on the other.
     */
    val PAGE_PLATFORM_PAX_DIALOG_CUSTOMER_CANCEL: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_平台首页_客服取消_提示弹窗")
    }

    val PAGE_PLATFORM_PAX_DIALOG_DRIVER_CANCEL: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗")
    }

    val PAGE_PLATFORM_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗")
    }

    val PAGE_PLATFORM_PAX_DIALOG_ORDER: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_平台首页_被接单后弹窗")
    }

    val PAGE_PLATFORM_PAX_DIALOG_NOT_PAY: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗")
    }

    val PAGE_PLATFORM_PAX_DIALOG_NOT_CONFIRM: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗")
    }

    /**
     * Another getter-backed Chinese label. Like the others, it allocates a new event every time it
     * is read.
     */
    val PAGE_NEW_HOME_PUBLISH: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_平台大首页_情景感知曝光")
    }

    /**
     * 平台公域 |  乘客 | 地图首页 | 卡商城入口
     */
    val PAGE_COUPON_MARKET: HitchPageEvent get() {
        return HitchPageEvent("APP_地图首页_券商城banner")
    }

    /**
     * 平台公域 | 新版安全中心  | 平台首页：公域乘客模式&公域车主模式 |公域乘客模式； 新版应急中心入 口点击曝光
     */
    val PAGE_NEW_SECURITY_CENTER: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_新安全中心")
    }

    /**
     * 平台公域 |  乘客 | 安全中心 | 行程中安全中心
     */
    val PAGE_ORDER_SECURITY_CENTER: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_行程中安全中心")
    }

    /**
     * 平台公域 |  车主 | 行程信息页 | 引导关注公众号
     */
    val PAGE_DRIVER_FOLLOW_HITCH: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_行程信息页_引导关注公众号提示条")
    }

    /**
     * 平台公域 |  乘客 | 行程信息页 | 引导关注公众号
     */
    val PAGE_PASSENGER_FOLLOW_HITCH: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_行程信息页_引导关注公众号提示条")
    }

    /**
     * 平台公域 |  车主 | 发送检验码页面
     */
    val PAGE_DRIV_SEND_CHECK: HitchPageEvent get() {
        // The send-code and phone-check pages for both roles use short snake-case ids with a driv_
        // or pax_ prefix. Further down, the SIM-check and verification entries use Chinese labels
        // instead.
        return HitchPageEvent("driv_send_code")
    }

    /**
     * 平台公域 |  乘客 | 发送检验码页面
     */
    val PAGE_PAX_SEND_CHECK: HitchPageEvent get() {
        return HitchPageEvent("pax_send_code")
    }

    /**
     * 平台公域 | 车主 | 手机号校验页面
     */
    val PAGE_DRIV_PHONE_CHECK: HitchPageEvent get() {
        return HitchPageEvent("driv_phone_check")
    }

    /**
     * 平台公域 | 乘客 | 手机号校验页面
     */
    val PAGE_PAX_PHONE_CHECK: HitchPageEvent get() {
        return HitchPageEvent("pax_phone_check")
    }

    val PAGE_DRI_APPLY_UNION: HitchPageEvent get() {
        // Uses the two-argument constructor with "ecoexpress" as the second string. Only a handful
        // of entries in this object pass a second argument; the rest use the one-argument form.
        return HitchPageEvent("dri_apply_union", "ecoexpress")
    }

    /**
     * 平台公域 | 顺风车app端 | 车主 | 前往导航窗口曝光
     */
    val PAGE_OUT_EXPRESS_PRE_NAVI_DIALOG = HitchPageEvent("pre_navi_popup", "hbird")

    /**
     * 平台公域 | 顺风车app端 | 车主 | 待审核页
     */
    val PAGE_DRIV_UNDER_REVIEW_NEW_VERSION: HitchPageEvent get() {
        // Two-argument form with "ecoexpress", like the other apply-flow entries near it. It is
        // built anew on each read.
        return HitchPageEvent("driv_under_review", "ecoexpress")
    }

    /**
     * 平台公域 | 顺风车app端 | 车主 | 申请规则曝光
     */
    val PAGE_DRIV_APPLY_RULE_NEW_VERSION: HitchPageEvent get() {
        // Carries the same doc text as PAGE_DRIV_APPLY_RULE below but yields driv_apply_guide
        // rather than driv_apply_rule. The two are distinct events, so pick the one whose string
        // is needed.
        return HitchPageEvent("driv_apply_guide")
    }

    /**
     * 平台公域 | 顺风车app端 | 车主 | 申请规则曝光
     */
    val PAGE_DRIV_APPLY_RULE: HitchPageEvent get() {
        return HitchPageEvent("driv_apply_rule")
    }

    val PAGE_DRIV_APPLY_FAIL_NEW_VERSION: HitchPageEvent get() {
        // Two-argument form with "ecoexpress". It has no doc comment, but it follows the same
        // pattern as PAGE_DRIV_UNDER_REVIEW_NEW_VERSION.
        return HitchPageEvent("driv_apply_fail", "ecoexpress")
    }


    /**
     * Stored val: the same hitch_details instance is handed to every caller.
     */
    val PAGE_HITCH_DETAILS = HitchPageEvent("hitch_details")

    /**
     * 平台公域 | 车主 | 平台首页 | 待拼单列表
     */
    val PAGE_DRIVER_SEEK_ORDER: HitchPageEvent get() {
        return HitchPageEvent("driv_seek_list")
    }


    /**
     * 平台公域 | 车主 | 平台首页
     */
    val PAGE_HOME_DRIVER: HitchPageEvent get() {
        return HitchPageEvent("driv_homepage")
    }

    /**
     * 平台公域 | 车主 | 平台首页 | 待拼单
     */
    val PAGE_HOME_DRIVER_SEEK_LIST: HitchPageEvent get() {
        // Shares the driv_platform_driver_mode_homepage stem with PAGE_DRIV_PLATFORM_MODE_HOMEPAGE
        // further down, but the suffix makes it a distinct name.
        return HitchPageEvent("driv_platform_driver_mode_homepage_seek_list")
    }

    val PAGE_DRIVER_SIM_CHENCK: HitchPageEvent get() {
        // A Chinese-label driver entry. PAGE_DRIV_SIM_CHECK further down yields the snake-case
        // name driv_sim_check, so the two give different event names.
        return HitchPageEvent("APP_顺风车_车主_SIM卡校验")
    }

    val PAGE_DRIVER_PHONE_VERIFICATION: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_发送验证码")
    }

    val PAGE_DIALOG_DRIVER_CONTACT_TIPS: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_未支付导航_联系乘客")
    }

    val PAGE_DIRECT_RECEIVE_ORDER_DIALOG: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_自动拼单弹窗曝光")
    }

    val PAGE_HITCH_CONFIRM_ARRIVER_TIP: HitchPageEvent get() {
        return HitchPageEvent("hitch_confirm_arrive_tip")
    }

    val PAGE_AUDIO_RECORD_INTRODUCE: HitchPageEvent get() {
        // The property name mentions audio recording, while the string is
        // hitch_journey_record_detail. Search by that string.
        return HitchPageEvent("hitch_journey_record_detail")
    }

    val PAGE_PAX_SIM_CHENCK: HitchPageEvent get() {
        // The passenger counterpart of PAGE_DRIVER_SIM_CHENCK. Its label differs only in the role
        // segment, and PAGE_PAX_SIM_CHECK below gives the snake-case pax_sim_check instead.
        return HitchPageEvent("APP_顺风车_乘客_SIM卡校验")
    }

    val PAGE_PAX_PHONE_VERIFICATION: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_发送验证码")
    }

    val PAGE_DRIVER_COMMUNICATE_GUIDE: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_沟通引导")
    }
    /**
     * 平台公域 |  车主 | 发单页_选择可载人数浮层
     */
    val PAGE_DRIVER_PUBLISH_CHOOSE_PERSON: HitchPageEvent get() {
        // The four publish-page floats for both roles (seat or person count, and departure time)
        // are each built from their own Chinese label on every read.
        return HitchPageEvent("APP_顺风车_车主_发单页_选择可载人数浮层")
    }

    /**
     * 平台公域 |  车主 | 发单页_选择出发时间浮层
     */
    val PAGE_DRIVER_PUBLISH_CHOOSE_TIME: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_发单页_选择出发时间浮层")
    }

    /**
     * 平台公域 |  乘客 | 发单页_选择出行人数浮层
     */
    val PAGE_PASSENGER_PUBLISH_CHOOSE_PERSON: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_发单页_选择出行人数浮层")
    }

    /**
     * 平台公域 |  乘客 | 发单页_选择出发时间浮层
     */
    val PAGE_PASSENGER_PUBLISH_CHOOSE_TIME: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_发单页_选择出发时间浮层")
    }

    /**
     * 平台公域 |  车主 | 后的接单确认行程弹窗
     */
    val PAGE_DRIVER_AUTO_CONFIRM_DIALOG: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗")
    }

    /**
     * 平台公域 |  车主 | 平台大首页_车主模式_平台首页曝光埋点
     */
    val PAGE_DRIV_PLATFORM_MODE_HOMEPAGE: HitchPageEvent get() {
        return HitchPageEvent("driv_platform_driver_mode_homepage")
    }

    /**
     * 平台公域 |  车主 | 平台大首页_车主模式_拼单模块曝光埋点
     */
    val PAGE_DRIV_MODE_PUBLISH_VIEW: HitchPageEvent get() {
        return HitchPageEvent("driv_platform_driver_mode_homepage_create_module")
    }

    val PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS: HitchPageEvent get() {
        return HitchPageEvent("driv_pick_nonpool_journey_remind_float")
    }

    val PAGE_APPLY_MULTIBIZ_INTRODUCTION_HITCH: HitchPageEvent get() {
        // The multibiz group passes "ecoexpress" as the second argument. The under-review and fail
        // entries below resolve to names containing "simplified" rather than "multibiz".
        return HitchPageEvent("driv_apply_multibiz_introduction_hitch", "ecoexpress")
    }

    val PAGE_DRIV_APPLY_MULTIBIZ_UNDERREVIEW: HitchPageEvent get() {
        return HitchPageEvent("driv_apply_simplified_under_review", "ecoexpress")
    }

    val PAGE_DRIV_APPLY_MULTIBIZ_FAIL: HitchPageEvent get() {
        return HitchPageEvent("driv_apply_simplified_review_fail", "ecoexpress")
    }

    /**
     * Expression-bodied getter: a new driv_create_journey event on each access.
     */
    val PAGE_DRIVER_CREATE_JOURNEY: HitchPageEvent get() = HitchPageEvent("driv_create_journey")


    val PAGE_DRIVER_AUTO_REPLY_DIALOG: HitchPageEvent get() {
        return HitchPageEvent("driv_auto_reply_float")
    }

    /**
     * 平台公域 |  车主 | 待拼—>前往导航点击埋点
     */
    val PAGE_INNER_ORDER_NAVIGATION: HitchPageEvent get() {
        return HitchPageEvent("inner_order_navigation")
    }

    /**
     * The getter is written on the next line here, which behaves the same as the single-line form:
     * one new event per read.
     */
    val PAGE_INNER_NAVIGATION: HitchPageEvent
        get() = HitchPageEvent("inner_navigation")

    val PAGE_DRIV_NAVIGATION_REMIND: HitchPageEvent get() {
        return HitchPageEvent("driv_pax_navigation_remind")
    }

    /**
     * 平台公域 |  乘客 | 拼单时选择无电话权限弹窗曝光埋点
     */
    val PAGE_HITCH_CALL_TARGET_NO_PUSH_PERMISSION: HitchPageEvent get() {
        return HitchPageEvent("hitch_guide_call_float")
    }

    val PAGE_HITCH_CALL_TARGET_REJECT: HitchPageEvent get() {
        return HitchPageEvent("hitch_reject_float")
    }

    val PAGE_DRIVER_CANCEL_ORDER_DIALOG: HitchPageEvent get() {
        // The property name describes a cancel-order dialog, while the string places it under
        // driv_seek_list. Match on the literal.
        return HitchPageEvent("driv_seek_list_cancel_journey_float")
    }

    /**
     * 主app |  乘客 | 退款中弹框_点击曝光 | 退款成功弹框_点击曝光
     */
    val PAGE_EXTRA_CARPOOL_REFUND_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_extra_carpool_refund_float")
    }

    /**
     * 主app |  车主 | 退款失败弹框_点击曝光
     */
    val PAGE_DRIV_EXTRA_CARPOOL_REFUND_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_extra_carpool_refund_float")
    }

    val PAGE_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT: HitchPageEvent get() {
        // Its name extends driv_extra_carpool_refund_float with _status. Both are separate
        // getters, so they never share an instance.
        return HitchPageEvent("driv_extra_carpool_refund_status_float")
    }

    val PAGE_CALL_POLICE: HitchPageEvent get() {
        return HitchPageEvent("hitch_call_police_detail")
    }


    /**
     * 乘客-取消确认（第二次确认）退单页面
     */
    fun getPAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE(): PageViewEvent {
        // Exposes the private stored PageViewEvent for the passenger. Each call returns the same
        // object, created when the object was initialised.
        return PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE
    }

    /**
     * 车主-取消确认（第二次确认）退单页面
     */
    fun getPAGE_DRI_CANCEL_SECOND_CONFIRM_PAGE(): PageViewEvent {
        // The driver counterpart of the function above. It returns the one stored PageViewEvent
        // built with the "hitch" first argument.
        return PAGE_DRI_CANCEL_SECOND_CONFIRM_PAGE
    }

    /**
     * 乘客—取消确认退单页面
     */
    val PAGE_PAX_CANCEL_REASON: HitchPageEvent get() {
        // The pax_ and driv_ cancel_stay pair are plain HitchPageEvent getters. The second-confirm
        // pages above use PageViewEvent instead.
        return HitchPageEvent("pax_cancel_stay")
    }

    /**
     * 车主—取消确认退单页面
     */
    val PAGE_DRI_CANCEL_REASON: HitchPageEvent get() {
        return HitchPageEvent("driv_cancel_stay")
    }


    /**
     * 平台公域 |  乘客 | 行程信息页
     */
    val PAGE_PASSENGER_AUTO_CONFIRM_DIALOG: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_后付被接单后跳过确认行程弹窗")
    }

    val PAGE_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT: HitchPageEvent get() {
        // The literal is passed exactly as written, so code that compares event names must use
        // this spelling.
        return HitchPageEvent("driv_confrim_arrive_destination_double_check_float")
    }

    val PAGE_DRIV_SAFETY_TEST_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_safety_test_float")
    }

    val PAGE_PASSENGER_MATCH_NEW_GUIDE: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_发单后教育页")
    }

    val PAGE_DRIV_RECORD_GUIDE_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_record_guide_float")
    }

    fun getHITCH_RISK_USER_PAGE(): HitchPageEvent {
        // Returns the same instance that Java reads directly from the @JvmField static field, so
        // both access paths share one object. Dropping @JvmField would make this function clash
        // with the getter Kotlin would then generate.
        return HITCH_RISK_USER_PAGE
    }

    val PAGE_DRIV_FOR_OTHERS_CALL_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_for_others_call_float")
    }

    val PAGE_DRIV_PAX_JOURNEY_DETAIL_MORE_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_pax_journey_detail_more_float")
    }

    val PAGE_DRIV_PAX_JOURNEY_DETAIL: HitchPageEvent get() {
        return HitchPageEvent("driv_pax_journey_detail")
    }

    /**
     * 平台公域 | 车主 | 订单列表app端-订单
     */
    val PAGE_DRIV_ORDER_LIMIT: HitchPageEvent get() {
        // Passes "hbird" like PAGE_OUT_EXPRESS_PRE_NAVI_DIALOG. This one is getter-backed, though,
        // so it is rebuilt on every read instead of being shared.
        return HitchPageEvent("driv_orders_limit", "hbird")
    }

    /**
     * 平台公域 | 车主 | 车主端行程拼车取消退单页
     */
    val PAGE_DRIV_PAX_JOURNEY_CANCEL: HitchPageEvent get() {
        return HitchPageEvent("driv_pax_journey_cancel")
    }

    /**
     * This is the snake-case driver SIM-check name. PAGE_DRIVER_SIM_CHENCK above uses a Chinese
     * label instead.
     */
    val PAGE_DRIV_SIM_CHECK: HitchPageEvent get() {
        return HitchPageEvent("driv_sim_check")
    }

    val PAGE_PAX_HOMEPAGE_NEW: HitchPageEvent get() {
        return HitchPageEvent("pax_homepage_new")
    }

    val PAGE_PAX_CREATE_JOURNEY: HitchPageEvent get() {
        return HitchPageEvent("pax_create_journey")
    }

    val PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE: HitchPageEvent get() {
        // Getter-backed pax_create_journey_departure_time_choose_float. This is a different event
        // from the private stored ..._float_agg value returned by
        // getPAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG().
        return HitchPageEvent("pax_create_journey_departure_time_choose_float")
    }

    val PAGE_PAX_EARLIER_START_DIALOG: HitchPageEvent get() {
        return HitchPageEvent("pax_create_journey_departure_early_time_choose_float")
    }

    /**
     * 平台公域 | 乘客 | 拼单详情页点击按钮
     */
    val PAGE_PAX_DETAIL_WAIT_PAY: HitchPageEvent get() {
        // The property name speaks of waiting to pay, while the string names a journey-detail
        // checkbox. Look up its uses by the literal.
        return HitchPageEvent("pax_pax_journey_detail_checkbox")
    }

    val PAGE_PAX_CREATE_JOURNEY_PERSON: HitchPageEvent get() {
        // The property name says PERSON, while the string names a seat_pool float. Only the string
        // travels with the event.
        return HitchPageEvent("pax_create_journey_seat_pool_float")
    }

    val PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_create_journey_note_float")
    }

    val PAGE_PAX_DRIV_JOURNEY_DETAIL: HitchPageEvent get() {
        return HitchPageEvent("pax_driv_journey_detail")
    }

    /**
     * 平台公域 | 乘客 | 我的顺风车-乘客模式-拼车设置中的自动拼车设置
     */
    val PAGE_AUTO_JOURNEY_SHARE_SETTING: HitchPageEvent get() {
        return HitchPageEvent("hitch_auto_journey_share_setting")
    }

    /**
     * 平台公域 | 乘客 | 车主确认上车提醒弹窗
     */
    val PAGE_HITCH_CONFIRM_ONBOARD_IP: HitchPageEvent get() {
        return HitchPageEvent("hitch_confrim_onboard_tip")
    }

    /**
     * 平台公域 | 乘客 | 取消拼车页
     */
    val PAGE_HITCH_PAX_JOURNEY_CANCEL: HitchPageEvent get() {
        return HitchPageEvent("hitch_pax_journey_cancel")
    }

    val PAGE_PAX_FOR_OTHERS_JOURNEY_SHARE_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_for_others_journey_share_float")
    }

    val PAGE_PAX_CREATE_JOURNEY_THANKSFEE_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_create_journey_thanksfee_float")
    }

    val PAGE_PAX_SIM_CHECK: HitchPageEvent get() {
        return HitchPageEvent("pax_sim_check")
    }

    /**
     * 平台公域 | 乘客 | 地址选择
     */
    val PAGE_ADDRESS_SEARCH: HitchPageEvent get() {
        return HitchPageEvent("hitch_address_search")
    }

    val HITCH_SERVICE_DETAIL_PAGE: HitchPageEvent
        get() = HitchPageEvent("hitch_service_detailpage")

    val PAGE_LOC_AUTHOR_POP: HitchPageEvent get() {
        return HitchPageEvent("loc_author_pop")
    }

    /**
     * 平台公域 | 乘客 | 待拼—>外层弹窗
     */
    val PAGE_MAIN_PAX_DIALOG_A: HitchPageEvent get() {
        // This entry and the one below share a doc text and differ only in the label's final
        // segment, which reads 先付A here and 后付A for the _POST entry.
        return HitchPageEvent("APP_顺风车_乘客_弹窗先付A")
    }

    /**
     * 平台公域 | 乘客 | 待拼—>外层弹窗
     */
    val PAGE_MAIN_PAX_DIALOG_A_POST: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_弹窗后付A")
    }

    val PAGE_DRIV_RECOMMEND_SEND_PAX: HitchPageEvent get() {
        // The three navigation advice floats below differ in send versus pick and in route_plan
        // versus priority_advice. Each is a separate literal.
        return HitchPageEvent("driv_navigation_send_pax_route_plan_float")
    }

    val PAGE_DRIV_RECOMMEND_PRIORITY_SEND_PAX: HitchPageEvent get() {
        return HitchPageEvent("driv_navigation_send_pax_priority_advice_float")
    }

    val PAGE_DRIV_RECOMMEND_PRIORITY_PICK_PAX: HitchPageEvent get() {
        return HitchPageEvent("driv_navigation_pick_pax_priority_advice_float")
    }

    /**
     * 主app | 车主 | 预付优先接单提醒弹窗
     */
    val PAGE_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("driv_prepay_priority_reply_remind_float")
    }

    val PAGE_PAX_FREE_PAY_DIALOG: HitchPageEvent get() {
        // The passenger-side label for the prepay-priority reply. The driver-side float above uses
        // a snake-case id.
        return HitchPageEvent("APP_顺风车_乘客_预付优先接被接单提醒弹窗")
    }

    val PAGE_PAX_MATCH_APP_WECAHT_NOTICE: HitchPageEvent get() {
        return HitchPageEvent("pax_journey_invite_list_open_wechat_notice_instruction_float")
    }

    val PAGE_PAX_EFFECTIVE_INTERCEPTION_DIALOG: HitchPageEvent get() {
        return HitchPageEvent("APP_顺风车_乘客_有效履约拦截弹窗")
    }

    val PAGE_PASSENGER_PLATFORM_SCENE: HitchPageEvent get() {
        return HitchPageEvent("pax_platform_homepage_context_awareness")
    }

    val PAGE_PAX_LAST_START_DIALOG: HitchPageEvent get() {
        // This is the third departure-time float, alongside the early_time and plain time_choose
        // variants. The strings differ only in the middle segment, so a typo here would silently
        // produce a new name.
        return HitchPageEvent("pax_create_journey_departure_final_time_choose_float")
    }

    val PAGE_PAX_ARRIVAL_DOUBLE_CHECK_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_arrival_double_check_float")
    }

    val PAGE_PAX_ONBOARD_DOUBLE_CHECK_FLOAT: HitchPageEvent get() {
        return HitchPageEvent("pax_onboard_double_check_float")
    }

    val PAGE_PULL_BLACK_DIALOG: HitchPageEvent get() {
        // The property name says pull black, while the string places it under the passenger
        // cancel-reason flow as a blacklist float.
        return HitchPageEvent("pax_cancel_reason_blacklist_float")
    }

    val PAGE_PHOTO_CONFIRM_VERSION: HitchPageEvent get() {
        // These photo_* entries carry no hitch_ prefix and are getter-backed.
        // HITCH_PHOTO_TAKE_PAGE above is the stored one in this family.
        return HitchPageEvent("photo_confirm_sumbit")
    }

    val PAGE_PHOTO_GUIDE_NEW_VERSION: HitchPageEvent get() {
        return HitchPageEvent("photo_guide")
    }

    val PAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION: HitchPageEvent get() {
        return HitchPageEvent("photo_identify_fail")
    }

    val PAGE_PHOTO_RENTENTION_VERSION: HitchPageEvent get() {
        // Extends the photo_take name used by the stored HITCH_PHOTO_TAKE_PAGE with a _retention
        // suffix. The two are independent literals, and this one is built anew on every read.
        return HitchPageEvent("photo_take_retention")
    }
}

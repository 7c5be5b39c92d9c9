/*
 * Holds the app's click-tracking event definitions as members of one Kotlin object; every member
 * yields a HitchClickEvent built from two or three string literals, and no member does more than
 * build or return one. A plain val or var initializer runs once, when the object is initialized,
 * and readers share that instance. A var can also be reassigned by any caller. A get() body
 * constructs a new event on every read. Single first strings such as "close" or
 * "float_button_click" recur under many second strings, so it is the pair that separates entries.
 */
package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

object HitchClickUbtLogValues {


    /**
     * Stored property: the event is built once at object initialization, and every read hands out
     * that same instance. This entry and the next differ only in the first string. Both use
     * "pax_create_journey", a second string that many getters further down reuse, such as
     * CLICK_HITCH_SERVICES and CLICK_PAX_START_PUBLISH.
     */
    val CLICK_PAX_CREATE_JOURNEY_COUPON_CLOSE = HitchClickEvent("coupon_bubble_close", "pax_create_journey")
    val CLICK_PAX_CREATE_JOURNEY_COUPON_BUY = HitchClickEvent("coupon_bubble_tobuy", "pax_create_journey")

    /** The dialer could not be opened for a call. */
    val CLICK_HITCH_CLICK_CALL_ERROR = HitchClickEvent("hitch_click_call_error", "hitch_call")

    /**
     * Its second string "driv_pax_journey_detail_confirm_reply_float" is also used by the getter
     * CLICK_PICK_PASSENGER_TIME. The two entries therefore report under one second string with
     * different first strings.
     */
    val CLICK_HITCH_START_TIME_REFUSE = HitchClickEvent("hitch_start_time_refuse", "driv_pax_journey_detail_confirm_reply_float")


    /**
     * Uses the named arguments eventId, pageId and u3, so argument order does not matter here. u3
     * is "hbird", the same literal that the express entries further down pass as a plain third
     * argument. This entry and the next share pageId "hbird_homepage", while
     * CLICK_EXPRESS_RECEIVER_NEW uses "hbird_homepage_new".
     */
    val CLICK_EXPRESS_RECEIVER = HitchClickEvent(eventId = "receiver", pageId = "hbird_homepage", u3 = "hbird")
    val CLICK_EXPRESS_NOTICE = HitchClickEvent(eventId = "banner", pageId = "hbird_homepage", u3 = "hbird")
    val CLICK_EXPRESS_RECEIVER_NEW = HitchClickEvent(eventId = "hbird_homepage_new_receiver", pageId = "hbird_homepage_new", u3 = "hbird")
    /**
     * Named eventId and pageId with no third value. Every entry from here through
     * CLICK_CREATE_JOURNEY_CLOSE_TIMEFLOAT carries pageId
     * "pax_create_journey_departure_time_choose_float_agg". The other time-choice strings in this
     * object ("..._departure_time_choose_float", "..._departure_early_time_choose_float",
     * "..._departure_final_time_choose_float") are distinct literals, so those groups never share
     * a pageId with this one.
     */
    val CLICK_CREATE_JOURNEY_SELECT_EARLY_TIME = HitchClickEvent(eventId = "early_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    val CLICK_CREATE_JOURNEY_SELECT_FINAL_TIME = HitchClickEvent(eventId = "final_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    /**
     * ADJUST_EARLY_TIME and SELECT_EARLY_TIME differ only by the "adjust_" part of eventId. Every
     * member has the same type, so using the wrong property still compiles and simply reports the
     * other eventId.
     */
    val CLICK_CREATE_JOURNEY_ADJUST_EARLY_TIME = HitchClickEvent(eventId = "adjust_early_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    val CLICK_CREATE_JOURNEY_ADJUST_FINAL_TIME = HitchClickEvent(eventId = "adjust_final_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    val CLICK_CREATE_JOURNEY_HITCH_ADD_WAIT_TIME = HitchClickEvent(eventId = "hitch_add_waittime", pageId = "pax_create_journey_departure_time_choose_float_agg")
    val CLICK_CREATE_JOURNEY_HITCH_REDUCE_WAIT_TIME = HitchClickEvent(eventId = "hitch_reduce_waittime", pageId = "pax_create_journey_departure_time_choose_float_agg")
    val CLICK_CREATE_JOURNEY_HITCH_CONFIRM_DEP_TIME = HitchClickEvent(eventId = "hitch_confirm_dep_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    val CLICK_CREATE_JOURNEY_CLOSE_TIMEFLOAT = HitchClickEvent(eventId = "close_timefloat", pageId = "pax_create_journey_departure_time_choose_float_agg")
    /**
     * Entries from here through CLICK_CREATE_JOURNEY_CONFIRM_SEAT_NUM share pageId
     * "pax_create_journey_seat_pool_float". So do CLICK_HITCH_PAX_CALL_CAR_FOR_OTHER,
     * CLICK_PAX_START_PERSON_CANCEL and CLICK_PAX_START_PERSON_CONFIRM further down. The add and
     * reduce eventIds come in matched pairs for adult, child and infant.
     */
    val CLICK_CREATE_JOURNEY_ADD_ADULT = HitchClickEvent(eventId = "add_adult", pageId = "pax_create_journey_seat_pool_float")
    val CLICK_CREATE_JOURNEY_REDUCE_ADULT = HitchClickEvent(eventId = "reduce_adult", pageId = "pax_create_journey_seat_pool_float")
    val CLICK_CREATE_JOURNEY_ADD_CHILD = HitchClickEvent(eventId = "add_child", pageId = "pax_create_journey_seat_pool_float")
    val CLICK_CREATE_JOURNEY_REDUCE_CHILD = HitchClickEvent(eventId ="reduce_child", pageId="pax_create_journey_seat_pool_float")
    val CLICK_CREATE_JOURNEY_ADD_INFANT = HitchClickEvent(eventId = "add_infant", pageId = "pax_create_journey_seat_pool_float")
    val CLICK_CREATE_JOURNEY_REDUCE_INFANT = HitchClickEvent(eventId = "reduce_infant", pageId = "pax_create_journey_seat_pool_float")
    val CLICK_CREATE_JOURNEY_PUB_FOR_OTHERS = HitchClickEvent(eventId = "pub_for_others", pageId = "pax_create_journey_seat_pool_float")
    val CLICK_CREATE_JOURNEY_CLOSE_SEAT_FLOAT = HitchClickEvent(eventId = "close_seat_float", pageId = "pax_create_journey_seat_pool_float")
    /**
     * "confirm_seat_num" is a different first string from the plain "confirm" that
     * CLICK_PAX_START_PERSON_CONFIRM sends on the same pageId. Swapping the two properties changes
     * the reported eventId.
     */
    val CLICK_CREATE_JOURNEY_CONFIRM_SEAT_NUM = HitchClickEvent(eventId = "confirm_seat_num", pageId = "pax_create_journey_seat_pool_float")


    /**
     * Positional two-string form. This entry and the next two share
     * "driv_pax_journey_transfer_error_page". The getter CLICK_DRIV_SCHEME_ERROR_PAGE_MORE builds
     * the same pair as CLICK_EMPTY_PUSH_RECOMMEND_MORE, so those two properties give events with
     * equal arguments. One is shared and the other is fresh on each read.
     */
    val CLICK_EMPTY_PUSH_RECOMMEND_MATCH_ITEM = HitchClickEvent("hitch_recommend_pax_journey_item", "driv_pax_journey_transfer_error_page")
    val CLICK_EMPTY_PUSH_RECOMMEND_RECREATE = HitchClickEvent("hitch_tranfer_error_recreate", "driv_pax_journey_transfer_error_page")
    val CLICK_EMPTY_PUSH_RECOMMEND_MORE = HitchClickEvent("check_more_journey", "driv_pax_journey_transfer_error_page")
    /**
     * "hitch_innercity" and "hitch_crosscity" on "driv_homepage" are different first strings from
     * the stored "inner_city_tab" and "cross_city_tab" entries on the same second string. Each
     * property reports only its own string.
     */
    val CLICK_HITCH_INNER_CITY = HitchClickEvent("hitch_innercity", "driv_homepage")
    val CLICK_HITCH_CROSS_CITY = HitchClickEvent("hitch_crosscity", "driv_homepage")
    /**
     * Its first two strings equal those of the getter CLICK_OCR_TAKE_PHOTO_NEW, which adds the
     * third string "ecoexpress". HITCH_CLICK_SELECT_ALBUM likewise matches
     * CLICK_OCR_PICTURE_SELECT_NEW except for that third string.
     */
    val HITCH_CLICK_PHOTO_TAKE = HitchClickEvent("take_photo", "photo_take")
    val HITCH_CLICK_SELECT_ALBUM = HitchClickEvent("picture_select", "photo_take")
    /**
     * Three stored first strings share the "hitch_driv_reminder4_" prefix on
     * "driv_pax_journey_detail". The getters CLICK_HITCH_DRIV_REMINDER_EXPLAIN and its neighbours
     * are a separate set of first strings.
     */
    val CLICK_HITCH_DRIV_REMINDER4_YES = HitchClickEvent("hitch_driv_reminder4_yes", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_REMINDER4_NO = HitchClickEvent("hitch_driv_reminder4_no", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_REMINDER4_EXPLAIN = HitchClickEvent("hitch_driv_reminder4_explain", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_PERMI = HitchClickEvent("hitch_driv_permi", "driv_pax_journey_detail")
    /**
     * The four entries starting here share "hitch_add_route", which CLICK_ADD_ROUTE also uses with
     * "add_route". The route entries that follow switch between "hitch_edit_route",
     * "hitch_manage_route", "driv_homepage" and "hitch_home_office_route". The COMMON_ROUTE name
     * prefix therefore does not tell which second string an entry carries.
     */
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_MARK = HitchClickEvent("hitch_mark", "hitch_add_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_TIME = HitchClickEvent("hitch_time", "hitch_add_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_DESTINATION = HitchClickEvent("hitch_destination", "hitch_add_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_NAME = HitchClickEvent("hitch_routename", "hitch_add_route")
    /**
     * Second string "hitch_edit_route", the same one that CLICK_DELETE_ROUTE and
     * CLICK_SAVE_ROUTE_EDIT use further down.
     */
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_MODIFY = HitchClickEvent("hitch_xiugai", "hitch_edit_route")
    /**
     * Second string "hitch_manage_route", shared with the getter CLICK_EDIT_ROUTE further down.
     */
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE_ADD = HitchClickEvent("hitch_addnewroute", "hitch_manage_route")
    /**
     * This entry, _ADD and _ADD_MAIN report on "driv_homepage" even though they sit among route
     * entries. _ADD_FIRST, _GO_OFF, _GO_TO_WORK, _COMPANY and _HOME use "hitch_home_office_route",
     * shared with CLICK_SAVE_HOME_OFFICE_ROUTE.
     */
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE = HitchClickEvent("hitch_linemanager", "driv_homepage")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD = HitchClickEvent("hitch_addagain", "driv_homepage")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_FIRST = HitchClickEvent("hitch_addbutton", "hitch_home_office_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_MAIN = HitchClickEvent("hitch_firstadd", "driv_homepage")
    /**
     * GO_OFF maps to "hitch_outwork" and GO_TO_WORK to "hitch_inwork". Which property a caller
     * picks decides which of the two first strings is reported.
     */
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_OFF = HitchClickEvent("hitch_outwork", "hitch_home_office_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_TO_WORK = HitchClickEvent("hitch_inwork", "hitch_home_office_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_COMPANY = HitchClickEvent("hitch_company", "hitch_home_office_route")
    val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_HOME = HitchClickEvent("hitch_home", "hitch_home_office_route")

    /**
     * Private stored property, so Kotlin generates no accessor for it and code outside the object
     * cannot name it. getCLICK_MIDNIGHT_TO_ECOEXPRESS is its only way out and returns this same
     * instance on every call. Its second string matches the "..._choose_float_agg" group at the
     * top.
     */
    private val CLICK_MIDNIGHT_TO_ECOEXPRESS = HitchClickEvent("midnight_to_ecoexpress", "pax_create_journey_departure_time_choose_float_agg")
    //注册失败原因详情
    var CLICK_HITCH_DRIV_FAILREASON_DETAIL = HitchClickEvent("failreason_detail", "driv_apply_fail", "ecoexpress")
    //再注册截停
    var CLICK_HITCH_DRIV_REREGISTER_INTERCEPTION_OK =HitchClickEvent("intercept_iknow", "driv_cancel_intercept", "ecoexpress")
    //司机详情页点击免费按钮
    val  CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON= HitchClickEvent("hitch_driv_journeydetail_freefee_button", "driv_pax_journey_detail")
    //免费按钮弹框点击为乘客免费
    val CLICK_HITCH_FREEFEE_POPUP_FORFREE= HitchClickEvent("hitch_freefee_popup_forfree", "driv_pax_journey_detail")
    //为乘客免费二次确认
    val CLICK_HITCH_FREEFEE_SECONDCONFIRM= HitchClickEvent("hitch_freefee_secondconfirm", "driv_pax_journey_detail")
    //免费按钮弹框点击随机金额
    val CLICK_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT= HitchClickEvent("hitch_freefee_popup_random_amount", "driv_pax_journey_detail")
    //免费按钮弹框点击全部免费
    val CLICK_HITCH_FREEFEE_POPUP_TOTALFREE= HitchClickEvent("hitch_freefee_popup_totalfree", "driv_pax_journey_detail")
    //免费按钮弹框点击其他
    val CLICK_HITCH_FREEFEE_POPUP_OTHER= HitchClickEvent("hitch_freefee_popup_other", "driv_pax_journey_detail")
    //乘客详情页点击免费分享按钮
    val CLICK_PAX_PAX_JOURNEY_DETAIL_PAGE_HITCH_FREEFEE_NOTIFY_SHARE= HitchClickEvent("hitch_freefee_notify_share", "pax_pax_journey_detail_page")
    //免费分享入口按钮点击
    val CLICK_PAX_HOMEPAGE_NEW_HITCH_FREEFEE_NOTIFY_SHARE= HitchClickEvent("hitch_freefee_notify_share", "pax_homepage_new")
    //免费分享入口按钮点击
    val CLICK_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE= HitchClickEvent("hitch_freefee_notify_share", "hitch_im_chat")

    /**
     * This entry and the next share "hitch_starting_remind", and the two after them share
     * "hitch_destination_remind". The confirm first strings differ ("hitch_confirm_button" against
     * "hitch_confirm_button2"), so each remind second string has its own confirm value.
     */
    val CLICK_HITCH_COMMUNICATION_TIME= HitchClickEvent("hitch_communication_time", "hitch_starting_remind")
    val CLICK_HITCH_CONFIRM_BUTTON= HitchClickEvent("hitch_confirm_button", "hitch_starting_remind")

    val CLICK_HITCH_REFUSE_BUTTON= HitchClickEvent("hitch_refuse_button", "hitch_destination_remind")
    val CLICK_HITCH_CONFIRM_BUTTON2= HitchClickEvent("hitch_confirm_button2", "hitch_destination_remind")

    /**
     * "pax_matching_list" is also the second string of CLICK_HITCH_HIGHWAY_FEE_MSG_REVISE_CHOICE,
     * CLICK_HITCH_HIGHWAY_FEE_MSG_ADVISE_CHOICE and CLICK_PAX_BARGAIN_ENTRY. Those are getters,
     * while this one is stored and built at initialization.
     */
    val CLICK_HITCH_ARRIVE_TIME_MODULE= HitchClickEvent("hitch_arrive_time_module", "pax_matching_list")

    /**
     * "driv_pax_journey_detail" is shared by dozens of entries spread across stored vals, vars and
     * getters. Searching for that literal finds all of them, whatever their declaration form.
     */
    val CLICK_HITCH_ALTER_LATE= HitchClickEvent("hitch_alter_late", "driv_pax_journey_detail")

    /**
     * Three stored pending-journey entries on "driv_homepage". The getter
     * CLICK_DRIVER_PENDING_JOURNEY_ITEM adds a fourth with first string "pending_journey_item".
     * CLICK_PAX_PENDING_JOURNEY_FLOAT_ITEM reuses that first string on
     * "pax_homepage_pending_journey_float".
     */
    val CLICK_HITCH_PHONECALL_PENDING_JOURNEY= HitchClickEvent("hitch_phonecall_pending_journey", "driv_homepage")

    val CLICK_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY= HitchClickEvent("hitch_recommend_order_pending_journey", "driv_homepage")

    val CLICK_HITCH_DRIV_CREATE_JOURNEY_PENDING= HitchClickEvent("hitch_driv_create_journey_pending", "driv_homepage")

    val CLICK_HITCH_CREATE_JOURENEY_BUTTON= HitchClickEvent("hitch_create_joureney_button", "driv_homepage")

    val CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB= HitchClickEvent("hitch_create_journey_citytype_tab", "driv_homepage")

    val CLICK_HITCH_INNER_CITY_TAB= HitchClickEvent("inner_city_tab", "driv_homepage")

    val CLICK_HITCH_CROSS_CITY_TAB= HitchClickEvent("cross_city_tab", "driv_homepage")

    /**
     * Three stored filter entries whose first strings end in "_screen". They are separate from the
     * getter filters on the same second string, such as CLICK_DRIV_HOMEPAGE_QUICK_FILTER.
     */
    val CLICK_HITCH_DISTANCE_SCREEN= HitchClickEvent("distance_screen", "driv_homepage")

    val CLICK_HITCH_PRICE_SCREEN= HitchClickEvent("price_screen", "driv_homepage")

    val CLICK_HITCH_TIME_SCREEN= HitchClickEvent("time_screen", "driv_homepage")

    val CLICK_HITCH_LOOKOVER_ALL_JOURNEY= HitchClickEvent("lookover_all_journey", "driv_homepage")

    val CLICK_HITCH_HOMEPAGE_OIL_CARD= HitchClickEvent("oil_card", "driv_homepage")

    val CLICK_HITCH_HOMEPAGE_MORE_OIL_STARTION= HitchClickEvent("more_oil_startion", "driv_homepage")

    /**
     * Stored "hitch_recommend_taxi" on "driv_homepage". The getter
     * CLICK_DRIV_HOMEPAGE_RECOMMEND_TAXI sends a different first string on the same second string.
     * CLICK_HITCH_TAXI_RECOMMEND sends "hitch_taxi_recommend" on "driv_seek_list". The three
     * properties report three different pairs.
     */
    val CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI= HitchClickEvent("hitch_recommend_taxi", "driv_homepage")

    //----------  Express --------------------------------------------------------
    //预览导航弹窗  发件点
    val CLICK_EXPRESS_PRE_NAVI_POPUP_SENDER_POINT= HitchClickEvent("pre_navi_popup_sender_point", "pre_navi_popup","hbird")
    //预览导航弹窗  收件点
    val CLICK_EXPRESS_PRE_NAVI_POPUP_RECEIVER_POINT= HitchClickEvent("pre_navi_popup_receiver_point", "pre_navi_popup","hbird")
    //司机代取详情页  预览导航
    val CLICK_EXPRESS_DRIV_SENDER_DETAIL_PRE_NAVI= HitchClickEvent("driv_sender_detail_pre_navi", "driv_sender_detail","hbird")
    //司机代取详情页  IM
    val CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_IM= HitchClickEvent("driv_sender_detail_order_im", "driv_sender_detail","hbird")
    //司机代取详情页  电话
    val CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_PHONE= HitchClickEvent("driv_sender_detail_order_phone", "driv_sender_detail","hbird")
    //司机代送详情页   IM
    val CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM= HitchClickEvent("driv_detail_order_im", "driv_detail","hbird")
    //司机代送详情页   电话
    val CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE= HitchClickEvent("driv_detail_order_phone", "driv_detail","hbird")

    //司机代送详情页   发件人电话
    val CLICK_EXPRESS_DRIV_DETAIL_SENDER_PHONE= HitchClickEvent("driv_detail_sender_phone", "driv_detail","hbird")

    //司机代送详情页   收件人电话
    val CLICK_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE= HitchClickEvent("driv_detail_receiver_phone", "driv_detail","hbird")



    //----------  IM  --------------------------------------------------------
    //im 相册
    var IM_CLICK_CHAT_MORE_ALBUM= HitchClickEvent("hitch_im_chat_more_album", "hitch_im_chat")
    //im 拍照
    var IM_CLICK_CHAT_MORE_CAMERA= HitchClickEvent("hitch_im_chat_more_camera", "hitch_im_chat")
    //im 拍照发送
    var IM_CLICK_CHAT_MORE_CAMERA_SEND= HitchClickEvent("hitch_im_chat_more_camera_send", "hitch_im_chat")
    //im 相册发送
    var IM_CLICK_CHAT_MORE_ALBUM_SEND= HitchClickEvent("hitch_im_chat_more_album_send", "hitch_im_chat")

    //----------  IM  --------------------------------------------------------
    //司机代取详情页 im 拍照图标 警示文案点击事件
    var IM_CLICK_DRIV_SENDER_DETAIL_IM_PHOTO_TIPS= HitchClickEvent("driv_sender_detail_im_photo_tips", "driv_sender_detail")
    //司机端详情"订单信息"折叠按钮点击
    var CLICK_HITCH_PRE_ORDER_DETAIL_INFO_FOLD= HitchClickEvent("info_fold", "driv_pax_journey_detail")


    //司机代送列表页item点击
    val CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER  =  HitchClickEvent("driv_seek_list_hbird_order", "driv_seek_list")

    //司机点击我已到站，我已到车时出现的确认弹窗上的“我已到站”按钮
    var CLICK_HITCH_CONFIRM_ARRIVE_TIP_i_GOT  =  HitchClickEvent("hitch_confirm_arrive_tip_i_got", "hitch_confirm_arrive_tip")
    //司机点击我已到站，我已到车时出现的确认弹窗上的“暂时没有”按钮
    var CLICK_HITCH_CONFIRM_ARRIVE_TIP_NOT_GOT  =  HitchClickEvent("hitch_confirm_arrive_tip_not_got", "hitch_confirm_arrive_tip")


    //司机点击到位告知时出现的确认弹窗上的“我已到车”按钮
    var CLICK_HITCH_CONFIRM_ONBOARD_TIP_i_GOT  =  HitchClickEvent("hitch_confirm_onboard_tip_i_got", "hitch_confirm_onboard_tip")
    //司机点击到位告知时出现的确认弹窗上的“暂时没有”按钮
    var CLICK_HITCH_CONFIRM_ONBOARD_TIP_NOT_GOT  =  HitchClickEvent("hitch_confirm_onboard_tip_not_got", "hitch_confirm_onboard_tip")
    //司机点击到位告知时出现的确认弹窗上的关闭按钮
    var CLICK_HITCH_CONFIRM_ONBOARD_TIP_CLOSE  =  HitchClickEvent("hitch_confirm_onboard_tip_close", "hitch_confirm_onboard_tip")
    // 乘客行程详情：加高速费、消息横幅、司机服务承诺点击
    var CLICK_HITCH_ADD_HIGHWAY_FEE  =  HitchClickEvent("hitch_add_highway_fee", "pax_journey_detail")
    /**
     * Declared var, so any code can assign a different HitchClickEvent here, and later reads
     * return the assigned one. The inferred type is non-null, so Kotlin rejects a null assignment
     * and the generated Java setter throws on null. "pax_journey_detail" is a different literal
     * from "pax_pax_journey_detail" and "pax_pax_journey_detail_page", which are used by many
     * passenger entries below.
     */
    var CLICK_HITCH_MESSAGE_BANNER  =  HitchClickEvent("hitch_message_banner", "pax_journey_detail")
    var CLICK_HITCH_JOURNEY_DETAIL_SERVICE  =  HitchClickEvent("hitch_journey_detail_service", "pax_journey_detail")
    // 乘客等待司机到达起点弹窗上的确认按钮
    var CLICK_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM  =  HitchClickEvent("hitch_order_package_passenger_not_to_confirm", "hitch_order_package_passenger_not_to_confirm")

    // 到起点导航按钮点击
    var CLICK_HITCH_DRIV_NAVI_START  =  HitchClickEvent("hitch_driv_navi_start", "driv_pax_journey_detail")

    // 到终点导航按钮点击
    var CLICK_HITCH_DRIV_NAVI_END  =  HitchClickEvent("hitch_driv_navi_end", "driv_pax_journey_detail")

    //---------- 疫情相关提示按钮 --------------------------------------------------------
    //“防疫指南”
    val CLICK_HITCH_COVID_REMIND = HitchClickEvent("hitch_COVID_remind","driv_homepage")

    /**
     * Stored val whose initializer spans two lines. The first string keeps its upper-case "COVID"
     * segment exactly as written, as does the stored remind entry before it.
     */
    val CLICK_HITCH_COVID_REMIND_REPLY =
        HitchClickEvent("hitch_COVID_remind_reply", "driv_pax_journey_detail")

    /**
     * "driv_create_journey" is shared with publish getters such as
     * CLICK_DRIVER_PUBLISH_DEPARTURE_TIME and CLICK_DRIVER_PUBLISH_DESTINATION. It is not shared
     * with entries on the Chinese publish second string, such as CLICK_DRIVER_PUBLISH.
     */
    val CLICK_HITCH_COVID_CREATE_ORDER =
        HitchClickEvent("hitch_COVID_createorder", "driv_create_journey")

    val CLICK_HITCH_ORDER_INVLID_NOTI = HitchClickEvent(
        "invalid_noti_know",
        "driv_pax_journey_detail"
    )

    /**
     * Last stored val before the getter section. From the next entry on, most members are computed
     * properties. The stored exceptions include the ordermaster group,
     * CLICK_HITCH_DRIVER_PASSENGER_JOURNEY_FINISH_MESSAGE and the PERCEIVE_WECHAT pair.
     */
    val CLICK_HITCH_TAXI_RECOMMEND = HitchClickEvent(
        "hitch_taxi_recommend",
        "driv_seek_list"
    )

    /**
     * Computed property: get() runs the constructor call on every read, so the object keeps no
     * instance. Two reads give two distinct objects, so === between them is false, and whether
     * they compare equal depends on HitchClickEvent's equals. "float_button_click" also appears
     * with other second strings, such as "driv_seek_list_cancel_journey_float" and
     * "pax_journey_wait_reply_cancel_float".
     */
    val CLICK_DELETE_ROUTE_DIALOG: HitchClickEvent
        get() = HitchClickEvent(
            "float_button_click", "hitch_delete_route_float"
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

    val CLICK_DRIVER_BLAME_MODULE: HitchClickEvent
        get() = HitchClickEvent("hitch_driver_compensate", "driv_pax_journey_detail")

    /**
     * 回拨
     */
    val CLICK_CALL_CALLBACK: HitchClickEvent
        get() = HitchClickEvent("hitch_callback", "hitch_im_page")

    /**
     * Pairs with CLICK_CALL_CALLBACK on "hitch_im_page", a second string that only these two
     * entries use. The IM chat entries further down use "hitch_im_chat" instead.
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
     * Block-bodied getter: the return runs on every read, exactly as with expression getters, so
     * the body style changes nothing about allocation. Its first string is the second string plus
     * an underscore and one more segment. Many Chinese entries here follow that pattern, though
     * not all; CLICK_AMAP_ARRIVAL_ERROR and the security-center entries do not.
     */
    val CLICK_DRIVER_AUTO_CONFIRM_DIALOG_PHONE: HitchClickEvent
        get() {
            // A new pair is built on each access and nothing caches it, so a caller that needs a
            // single instance across uses must keep its own reference.
            return HitchClickEvent(
                "APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗_打电话给乘客",
                "APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗"
            )
        }

    /**
     * Same dialog second string as CLICK_DRIVER_AUTO_CONFIRM_DIALOG_PHONE; only the last segment
     * of the first string differs.
     */
    val CLICK_DRIVER_AUTO_CONFIRM_DIALOG_CLOSE: HitchClickEvent
        get() {
            return HitchClickEvent(
                "APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗_关闭",
                "APP_顺风车_车主_后付接单后跳过确认行程提醒弹窗"
            )
        }

    /**
     * "auto_reply" is also the first string of CLICK_DRIVER_PUBLISH_AUTO_REPLY on
     * "driv_create_journey". Only the second string separates the two.
     */
    val CLICK_DRIVER_AUTO_REPLY: HitchClickEvent
        get() {
            return HitchClickEvent(
                "auto_reply",
                "driv_seek_list"
            )
        }

    /**
     * Passes "顺风车" as third string. Its second string, the time layer, is shared with
     * CLICK_DRIVER_CHOOSE_TIME_CLOSE through CLICK_DRIVER_CHOOSE_TIME_AROUND and with
     * CLICK_DRIVER_PUBLISH_TIME_DIALOG_CONFIRM. The last of these supplies "顺风车" by the name
     * showPageIndex.
     */
    val CLICK_DIRVER_CHOOSE_TIME_BLANK: HitchClickEvent
        get() {
            return HitchClickEvent(
                "APP_顺风车_车主_发单页_选择出发时间浮层_点击空白处",
                "APP_顺风车_车主_发单页_选择出发时间浮层", "顺风车"
            )
        }

    /**
     * This entry and CLICK_CERTIFICATION_RULES_REALNAME_BACK share
     * "certification_rules_auth_float". The _NEW variant uses different first and second strings
     * ("certification_auth_float" on "driv_apply_guide"). All three pass "ecoexpress".
     */
    val CLICK_CERTIFICATION_RULES_AUTH_FLOAT_APPLY: HitchClickEvent
        get() = HitchClickEvent(
            "certification_rules_auth_float_apply",
            "certification_rules_auth_float", "ecoexpress"
        )

    val CLICK_CERTIFICATION_RULES_AUTH_FLOAT_APPLY_NEW: HitchClickEvent
        get() = HitchClickEvent(
            "certification_auth_float",
            "driv_apply_guide", "ecoexpress"
        )

    val CLICK_CERTIFICATION_RULES_REALNAME_BACK: HitchClickEvent
        get() = HitchClickEvent("certification_rules_realname_back", "certification_rules_auth_float", "ecoexpress")

    /**
     * "cancel_journey" is sent on "driv_seek_list" here and on "driv_pax_journey_detail" by
     * CLICK_DRIV_PAX_JOURNEY_DETAIL_CANCEL_JOURNEY.
     */
    val CLICK_DRIVER_CANCEL_JOURNEY: HitchClickEvent
        get() = HitchClickEvent("cancel_journey", "driv_seek_list")

    /**
     * "driv_platform_driver_mode_homepage_seek_list" is also the second string of entries spread
     * through the object, among them the GO_WORK_TIME, OFF_WORK_TIME, HOME and ROUTE_SAVE
     * properties ending in that name. Their first strings ("company", "go_work_time",
     * "off_work_time", "home", "route_save") keep them apart.
     */
    val CLICK_COMPANY_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST: HitchClickEvent
        get() = HitchClickEvent("company", "driv_platform_driver_mode_homepage_seek_list")

    /**
     * This entry and CLICK_CITY_SEARCH_CLICK share "hitch_city_search" with
     * CLICK_SEARCH_CITY_ITEM. The address search entries use "hitch_address_search" and the
     * passenger map search entries use "hitch_address_map_search", giving three distinct second
     * strings.
     */
    val CLICK_CITY_SEARCH_CANCEL: HitchClickEvent
        get() = HitchClickEvent("city_cancel", "hitch_city_search")

    val CLICK_CITY_SEARCH_CLICK: HitchClickEvent
        get() = HitchClickEvent("city_input_click", "hitch_city_search")

    /**
     * "add_route" here is on "hitch_add_route". CLICK_DRIV_HOMEPAGE_ADD_ROUTE sends the same first
     * string on "driv_homepage".
     */
    val CLICK_ADD_ROUTE: HitchClickEvent
        get() = HitchClickEvent("add_route", "hitch_add_route")

    /**
     * Four entries form a grid of two first strings ("in_city_journey", "cross_city_journey") over
     * two second strings. This one and CLICK_IN_CITY_JOURNEY use
     * "hitch_auto_journey_share_setting". The two AUTO_RECORD_SETTING entries use
     * "hitch_auto_record_setting".
     */
    val CLICK_CROSS_CITY_JOURNEY: HitchClickEvent
        get() = HitchClickEvent("cross_city_journey", "hitch_auto_journey_share_setting")

    val CLICK_AUTO_RECORD_SETTING_INNER_CITY: HitchClickEvent
        get() = HitchClickEvent("in_city_journey", "hitch_auto_record_setting")

    val CLICK_AUTO_RECORD_SETTING_CROSS_CITY: HitchClickEvent
        get() = HitchClickEvent("cross_city_journey", "hitch_auto_record_setting")

    /**
     * "delete" on "hitch_edit_route"; the save action for that second string is
     * CLICK_SAVE_ROUTE_EDIT.
     */
    val CLICK_DELETE_ROUTE: HitchClickEvent
        get() = HitchClickEvent("delete", "hitch_edit_route")

    /**
     * "loc_author_pop" is shared with CLICK_GO_SETTING and CLICK_NO_SETTING, giving three first
     * strings for one second string.
     */
    val CLICK_CLOSE_DIALOG: HitchClickEvent
        get() = HitchClickEvent("hitch_close", "loc_author_pop")

    /**
     * Accept here and CLICK_REFUSE_BARGAIN both use "pax_bargain_list".
     */
    val CLICK_ACCEPT_BARGAIN: HitchClickEvent
        get() = HitchClickEvent("accept_bargain", "pax_bargain_list")

    /**
     * Twelve getters start here: three first strings ("detail", "receiveawards", "receivemission")
     * crossed with four second strings. The passenger-tab second string ends in "missionreward_"
     * with a trailing underscore. That underscore is part of the value and is repeated the same
     * way in CLICK_AWARD_TAKE_PAX and CLICK_AWARD_TAKE_TASK_PAX. The other three second strings
     * have none.
     */
    val CLICK_AWARD_JUMP_PAX: HitchClickEvent
        get() = HitchClickEvent("detail", "hitch_market_passengertab_missionreward_")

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

    /**
     * "confirm_reply" here is on "hitch_order_package_detail";
     * CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_REPLY sends it on "driv_pax_journey_detail".
     */
    val CLICK_CONFIRM_REPLY_HITCH_ORDER_PACKAGE_DETAIL: HitchClickEvent
        get() = HitchClickEvent("confirm_reply", "hitch_order_package_detail")

    /**
     * "cancel_bargain" appears with three second strings: "bargain_accepted_pop" here,
     * "bargain_conflict_after_reply_pop" in the next entry, and "driv_bargain_set" in
     * CLICK_DRIV_BARGAIN_SET_CANCEL_BARGAIN.
     */
    val CLICK_BARGAIN_ACCEPTED_POP_CANCEL_BARGAIN: HitchClickEvent
        get() = HitchClickEvent("cancel_bargain", "bargain_accepted_pop")

    val CLICK_BARGAIN_CONFLICT_AFTER_REPLY_POP_CANCEL_BARGAIN: HitchClickEvent
        get() = HitchClickEvent("cancel_bargain", "bargain_conflict_after_reply_pop")

    /**
     * "pax_pax_journey_detail_page", with the _page suffix, is a different literal from
     * "pax_pax_journey_detail". Both are used in this object, so a new passenger entry has to pick
     * one deliberately.
     */
    val CLICK_BARGAINING_SUCCESS_FLOAT_CONFIRM: HitchClickEvent
        get() = HitchClickEvent("hitch_journey_bargain_pop_click", "pax_pax_journey_detail_page")

    /**
     * This entry and the CANCEL one share "hitch_driver_homepage_float_permission_function_window"
     * with CLICK_FLOAT_PERMISSION_FUNCTION and CLICK_OPEN_FLOAT_PERMISSION_FUNCTION. The shorter
     * "hitch_driver_homepage_float_permission_window" is a separate second string used by the
     * CLICK_HITCH_..._FLOAT_PERMISSION_WINDOW entries.
     */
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

    /**
     * No declared type: Kotlin infers HitchClickEvent from the getter expression, which gives the
     * same property type as the annotated getters.
     */
    val CLICK_DRIVER_EDIT_AUTO_REPLY
        get() = HitchClickEvent("confirm_change", "driv_auto_reply_float")

    /**
     * Single-line getters from here through CLICK_DRIVER_MATCH_MODIFY_AUTO_RECEIVE use the
     * inferred-type form. Open and close share "driv_auto_reply_float" with
     * CLICK_DRIVER_EDIT_AUTO_REPLY.
     */
    val CLICK_DRIVER_OPEN_AUTO_REPLY get() = HitchClickEvent("open_auto_reply", "driv_auto_reply_float")
    val CLICK_DRIVER_CLOSE_AUTO_REPLY get() = HitchClickEvent("close_auto_reply", "driv_auto_reply_float")
    /**
     * Another "float_button_click" first string, here paired with
     * "driv_seek_list_cancel_journey_float".
     */
    val CLICK_DRIVER_CANCEL_JOURNEY_DIALOG get() = HitchClickEvent("float_button_click", "driv_seek_list_cancel_journey_float")
    /**
     * "click_operation" also appears with "pax_pax_journey_detail" in
     * CLICK_PAX_CANCEL_ORDER_OPERATION.
     */
    val CLICK_DRIVER_CANCEL_ORDER_OPERATION get() = HitchClickEvent("click_operation", "driv_pax_journey_detail")
    /**
     * Close and to_reply are the only two entries on "recommend_carpool_float".
     */
    val CLICK_DRIVER_DETAIL_RECOMMEND_CARPOOL_CLOSE get() = HitchClickEvent("close", "recommend_carpool_float")
    val CLICK_DRIVER_DETAIL_RECOMMEND_CARPOOL_TO_REPLAY get() = HitchClickEvent("to_reply", "recommend_carpool_float")
    /**
     * This entry and the next use "driv_homepage". CLICK_DRIVER_SEEK_ORDER_CONTENT and
     * CLICK_DRIVER_SEEK_ORDER_CONTENT_NEW send the same two first strings on "driv_seek_list".
     */
    val CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT get() = HitchClickEvent("pax_journey_card", "driv_homepage")
    val CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM get() = HitchClickEvent("hitch_match_pax_journey_item", "driv_homepage")
    val CLICK_DRIVER_PENDING_JOURNEY_ITEM get() = HitchClickEvent("pending_journey_item", "driv_homepage")
    /**
     * Driver publish events come in two literal families. One is Chinese strings on
     * "APP_顺风车_车主_发单页": this entry, CLICK_DRIVER_PUBLISH_FAIL, CLICK_DRIVER_PUBLISH and the
     * named-argument getters further down. The other is English first strings on
     * "driv_create_journey". Editing a string in one family leaves the other unchanged.
     */
    val CLICK_DRIVER_PUBLISH_END_ADDRESS get() = HitchClickEvent("APP_顺风车_车主_发单页_目的地", "APP_顺风车_车主_发单页")
    val CLICK_DRIVER_PUBLISH_DEPARTURE_TIME get() = HitchClickEvent("departure_time", "driv_create_journey")
    val CLICK_DRIVER_PUBLISH_AUTO_REPLY get() = HitchClickEvent("auto_reply", "driv_create_journey")
    val CLICK_DRIVER_PUBLISH_FAIL get() = HitchClickEvent("APP_顺风车_车主_发单页_发单失败", "APP_顺风车_车主_发单页")
    val CLICK_DRIVER_DETAIL_TOP_WX_FOLLOW get() = HitchClickEvent("top_notificantion_tab", "driv_pax_journey_detail")
    /**
     * Follows the prefix pattern. CLICK_PASSENGR_FOLLOW_PUBLIC_ADDRESS has the same shape with a
     * different third segment.
     */
    val CLICK_DRIVER_FOLLOW_PUBLIC_ADDRESS get() = HitchClickEvent("APP_顺风车_车主_行程信息页_引导关注公众号提示条_去关注", "APP_顺风车_车主_行程信息页_引导关注公众号提示条")
    /**
     * Does not follow the prefix pattern: its first string is not the second plus a segment, and
     * it lacks the "APP_顺风车_" start.
     */
    val CLICK_DRIVER_ORDER_ING_ICON get() = HitchClickEvent("车主行程进行中icon", "APP_行程进行中")
    /**
     * These eight entries split across three Chinese second strings: the list page (this entry and
     * the next), that page's settings layer (the next three), and a second settings layer (the
     * last three). The two settings layers end their first strings with the same three action
     * segments, so only the second string tells them apart.
     */
    val CLICK_DRIVER_COMMON_ADDRESS_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_自动抢单", "APP_顺风车_车主_常用路线订单列表页")
    val CLICK_DRIVER_COMMON_ADDRESS_AUTO_RECEIVING get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_抢单中", "APP_顺风车_车主_常用路线订单列表页")
    val CLICK_DRIVER_COMMON_ADDRESS_OPEN_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_抢单设置_开启自动抢单", "APP_顺风车_车主_常用路线订单列表页_抢单设置")
    val CLICK_DRIVER_COMMON_ADDRESS_CLOSE_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_抢单设置_关闭抢单", "APP_顺风车_车主_常用路线订单列表页_抢单设置")
    val CLICK_DRIVER_COMMON_ADDRESS_MODIFY_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_抢单设置_确认修改", "APP_顺风车_车主_常用路线订单列表页_抢单设置")
    val CLICK_DRIVER_MATCH_OPEN_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_正在寻找乘客_抢单设置_开启自动抢单", "APP_顺风车_车主_正在寻找乘客_抢单设置")
    val CLICK_DRIVER_MATCH_CLOSE_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_正在寻找乘客_抢单设置_关闭抢单", "APP_顺风车_车主_正在寻找乘客_抢单设置")
    val CLICK_DRIVER_MATCH_MODIFY_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_正在寻找乘客_抢单设置_确认修改", "APP_顺风车_车主_正在寻找乘客_抢单设置")
    /**
     * Explicit type on a single-line getter; it behaves the same as the inferred form above.
     */
    val CLICK_DRIVER_CREATE_AND_SEARCH: HitchClickEvent get() = HitchClickEvent("create_and_search", "driv_create_journey")
    /**
     * This entry and the next share "pax_journey_wait_reply_intervene_float", a second string that
     * begins with "pax_" although the property names begin with CLICK_DRIVER_.
     */
    val CLICK_DRIVER_LOW_FINISH_RATE_BUTTON: HitchClickEvent get() = HitchClickEvent("confirm_click", "pax_journey_wait_reply_intervene_float")
    val CLICK_DRIVER_LOW_FINISH_RATE_LINK: HitchClickEvent get() = HitchClickEvent("rule_click", "pax_journey_wait_reply_intervene_float")
    /**
     * Call-action first strings differ per screen: "hitch_driv_call_action" here,
     * "hitch_pax_call_action" in CLICK_PAX_ORDER_DETAIL_PHONE_CALL, and "im_call_action" in
     * CLICK_IM_PHONE_CALL.
     */
    val CLICK_DRIVER_ORDER_DETAIL_PHONE_CALL: HitchClickEvent get() = HitchClickEvent("hitch_driv_call_action", "driv_pax_journey_detail")

    /**
     * Three approve entries on the driver detail second string that differ only in the last
     * segment of the first string.
     */
    val CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL get() = HitchClickEvent("hitch_approve_fail", "driv_pax_journey_detail")
    val CLICK_DRIVER_PRE_DETAIL_APPROVE_RECOMMEND get() = HitchClickEvent("hitch_approve_recommend", "driv_pax_journey_detail")
    val CLICK_DRIVER_PRE_DETAIL_APPROVE_INREVIEW get() = HitchClickEvent("hitch_approve_inreview", "driv_pax_journey_detail")

    val CLICK_DRIVER_PUBLISH_DESTINATION: HitchClickEvent get() = HitchClickEvent("destination", "driv_create_journey")
    val CLICK_DRIVER_PUBLISH_DEPARTURE: HitchClickEvent get() = HitchClickEvent("departure", "driv_create_journey")
    val CLICK_DRIVER_PUBLISH: HitchClickEvent get() = HitchClickEvent("APP_顺风车_车主_发单页_发布行程并寻找乘客", "APP_顺风车_车主_发单页")

    /**
     * The five CHOOSE_PERSON entries share one Chinese second string, and the five CHOOSE_TIME
     * entries that follow share another. Each passes "顺风车" as its third string.
     */
    val CLICK_DRIVER_CHOOSE_PERSON_CLOSE get() = HitchClickEvent("APP_顺风车_车主_发单页_选择可载人数浮层_关闭", "APP_顺风车_车主_发单页_选择可载人数浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_PERSON_BLANK get() = HitchClickEvent("APP_顺风车_车主_发单页_选择可载人数浮层_点击空白处", "APP_顺风车_车主_发单页_选择可载人数浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_PERSON_PERSON get() = HitchClickEvent("APP_顺风车_车主_发单页_选择可载人数浮层_点击人数", "APP_顺风车_车主_发单页_选择可载人数浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_PERSON_ENSURE get() = HitchClickEvent("APP_顺风车_车主_发单页_选择可载人数浮层_确定", "APP_顺风车_车主_发单页_选择可载人数浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_PERSON_AGREE get() = HitchClickEvent("APP_顺风车_车主_发单页_选择可载人数浮层_点击是否拼车", "APP_顺风车_车主_发单页_选择可载人数浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_TIME_CLOSE get() = HitchClickEvent("APP_顺风车_车主_发单页_选择出发时间浮层_关闭", "APP_顺风车_车主_发单页_选择出发时间浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_TIME_DATE get() = HitchClickEvent("APP_顺风车_车主_发单页_选择出发时间浮层_滑动日期", "APP_顺风车_车主_发单页_选择出发时间浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_TIME_HOUR get() = HitchClickEvent("APP_顺风车_车主_发单页_选择出发时间浮层_滑动小时", "APP_顺风车_车主_发单页_选择出发时间浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_TIME_MINUTE get() = HitchClickEvent("APP_顺风车_车主_发单页_选择出发时间浮层_滑动分钟", "APP_顺风车_车主_发单页_选择出发时间浮层", "顺风车")
    val CLICK_DRIVER_CHOOSE_TIME_AROUND get() = HitchClickEvent("APP_顺风车_车主_发单页_选择出发时间浮层_点击附属勾选项", "APP_顺风车_车主_发单页_选择出发时间浮层", "顺风车")
    /**
     * These four entries form two levels. The first two share one second string. The second string
     * of _IM and _CALL_PHONE is exactly the first string of _CONTACT, so those two events extend
     * the path that _CONTACT reports.
     */
    val CLICK_DRIVER_DIALOG_NAVI get() = HitchClickEvent("APP_顺风车_车主_未支付导航_继续导航", "APP_顺风车_车主_未支付导航")
    val CLICK_DRIVER_DIALOG_CONTACT get() = HitchClickEvent("APP_顺风车_车主_未支付导航_联系乘客", "APP_顺风车_车主_未支付导航")
    val CLICK_DRIVER_DIALOG_IM get() = HitchClickEvent("APP_顺风车_车主_未支付导航_联系乘客_发消息", "APP_顺风车_车主_未支付导航_联系乘客")
    val CLICK_DRIVER_DIALOG_CALL_PHONE get() = HitchClickEvent("APP_顺风车_车主_未支付导航_联系乘客_打电话", "APP_顺风车_车主_未支付导航_联系乘客")

    /**
     * 车主发布页，出发地地址
     */
    val CLICK_DRIVER_PUBLISH_START_ADDRESS: HitchClickEvent get() {
        // Uses the named arguments action and activityName, unlike the eventId and pageId names at
        // the top of the object. HitchClickEvent accepts both sets of names, and this form lets
        // CLICK_DRIVER_PUBLISH_TIME_DIALOG_CONFIRM add showPageIndex by name.
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_出发地",
            activityName = "APP_顺风车_车主_发单页"
        )
    }

    /**
     * 车主发布页，可载人数
     */
    val CLICK_DRIVER_PUBLISH_SELECT_PEOPLE: HitchClickEvent get() {
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_可载人数",
            activityName = "APP_顺风车_车主_发单页"
        )
    }

    /**
     * 车主创建行程页，座位数
     */
    val CLICK_DRIVER_PUBLISH_SEAT_NUM: HitchClickEvent
        get() = HitchClickEvent(
            action = "seat_num",
            activityName = "driv_create_journey"
        )

    /**
     * 车主发布页，选择出发时间
     */
    val CLICK_DRIVER_PUBLISH_START_TIME: HitchClickEvent get() {
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_出发时间",
            activityName = "APP_顺风车_车主_发单页"
        )
    }

    /**
     * 设置“出发时间”之确认按钮
     */
    val CLICK_DRIVER_PUBLISH_TIME_DIALOG_CONFIRM: HitchClickEvent get() {
        // Adds showPageIndex "顺风车", the same literal that the positional time-layer entries pass
        // as their third string.
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_选择出发时间浮层_确定",
            activityName = "APP_顺风车_车主_发单页_选择出发时间浮层",
            showPageIndex = "顺风车"
        )
    }

    /**
     * 车主发布页，发布按钮
     */
    val CLICK_DRIVER_PUB_SUCCESS: HitchClickEvent get() {
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_发单成功",
            activityName = "APP_顺风车_车主_发单页"
        )
    }

    /**
     * 车主发布页，开启自动抢单按钮
     */
    val CLICK_DRIVER_PUBLISH_OPEN_AUTO_RECEIVE: HitchClickEvent get() {
        // Its second string ends in a "发布行程_抢单设置" segment, a settings page different from the two
        // COMMON_ADDRESS and MATCH settings second strings. The last segment of its first string
        // matches theirs.
        return HitchClickEvent(
            action = "APP_顺风车_车主_发布行程_抢单设置_开启自动抢单",
            activityName = "APP_顺风车_车主_发布行程_抢单设置"
        )
    }

    /**
     * 车主-全城
     */
    val CLICK_DRIV_HOMEPAGE_ACROSS_CITY: HitchClickEvent get() {
        // The trailing comma after the last named argument is allowed by Kotlin and changes
        // nothing.
        return HitchClickEvent(
            action = "hitch_allcity",
            activityName = "driv_homepage",
        )
    }

    /**
     * 车主-目的地
     */
    val CLICK_DRIV_HOMEPAGE_DESTINATION: HitchClickEvent get() {
        // "destination" here is on "driv_homepage". The same first string appears on
        // "driv_create_journey", on "driv_platform_driver_mode_homepage_create_module" and on
        // "driv_platform_driver_mode_homepage_seek_list_create_resource".
        return HitchClickEvent(
            action = "destination",
            activityName = "driv_homepage",
        )
    }

    /**
     * Four getters share "driv_platform_driver_mode_homepage_create_module". By the code, END maps
     * to "destination", CROSS to "cross_city", INCITY to "in_city" and START to "departure".
     */
    val CLICK_DRIV_MODE_VIEW_END: HitchClickEvent get() {
        return HitchClickEvent(
            action = "destination",
            activityName = "driv_platform_driver_mode_homepage_create_module",
        )
    }

    val CLICK_DRIV_MODE_VIEW_CROSS: HitchClickEvent get() {
        return HitchClickEvent(
            action = "cross_city",
            activityName = "driv_platform_driver_mode_homepage_create_module",
        )
    }

    val CLICK_DRIV_MODE_VIEW_INCITY: HitchClickEvent get() {
        return HitchClickEvent(
            action = "in_city",
            activityName = "driv_platform_driver_mode_homepage_create_module",
        )
    }

    val CLICK_DRIV_MODE_VIEW_START: HitchClickEvent get() {
        return HitchClickEvent(
            action = "departure",
            activityName = "driv_platform_driver_mode_homepage_create_module",
        )
    }

    /**
     * 车主集合行程列表-查看更多行程
     */
    val CLICK_DRIVER_SEKK_MORE_ORDER: HitchClickEvent
        get() = HitchClickEvent(
            action = "seek_more_journey",
            activityName = "driv_seek_list"
        )

    /**
     * 车主集合行程，点击排序
     */
    val CLICK_DRIVER_SEEK_LIST_SORT: HitchClickEvent
        get() = HitchClickEvent(
            action = "rank",
            activityName = "driv_seek_list"
        )

    /**
     * 车主集合行程筛选 - 最早出发时间
     */
    val CLICK_DRIVER_SEEK_LIST_EARLIEST: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_earliest_departure_time",
            activityName = "driv_seek_list"
        )

    /**
     * 车主集合行程列表-创建行程搜索
     */
    val CLICK_DRIVER_SEEK_LIST_SEARCH: HitchClickEvent
        get() = HitchClickEvent(
            action = "seek_by_creating_journey",
            activityName = "driv_seek_list"
        )

    /**
     * 排序浮层中的排序方式点击
     */
    val CLICK_DRIVER_SEEK_LIST_SORT_TYPE: HitchClickEvent
        get() = HitchClickEvent(
            action = "rank_type",
            activityName = "driv_seek_list_rank_float"
        )

    /**
     * 车主集合行程列表-乘客行程卡片
     */
    val CLICK_DRIVER_SEEK_ORDER_CONTENT: HitchClickEvent
        get() = HitchClickEvent(
            action = "pax_journey_card",
            activityName = "driv_seek_list"
        )

    /**
     * 新版行程列表条目点击
     */
    val CLICK_DRIVER_SEEK_ORDER_CONTENT_NEW: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_match_pax_journey_item",
            activityName = "driv_seek_list"
        )

    /**
     * 顺风车车主集合行程列表运营位
     */
    val CLICK_DRIVER_SEEK_ORDER_RESOURCE: HitchClickEvent
        get() = HitchClickEvent(
            action = "click_card",
            activityName = "driv_seek_list_resource"
        )

    /**
     * 车主-代叫电话浮层-选择
     */
    val CLICK_DRIV_FOR_OTHERS_CALL_FLOAT_CHOICE: HitchClickEvent
        get() = HitchClickEvent(
            action = "driv_for_others_call_float_choice",
            activityName = "driv_for_others_call_float"
        )

    /**
     * 车主-城市列表
     */
    val CLICK_DRIV_HOMEPAGE_ACROSS_CITY_ITEM: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_citylists",
            activityName = "driv_homepage"
        )

    /**
     * 车主-出发地区域
     */
    val CLICK_DRIV_HOMEPAGE_ACROSS_CITY_AREA: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_quxian",
            activityName = "driv_homepage"
        )

    /**
     * 车主-出发区域多选
     */
    val CLICK_DRIV_HOMEPAGE_ACROSS_CITY_MULTI_AREA: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_areachoices",
            activityName = "driv_homepage"
        )

    /**
     * 车主-推荐城市
     */
    val CLICK_DRIV_HOMEPAGE_ACROSS_CITY_RECOMMEND: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_recommendcity",
            activityName = "driv_homepage"
        )

    /**
     * 车主-补充信息
     */
    val CLICK_DRIV_HOMEPAGE_ADD_INFORMATION: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_addimformation",
            activityName = "driv_homepage"
        )

    /**
     * 车主-出发地
     */
    val CLICK_DRIV_HOMEPAGE_DEPARTURE: HitchClickEvent
        get() = HitchClickEvent(
            action = "departure",
            activityName = "driv_homepage"
        )

    /**
     * 首页发布行程
     */
    val CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_fuzzy_search_to_create_journey_click_create",
            activityName = "driv_homepage"
        )

    /**
     * 发布行程首页关闭
     */
    val CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY_CLOSE: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_fuzzy_search_to_create_journey_cancel",
            activityName = "driv_homepage"
        )

    /**
     * 车主 - 补充信息提示，知道了
     */
    val CLICK_DRIV_INFO_KNOWN: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_know",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * 车主 - 补充信息提示，去补充
     */
    val CLICK_DRIV_INFO_SUPPLY: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_gotoadd",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * 车主首页-管理顺路行程
     */
    val CLICK_DRIV_HOMEPAGE_MANAGE_ROUTE: HitchClickEvent
        get() = HitchClickEvent(
            action = "manage_route",
            activityName = "driv_homepage"
        )

    /**
     * 车主首页-新增顺路行程
     */
    val CLICK_DRIV_HOMEPAGE_ADD_ROUTE: HitchClickEvent
        get() = HitchClickEvent(
            action = "add_route",
            activityName = "driv_homepage"
        )

    /**
     * 车主首页-添加家/公司路线
     */
    val CLICK_DRIV_HOMEPAGE_ADD_OFFICE_HOME_ROUTE: HitchClickEvent
        get() = HitchClickEvent(
            action = "add_office_home_route",
            activityName = "driv_homepage"
        )

    /**
     * 车主行程详情-更多浮层中的选项点击
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_MORE_FLOAT_ITEM: HitchClickEvent
        get() = HitchClickEvent(
            action = "item_click",
            activityName = "driv_pax_journey_detail_more_float"
        )
    /**
     * First of a run of getters on "driv_pax_journey_detail" that ends at
     * CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION; each differs only in its action.
     * Here the action equals the activityName with "_click" appended.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CLICK: HitchClickEvent
        get() = HitchClickEvent(
            action = "driv_pax_journey_detail_click",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * "call_pax" here; the passenger detail entry CLICK_PAX_PAX_JOURNEY_DETAIL_CALL_DRIV uses
     * "call_driv".
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CALL_PAX: HitchClickEvent
        get() = HitchClickEvent(
            action = "call_pax",
            activityName = "driv_pax_journey_detail"
        )

    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CANCEL_JOURNEY: HitchClickEvent
        get() = HitchClickEvent(
            action = "cancel_journey",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * "cancel_rule" is sent on the detail second string here and on "driv_pax_journey_cancel" by
     * CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CANCEL_RULE: HitchClickEvent
        get() = HitchClickEvent(
            action = "cancel_rule",
            activityName = "driv_pax_journey_detail"
        )

    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CHOOSE: HitchClickEvent
        get() = HitchClickEvent(
            action = "choose",
            activityName = "driv_pax_journey_detail"
        )

    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_PAX_END: HitchClickEvent
        get() = HitchClickEvent(
            action = "confirm_reach_pax_destination",
            activityName = "driv_pax_journey_detail"
        )

    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_PAX_START: HitchClickEvent
        get() = HitchClickEvent(
            action = "confirm_reach_pax_departure",
            activityName = "driv_pax_journey_detail"
        )

    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_REPLY: HitchClickEvent
        get() = HitchClickEvent(
            action = "confirm_reply",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * "IM" is upper case; CLICK_PAX_PAX_JOURNEY_DETAIL_IM sends the same "IM" on
     * "pax_pax_journey_detail".
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_IM: HitchClickEvent
        get() = HitchClickEvent(
            action = "IM",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * The three MARKET_TASK entries add showPageIndex "market". The
     * CLICK_DRIV_HOMEPAGE_MARKET_TASK_ entries send the same three actions with the same third
     * value on "driv_homepage". Only the activityName separates detail from homepage.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_MARKET_TASK_CHECKRULES: HitchClickEvent
        get() = HitchClickEvent(
            action = "market_task_checkrules",
            activityName = "driv_pax_journey_detail",
            showPageIndex = "market"
        )

    val CLICK_DRIV_PAX_JOURNEY_DETAIL_MARKET_TASK_CLICKRECEIVE: HitchClickEvent
        get() = HitchClickEvent(
            action = "market_task_clickreceive",
            activityName = "driv_pax_journey_detail",
            showPageIndex = "market"
        )

    val CLICK_DRIV_PAX_JOURNEY_DETAIL_MARKET_TASK_GETREWARDS: HitchClickEvent
        get() = HitchClickEvent(
            action = "market_task_getrewards",
            activityName = "driv_pax_journey_detail",
            showPageIndex = "market"
        )

    /**
     * "hitch_map_navi" is a different first string from "hitch_driv_navi_click"
     * (CLICK_HITCH_DRIV_NAVI_CLICK) and from those of the NAVI_START and NAVI_END vars. All four
     * share this second string.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_NAVIGATION: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_map_navi",
            activityName = "driv_pax_journey_detail"
        )

    val CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION: HitchClickEvent
        get() = HitchClickEvent(
            action = "price_detail_introduction",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * These three and CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_DRIV are the only entries on
     * "driv_pax_journey_cancel".
     */
    val CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE: HitchClickEvent
        get() = HitchClickEvent(
            action = "cancel_rule",
            activityName = "driv_pax_journey_cancel"
        )

    val CLICK_DRIV_PAX_JOURNEY_CANCEL_CONFIRM_CANCEL: HitchClickEvent
        get() = HitchClickEvent(
            action = "confirm_cancel",
            activityName = "driv_pax_journey_cancel"
        )

    val CLICK_DRIV_PAX_JOURNEY_CANCEL_NOT_CANCEL: HitchClickEvent
        get() = HitchClickEvent(
            action = "not_cancel",
            activityName = "driv_pax_journey_cancel"
        )

    /**
     * 目的地标签筛选
     */
    val CLICK_DRIV_HOMEPAGE_FILTER_DESTINATION: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_destination_label",
            activityName = "driv_homepage"
        )

    /**
     * 车主首页-向上并刷新
     */
    val CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_up_and_refresh",
            activityName = "driv_homepage"
        )

    /**
     * 距离筛选的点击
     */
    val CLICK_DRIV_HOMEPAGE_MINDISTANCE: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_closeposition",
            activityName = "driv_homepage"
        )

    /**
     * 车主-推荐叫车
     */
    val CLICK_DRIV_HOMEPAGE_RECOMMEND_TAXI: HitchClickEvent
        get() = HitchClickEvent(
            action = "itch_recommend_taxi",
            activityName = "driv_homepage"
        )

    /**
     * 车主-home端快速筛选
     */
    val CLICK_DRIV_HOMEPAGE_QUICK_FILTER: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_quick_filter",
            activityName = "driv_homepage"
        )

    /**
     * 车主home页排序点击
     */
    val CLICK_DRIV_HOMEPAGE_RANK_TYPE: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_rank_type",
            activityName = "driv_homepage"
        )

    /**
     * 车主home页回到顶部
     */
    val CLICK_DRIV_HOMEPAGE_HITCH_DRIV_BACKTOTOP: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_driv_backtotop",
            activityName = "driv_homepage"
        )

    /**
     * 车主home页刷新
     */
    val CLICK_DRIV_HOMEPAGE_HITCH_DRIV_REFRESH: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_driv_refresh",
            activityName = "driv_homepage"
        )

    /**
     * 车主home页 议价入口
     */
    val CLICK_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY: HitchClickEvent
        get() = HitchClickEvent(
            action = "driv_bargain_entry",
            activityName = "driv_homepage"
        )

    /**
     * 临时行程订单列表页-推荐订单新手教程
     */
    val CLICK_DRIVER_SUPER_HITCH_ORDER_INTRO: HitchClickEvent
        get() = HitchClickEvent(
            action = "APP_车主_推荐订单条目_新手教程",
            activityName = "APP_车主_临时行程订单列表页"
        )

    /**
     * 常用路线订单列表页-推荐订单新手教程
     */
    val CLICK_DRIVER_SUPER_HITCH_COMMON_ADDRESS_INTRO: HitchClickEvent
        get() = HitchClickEvent(
            action = "APP_车主_推荐订单条目_新手教程",
            activityName = "APP_车主_常用路线订单列表页"
        )

    /**
     * 语音播报-提醒点击上车/到达
     */
    val CLICK_DRIVER_VOICE_REMINDER: HitchClickEvent
        get() = HitchClickEvent(
            action = "APP_顺风车_车主_语音播报_提醒点击上车/到达",
            activityName = "APP_顺风车_车主_语音播报"
        )

    /**
     * 车主首页-流量任务查看规则
     */
    val CLICK_DRIV_HOMEPAGE_MARKET_TASK_CHECKRULES: HitchClickEvent get() {
        // Block getter with showPageIndex "market". It and the two expression getters after it
        // mirror the driver detail MARKET_TASK entries on "driv_homepage".
        return HitchClickEvent(
            action = "market_task_checkrules",
            activityName = "driv_homepage",
            showPageIndex = "market"
        )
    }

    /**
     * 车主首页-流量任务点击领取
     */
    val CLICK_DRIV_HOMEPAGE_MARKET_TASK_CLICKRECEIVE: HitchClickEvent
        get() = HitchClickEvent(
            action = "market_task_clickreceive",
            activityName = "driv_homepage",
            showPageIndex = "market"
        )

    /**
     * 点击流量任务领取奖励
     */
    val CLICK_DRIV_HOMEPAGE_MARKET_TASK_GETREWARDS: HitchClickEvent
        get() = HitchClickEvent(
            action = "market_task_getrewards",
            activityName = "driv_homepage",
            showPageIndex = "market"
        )

    /**
     * 车主行程详情-在线客服
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CS_ONLINE: HitchClickEvent get() {
        // "cs_online" appears with the driver detail second string here and with
        // "pax_pax_journey_detail" in CLICK_PAX_PAX_JOURNEY_DETAIL_CS_ONLINE.
        return HitchClickEvent(
            action = "cs_online",
            activityName = "driv_pax_journey_detail"
        )
    }

    /**
     * 开始议价
     */
    val CLICK_DRIV_BARGAIN_SET_START_BARGAIN: HitchClickEvent
        get() = HitchClickEvent(
            action = "start_bargain",
            activityName = "driv_bargain_set"
        )

    /**
     * 修改议价
     */
    val CLICK_DRIV_BARGAIN_SET_REVISE_BARGAIN: HitchClickEvent
        get() = HitchClickEvent(
            action = "revise_bargain",
            activityName = "driv_bargain_set"
        )

    /**
     * 取消议价
     */
    val CLICK_DRIV_BARGAIN_SET_CANCEL_BARGAIN: HitchClickEvent
        get() = HitchClickEvent(
            action = "cancel_bargain",
            activityName = "driv_bargain_set"
        )

    /**
     * 车主点击出发
     */
    val CLICK_DRIV_CONFIRM_GO_START_PLACE: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_driv_click_depart",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * 调查问卷提交
     */
    val CLICK_DRIV_DETAILPAGE_PUBLICRESEARCH: HitchClickEvent get() {
        // The action begins with "pax_" and mixes case, while the activityName is the driver
        // detail string. The value is passed exactly as written.
        return HitchClickEvent(
            action = "pax_detailPage_publicResearch",
            activityName = "driv_pax_journey_detail"
        )
    }

    /**
     * 车主行程详情-更换手机号
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CHANGE_PHONE_NUM: HitchClickEvent get() {
        return HitchClickEvent(
            action = "change_phone_num",
            activityName = "driv_pax_journey_detail"
        )
    }

    /**
     * 行程被取消提醒浮层-重新发布
     */
    val CLICK_DRIV_CANCELED_REMIND_FLOAT_RECREATE: HitchClickEvent
        get() = HitchClickEvent(
            action = "recreate",
            activityName = "driv_canceled_remind_float"
        )

    /**
     * 行程被取消提醒浮层-查看详情
     */
    val CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_DETAIL: HitchClickEvent
        get() = HitchClickEvent(
            action = "to_detail",
            activityName = "driv_canceled_remind_float"
        )

    /**
     * 行程被取消提醒浮层-接其他乘客
     */
    val CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_PICK_OTHER_PAX: HitchClickEvent
        get() = HitchClickEvent(
            action = "to_pick_other_pax",
            activityName = "driv_canceled_remind_float"
        )

    /**
     * 额外拼车退款浮层-关闭
     */
    val CLICK_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_CLOSE: HitchClickEvent
        get() = HitchClickEvent(
            action = "close",
            activityName = "driv_extra_carpool_refund_float"
        )

    /**
     * 确认到达目的地二次确认浮层-确认到达
     */
    val CLICK_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT_CONFIRM_ARRIVAL: HitchClickEvent
        get() = HitchClickEvent(
            action = "confirm_arrival",
            activityName = "driv_confrim_arrive_destination_double_check_float"
        )

    /**
     * 确认到达目的地二次确认浮层-还没到
     */
    val CLICK_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT_NOT_YET: HitchClickEvent
        get() = HitchClickEvent(
            action = "not_yet",
            activityName = "driv_confrim_arrive_destination_double_check_float"
        )

    /**
     * 额外拼车退款状态浮层-关闭
     */
    val CLICK_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT_CLOSE: HitchClickEvent
        get() = HitchClickEvent(
            action = "close",
            activityName = "driv_extra_carpool_refund_status_float"
        )

    /**
     * 额外拼车退款浮层-同意退款
     */
    val CLICK_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT_HITCH_DRIV_AGREE_REFUND: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_driv_agree_refund",
            activityName = "driv_extra_carpool_refund_float"
        )

    /**
     * 额外拼车退款浮层-查看详情
     */
    val CLICK_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_TO_DETAIL: HitchClickEvent
        get() = HitchClickEvent(
            action = "to_detail",
            activityName = "driv_extra_carpool_refund_float"
        )

    /**
     * 额外拼车退款状态浮层-查看详情
     */
    val CLICK_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT_TO_DETAIL: HitchClickEvent
        get() = HitchClickEvent(
            action = "to_detail",
            activityName = "driv_extra_carpool_refund_status_float"
        )

    /**
     * Single-line getters with no declared type, on "driv_pax_journey_detail". "revise_bargain"
     * and "start_bargain" also exist on "driv_bargain_set". "self_location" also exists on
     * "pax_create_journey" and on "pax_pax_journey_detail".
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_RESEEK get() = HitchClickEvent("reseek", "driv_pax_journey_detail")
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN get() = HitchClickEvent("revise_bargain", "driv_pax_journey_detail")
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_SELF_LOCATION get() = HitchClickEvent("self_location", "driv_pax_journey_detail")
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN get() = HitchClickEvent("start_bargain", "driv_pax_journey_detail")

    /* The finished-order card of the driver journey detail: remind, highway fee, free fee, more, expense. */
    val CLICK_HITCH_DRIV_JOURNEYDETAIL_INFORM_BUTTON get() = HitchClickEvent("hitch_driv_journeydetail_inform_button", "driv_pax_journey_detail")
    /**
     * Despite its CARD_ prefix, built by the same kind of getter with the same two-string call as
     * the CLICK_ entries around it.
     */
    val CARD_HITCH_DETAIL_DRIVER_REMIND_CONFIRM get() = HitchClickEvent("hitch_driv_journeydetail_remind_confirm", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_HIGHWAY_FEE_CLICK get() = HitchClickEvent("hitch_driv_highway_fee_click", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_ENTRANCE get() = HitchClickEvent("hitch_driv_journeydetail_freefee_entrance", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_JOURNEYDETAIL_MORE_BUTTON get() = HitchClickEvent("hitch_driv_journeydetail_more_button", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_JOURNEYEXPENSE_BUTTON get() = HitchClickEvent("hitch_driv_journeyexpense_button", "driv_pax_journey_detail")
    /**
     * The dismissed and input-finished entries of the tail number dialog, both on the driver
     * detail second string.
     */
    val CLICK_HITCH_INPUT_TAIL_NUMBER_DIALOG_DISMISSED get() = HitchClickEvent("hitch_input_tail_number_dialog_dismissed", "driv_pax_journey_detail")
    val CLICK_HITCH_INPUT_TAIL_NUMBER_DIALOG_INPUT_FINISHED get() = HitchClickEvent("hitch_input_tail_number_dialog_input_finished", "driv_pax_journey_detail")
    //询问弹窗——主按钮
    val CLICK_DRIV_SEND_RECOMMEND_PAX_MAIN get() = HitchClickEvent("main_button","driv_navigation_send_pax_priority_advice_float")
    //询问弹窗——次按钮
    val CLICK_DRIV_SEND_RECOMMEND_PAX_SUB get() = HitchClickEvent("sub_button","driv_navigation_send_pax_priority_advice_float")
    //确认建议顺序
    val CLICK_DRIV_SEND_RECOMMEND_PAX_CHANGE_SEQ get() = HitchClickEvent("change_priority","driv_navigation_send_pax_route_plan_float")
    //开始导航
    val CLICK_DRIV_SEND_RECOMMEND_PAX_NAVI get() = HitchClickEvent("to_navigation","driv_navigation_send_pax_route_plan_float")
    //接乘客询问规划弹窗——主按钮
    val CLICK_DRIV_PICK_RECOMMEND_PAX_MAIN get() = HitchClickEvent("main_button","driv_navigation_pick_pax_priority_advice_float")
    //接乘客询问规划弹窗——次按钮
    val CLICK_DRIV_PICK_RECOMMEND_PAX_SUB get() = HitchClickEvent("sub_button","driv_navigation_pick_pax_priority_advice_float")
    //司机端——历史行程修改说明
    val CLICK_HITCH_ALTER_JOURNEY get() = HitchClickEvent("hitch_alter_journey", "driv_seek_list")

    /** 首页——司机修改发单时间 */
    val CLICK_EDIT_TRUSTEESHIP get() = HitchClickEvent("edit_trusteeship", "driv_seek_list")

    /** 托管行程列表页——点击编辑 */
    val CLICK_EDIT_ROUTE get() = HitchClickEvent("edit_route", "hitch_manage_route")

    //司机端——迁移认证+提交认证
    val CLICK_ERTIFICATION_RULES_AUTH_SUBMIT_APPLY_NEW get() = HitchClickEvent("certification_auth_sumbit", "driv_apply_guide", "ecoexpress")
    //迁移教育卡片+去考取
    val CLICK_GREEN_HANDS_EDUCATION_NEW get() = HitchClickEvent("green_hands_education", "driv_under_review", "ecoexpress")
    //迁移照片审核+确认
    val CLICK_GUIDE_PHOTO_CONFIRM_NEW get() = HitchClickEvent("photo_confirm", "photo_guide", "ecoexpress")

    //说明页点击常见问题
    val CLICK_GUIDE_APPLY_COMMON_QUESTIONG_NEW_VERSION get() = HitchClickEvent("commom_problem", "driv_apply_guide")
    //说明页点击立即申请
    val CLICK_GUIDE_APPLY_NEW_VERSION get() = HitchClickEvent("guide_apply", "driv_apply_guide")

    /** 【拼单-乘客端】出发时间选择弹窗-点击关闭   */
    val CLICK_ECONOMIC_PAX_TIME_CLOSE get() = HitchClickEvent("close",  "departure_time_select_float")

    //【拼单-乘客端】等待应答——取消弹窗按钮
    val CLICK_ECONOMIC_PAX_MATCH_FLOAT_CANCEL get() = HitchClickEvent("float_button_click", "pax_journey_wait_reply_cancel_float")
    //【拼单-乘客端】等待应答——加感谢费弹窗按钮
    val CLICK_ECONOMIC_PAX_MATCH_FLOAT_THANKS_FEE get() = HitchClickEvent("float_button_click", "pax_journey_wait_reply_add_thanksfee_float")
    //【拼单-乘客端】购卡资源位——购买
    val CLICK_ECONOMIC_PAX_PUBLISH_CARD_BUY get() = HitchClickEvent("buy", "buy_card_source")
    //【拼单-乘客端】购卡资源位——关闭
    val CLICK_ECONOMIC_PAX_PUBLISH_CARD_CLOSE get() = HitchClickEvent("close", "buy_card_source")

    /**
     * "drive_cancel_stay_quit_click" and "driv_cancel_stay_continue" share "driv_cancel_stay". The
     * passenger pair CLICK_PAX_CANCEL_REASON_FINISH and _STAY sends "pax_cancel_stay_quit_click"
     * and "pax_cancel_stay_continue_click" on "pax_cancel_stay".
     */
    val CLICK_DRI_CANCEL_REASON_FINISH get() = HitchClickEvent("drive_cancel_stay_quit_click","driv_cancel_stay")
    val CLICK_DRI_CANCEL_REASON_STAY get() = HitchClickEvent("driv_cancel_stay_continue","driv_cancel_stay")

    //确定打卡（出车）
    val CLICK_HITCH_AUTO_RECEIVE_BOTTOM_BTN get() =  HitchClickEvent("hitch_autoreceive_bottom_btn","hitch_autoreceive_edit")

    //托管时间界面——返程当天
    val CLICK_HITCH_AUTO_RECEIVE_WAYDEGREE get() = HitchClickEvent("hitch_autoreceive_waydegree","hitch_autoreceive_edit")
    //自定义时间—起始
    val CLICK_HITCH_AUTO_CUSTOM_TIME_START get() = HitchClickEvent("hitch_autoreceive_custom_starttime","hitch_autoreceive_edit")
    //自定义时间—结束
    val CLICK_HITCH_AUTO_CUSTOM_TIME_END get() = HitchClickEvent("hitch_autoreceive_custom_endtime","hitch_autoreceive_edit")

    //自定义时间—确定
    val CLICK_HITCH_AUTO_CUSTOM_TIME_BUTTON get() = HitchClickEvent("hitch_autoreceive_custom_confirmtime","hitch_autoreceive_edit")

    //托管接单推送—确认接单
    val CLICK_HITCH_AUTO_RECEIVE_ACCEPT_TIME get() = HitchClickEvent("hitch_autoreceive_accepttime","hitch_autoreceive_edit")

    //托管修改站点-增加随身空位
    val CLICK_HITCH_AUTO_RECEIVE_FREE_SEAT get() = HitchClickEvent("hitch_autoreceive_freeseat","hitch_autoreceive_edit")

    //托管修改站点-同意高速费自理
    val CLICK_HITCH_AUTO_RECEIVE_HIGHWAY_FEE get() = HitchClickEvent("hitch_autoreceive_highwayfee","hitch_autoreceive_edit")

    //托管修改站点-订单显示的备注-不允许修改
    val CLICK_HITCH_AUTO_RECEIVE_ORDER_REMARK get() = HitchClickEvent("hitch_autoreceive_orderremark","hitch_autoreceive_edit")

    //托管修改站点-电话联系
    val CLICK_HITCH_AUTO_RECEIVE_PHONE_CALL get() = HitchClickEvent("hitch_autoreceive_phonecall","hitch_autoreceive_edit")

    //配置托管时间还未领取权益打开关注公众号点击
    val CLICK_HITCH_AUTO_FOLLOW_WECHAT_FOLLOW get() = HitchClickEvent("hitch_auto_follow_wechat_follow", "driv_seek_list")
    /**
     * Close pairs with CLICK_HITCH_AUTO_FOLLOW_WECHAT_FOLLOW; both report on "driv_seek_list".
     */
    val CLICK_HITCH_AUTO_FOLLOW_WECHAT_CLOSE get() = HitchClickEvent("hitch_auto_follow_wechat_close", "driv_seek_list")

    //首页专车到付权益入口弹窗 - "点击"上车"按钮" 埋点数据获取
    val CLICK_HITCH_ADD_CAR_FLOAT get() = HitchClickEvent("hitch_add_car", "hitch_add_car_float")
    //首页专车到付权益入口弹窗，点击"不了" 埋点数据获取
    val CLICK_HITCH_ADD_CAR_FLOAT_NO get() = HitchClickEvent("hitch_no_add", "hitch_add_car_float")

    //悬浮窗权限功能弹窗
    val CLICK_FLOAT_PERMISSION_FUNCTION get() = HitchClickEvent("float_permission_function","hitch_driver_homepage_float_permission_function_window")

    //司机订单限制弹窗 / 去抢单
    val CLICK_GO_SEEK_ORDER get() = HitchClickEvent("go_seek_orders", "driv_orders_limit", "hbird")

    //请求定位权限弹窗 / 去设置
    val CLICK_GO_SETTING get() = HitchClickEvent("go_setting","loc_author_pop")

    /**
     * "go_work_time" and the "off_work_time" of
     * CLICK_OFF_WORK_TIME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST are the two time entries on
     * this second string.
     */
    val CLICK_GO_WORK_TIME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST get() = HitchClickEvent("go_work_time", "driv_platform_driver_mode_homepage_seek_list")

    //传帮带——司机校验手机号
    val CLICK_DRIV_PHONE_CHECK_VALIDATION get() = HitchClickEvent("validation", "driv_phone_check")

    //传帮带——换绑手机号
    val CLICK_DRIV_PHONE_CHECK_CHANGE_PHONE get() = HitchClickEvent("change_phone", "driv_phone_check")

    //传帮带——扫码/输入码 验证码
    val CLICK_DRIV_SEND_CODE_VALIDATION_RESULT get() = HitchClickEvent("validation_result", "driv_send_code")

    //传帮带——点击"去添加"
    val CLICK_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST_ADD_ROUTE_RESOURCE get() = HitchClickEvent("add", "driv_platform_driver_mode_homepage_seek_list_add_route_resource")

    //传帮带首页-出发地点击
    val CLICK_DRIV_PLATFORM_DEPARURE get() = HitchClickEvent("departure",  "driv_platform_driver_mode_homepage_seek_list_create_resource")

    //传帮带首页-目的地点击
    val CLICK_DRIV_PLATFORM_DESTINATION get() = HitchClickEvent("destination",  "driv_platform_driver_mode_homepage_seek_list_create_resource")

    //点击"专属解决方案"
    val CLICK_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS get() = HitchClickEvent("confirm",  "driv_pick_nonpool_journey_remind_float")

    //司机接靠后乘客需付费规则提示——我知道了
    val CLICK_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT_I_KNOW get() = HitchClickEvent("i_know", "driv_prepay_priority_reply_remind_float")
    //司机接靠后乘客需付费规则提示——不再提醒
    val CLICK_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT_NO_MORE_REMIND get() = HitchClickEvent("no_more_remind", "driv_prepay_priority_reply_remind_float")

    //后付费应答提醒弹窗——去联系
    val CLICK_DRIV_POST_PAY_REPLY_REMIND_FLOAT_TO_CALL get() = HitchClickEvent("to_call", "driv_post_pay_reply_remind_float")
    //后付费应答提醒弹窗——关闭
    val CLICK_DRIV_POST_PAY_REPLY_REMIND_FLOAT_TO_CLOSE get() = HitchClickEvent("close", "driv_post_pay_reply_remind_float")

    //行车记录引导弹窗——立即开启
    val CLICK_DRIV_RECORD_GUIDE_FLOAT_OPEN_RIGHTNOW get() = HitchClickEvent("open_rightnow", "driv_record_guide_float")
    //行车记录引导弹窗——稍后查看
    val CLICK_DRIV_RECORD_GUIDE_FLOAT_CHECK_LATER get() = HitchClickEvent("check_later", "driv_record_guide_float")

    /**
     * "hitch_driv_backtotop" is also sent on "driv_homepage" by
     * CLICK_DRIV_HOMEPAGE_HITCH_DRIV_BACKTOTOP.
     */
    val CLICK_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP get() = HitchClickEvent("hitch_driv_backtotop", "driv_seek_list")
    //司机：错误中转页点击"查看更多行程"
    val CLICK_DRIV_SCHEME_ERROR_PAGE_MORE get() = HitchClickEvent("check_more_journey", "driv_pax_journey_transfer_error_page")

    //司机找单列表——议价入口
    val CLICK_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY get() = HitchClickEvent("driv_bargain_entry", "driv_seek_list")

    //订单包裹详情页——到达起点
    val CLICK_HITCH_ARRIVE_STARTING get() = HitchClickEvent("hitch_arrive_starting", "hitch_order_package_detail")
    //订单包裹详情页——到达终点
    val CLICK_HITCH_ARRIVE_ENDING get() = HitchClickEvent("hitch_arrive_ending", "hitch_order_package_detail")

    //乘客行程详情页——服务卡片
    val CLICK_HITCH_BREAK_PROMISE_CARD get() = HitchClickEvent("hitch_journey_detail_service", "pax_pax_journey_detail_page")
    //乘客取消提醒弹窗——服务
    val CLICK_HITCH_BREAK_PROMISE_POPUP get() = HitchClickEvent("hitch_canceled_remind_service", "pax_canceled_remind_float")
    /**
     * "pax_homepage_new" is a different literal from "pax_homepage", which
     * CLICK_PAX_HOMEPAGE_CLOSE_PAY_DIALOG and CLICK_PAX_HOMEPAGE_CLOSE_BUBBLE use.
     */
    val CLICK_HITCH_BUBBLE get() = HitchClickEvent("hitch_bubble", "pax_homepage_new")

    /**
     * The first of four "hitch_bus_homepage" entries; each getter body is one expression continued
     * on the next line.
     */
    val CLICK_HITCH_BUS_DISPATCHER get() =
            HitchClickEvent("hitch_bus_dispatcher", "hitch_bus_homepage")

    val CLICK_HITCH_BUS_DIVER_IM get() =
            HitchClickEvent("hitch_bus_diver_im", "hitch_bus_homepage")

    val CLICK_HITCH_BUS_DIVER_PHONE get() =
            HitchClickEvent("hitch_bus_diver_phone", "hitch_bus_homepage")

    val CLICK_HITCH_BUS_DIVER_TABBAR get() =
            HitchClickEvent("hitch_bus_diver_tabbar", "hitch_bus_homepage")

    /**
     * "hitch_order_package_choose_to_call" is shared with CLICK_HITCH_ONLINE_CALL_BUTTON. The
     * "hitch_confirm_call_page" of CLICK_HITCH_CALL_X is shared with CLICK_HITCH_EDIT_CALL.
     */
    val CLICK_HITCH_CALL_BUTTON get() = HitchClickEvent(
            "hitch_call_button", "hitch_order_package_choose_to_call"
    )
    val CLICK_HITCH_CALL_X get() = HitchClickEvent(
            "hitch_call_x", "hitch_confirm_call_page"
    )
    val CLICK_HITCH_CANCEL_BUTTON get() = HitchClickEvent(
            "hitch_cancel_button", "hitch_order_package_detail"
    )
    /**
     * Uses the shorter "hitch_driver_homepage_float_permission_window", shared with
     * CLICK_HITCH_CLOSE_FLOAT_PERMISSION_WINDOW and CLICK_HITCH_OPEN_FLOAT_PERMISSION.
     */
    val CLICK_HITCH_CANCEL_FLOAT_PERMISSION_WINDOW get() = HitchClickEvent(
            "hitch_cancel_float_permission_window",
            "hitch_driver_homepage_float_permission_window"
    )

    /**
     * The three cars-select entries follow the prefix pattern in English: each first string is
     * "cars_select_float" plus an underscore and an action.
     */
    val CLICK_HITCH_CARS_SELECT_FLOAT_CANCEL get() = HitchClickEvent(
            "cars_select_float_cancel", "cars_select_float")

    val CLICK_HITCH_CARS_SELECT_FLOAT_CONFIRM get() = HitchClickEvent(
            "cars_select_float_confirm", "cars_select_float")

    val CLICK_HITCH_CARS_SELECT_FLOAT_NONUSE get() = HitchClickEvent(
            "cars_select_float_nonuse", "cars_select_float")

    /**
     * "hitch_check_the_road" is on "hitch_order_package_map_to_not_depart".
     * CLICK_HITCH_MAP_CHECK_THE_ROAD sends "hitch_map_check_the_road" on
     * "hitch_order_package_map_to_depart". The two second strings differ by "not_".
     */
    val CLICK_HITCH_CHECK_THE_ROAD get() = HitchClickEvent(
            "hitch_check_the_road", "hitch_order_package_map_to_not_depart")
    val CLICK_HITCH_CLICK_FLOAT get() =
            HitchClickEvent("hitch_click_float", "hitch_driver_float")
    /**
     * The property says PAX_AVATAR, and the strings are "pax_profile" on "driv_seek_list".
     */
    val CLICK_HITCH_CLICK_PAX_AVATAR get() =
            HitchClickEvent("pax_profile", "driv_seek_list")
    /**
     * "hitch_routine_commute" is the second string of the close, confirm and company entries
     * nearby, the home, new, notice and follow getters later, CLICK_HITCH_ROUTINE_DATE and
     * CLICK_HITCH_UNFOLLOW. The close-time, confirm-time and notice first strings come in one and
     * two pairs.
     */
    val CLICK_HITCH_CLOSEDATE get() = HitchClickEvent(
            "hitch_closedate", "hitch_routine_commute")
    val CLICK_HITCH_CLOSETIMEONE get() = HitchClickEvent(
            "hitch_closetimeone", "hitch_routine_commute")
    val CLICK_HITCH_CLOSETIMEOTWO get() = HitchClickEvent(
            "hitch_closetimetwo", "hitch_routine_commute")
    val CLICK_HITCH_CLOSE_FLOAT_PERMISSION_WINDOW get() =
            HitchClickEvent("hitch_close_float_permission_window",
                    "hitch_driver_homepage_float_permission_window")
    /**
     * The close entry here and CLICK_HITCH_GOTO_BIND_WECHAT both use "driv_seek_list".
     */
    val CLICK_HITCH_CLOSE_WECHAT_BIND get() = HitchClickEvent(
            "hitch_close_wechat_bind", "driv_seek_list")
    /**
     * This entry and the _NOTICE variant send the same first string "collect_highway_fee" on
     * "collect_highway_fee_set" and "collect_highway_fee_set_notice". CLICK_HITCH_NOT_COLLECT adds
     * "not_collect" on the notice string.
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
    /**
     * Three checkbox entries share the driver detail second string: "driv_exclusive_checkbox"
     * here, "driv_comfortpool_checkbox" and "driv_pool_checkbox".
     */
    val CLICK_HITCH_DIRV_EXCLUSIVE_CHECKBOX get() = HitchClickEvent(
            "driv_exclusive_checkbox", "driv_pax_journey_detail")
    /**
     * This entry and the _CONFIRM variant share "hitch_driv_pax_journey_detail_choose_car". Their
     * first strings end in "choose_cars" and "choose_cars_confirm".
     */
    val CLICK_HITCH_DRIVER_CHOOSE_CAR get() = HitchClickEvent(
            "hitch_driv_pax_journey_detail_choose_cars",
            "hitch_driv_pax_journey_detail_choose_car")
    val CLICK_HITCH_DRIVER_CHOOSE_CAR_CONFIRM get() = HitchClickEvent(
            "hitch_driv_pax_journey_detail_choose_cars_confirm",
            "hitch_driv_pax_journey_detail_choose_car")
    /**
     * The growth popup and value-change entries use the "driver_growth_" prefix on two different
     * second strings.
     */
    val CLICK_HITCH_DRIVER_GROWTH_ONLINE_POPUP get() = HitchClickEvent(
            "driver_growth_online_popup", "driv_homepage")
    val CLICK_HITCH_DRIVER_GROWTH_VALUE_CHANGE get() = HitchClickEvent(
            "driver_growth_value_change", "driv_pax_journey_detail")
    /**
     * Four entries share "hitch_driver_info_popup". By the code, ADD_BLACK sends
     * "driver_growth_passenger_block", COMPLAINT sends "driver_growth_passenger_complaint",
     * MORE_MENU sends "driver_growth_complaint_block" and PREVIEW_IMAGE sends
     * "driver_growth_car_photo".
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
    // 车主投诉乘客、被投诉弹窗的关闭与查看
    val CLICK_HITCH_DRIVER_COMPLAIN get() = HitchClickEvent(
            "hitch_driver_complain", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIVER_COMPLAIN_DIALOG_CLOSE get() = HitchClickEvent(
            "hitch_driver_complain_dialog_close", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIVER_COMPLAIN_DIALOG_SEE get() = HitchClickEvent(
            "hitch_driver_complain_dialog_see", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_CARPOOL_AGAIN get() = HitchClickEvent(
            "hitch_carpooling_again", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_COMFORTPOOL_CHECKBOX get() = HitchClickEvent(
            "driv_comfortpool_checkbox", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_NAVI_CLICK get() = HitchClickEvent(
            "hitch_driv_navi_click", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_OFFLINE_POP_KNOW get() = HitchClickEvent(
            "hitch_driver_offline_pop_known", "driv_pax_journey_detail")
    val CLICK_HITCH_DRIV_PACKAGE_PROMISE_LABEL get() = HitchClickEvent(
            "hitch_package_promise_label", "hitch_order_package_detail")
    val CLICK_HITCH_DRIV_POOL_CHECKBOX get() = HitchClickEvent(
            "driv_pool_checkbox", "driv_pax_journey_detail")
    /**
     * The reminder entries starting here are explain, explain2, popup1, popup2, popup2_choose and
     * promise, each a separate first string on the driver detail second string. The stored
     * reminder4 trio is a different set.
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
    /**
     * The seek entries on "driv_seek_list" are this IM one and CLICK_HITCH_DRIV_SEEK_MORE. The
     * REPUBLISH and CANCEL getters extend the first string "hitch_driv_seek_more".
     */
    val CLICK_HITCH_DRIV_SEEK_IM get() = HitchClickEvent(
            "hitch_driv_seek_im", "driv_seek_list")
    val CLICK_HITCH_DRIV_SEEK_MORE get() = HitchClickEvent(
            "hitch_driv_seek_more", "driv_seek_list")

    /**
     * The same first string is used on two second strings. CLICK_HITCH_MATCH_DRIVER_SEEK_HIGHWAY
     * builds exactly the SEEK_LIST pair, so either property gives events with equal arguments.
     */
    val CLICK_HITCH_PAY_HIGHWAY_FILTER_HOMEPAGE: HitchClickEvent
        get() = HitchClickEvent("pay_highway_filter", "driv_homepage")

    val CLICK_HITCH_PAY_HIGHWAY_FILTER_SEEK_LIST: HitchClickEvent
        get() = HitchClickEvent("pay_highway_filter", "driv_seek_list")

    val CLICK_HITCH_NOT_COLLECT: HitchClickEvent
        get() = HitchClickEvent("not_collect", "collect_highway_fee_set_notice")

    val CLICK_HITCH_EDIT_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_editor_call", "hitch_confirm_call_page")

    /**
     * Its second string is the literal that the var
     * CLICK_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM passes as both of its strings.
     */
    val CLICK_HITCH_PASSENGER_I_GET_IT: HitchClickEvent
        get() = HitchClickEvent("hitch_passenger_i_get_it", "hitch_order_package_passenger_not_to_confirm")

    /**
     * This entry and the next use two different wait-for-passenger-confirm second strings, the
     * second one containing "_map_". CLICK_HITCH_SECOND_PASSENGER_START shares the map string with
     * CLICK_HITCH_FIRST_PASSENGER_START.
     */
    val CLICK_HITCH_I_GET_IT: HitchClickEvent
        get() = HitchClickEvent("hitch_i_get_it", "hitch_order_package_wait_for_passenger_confirm")

    val CLICK_HITCH_FIRST_PASSENGER_START: HitchClickEvent
        get() = HitchClickEvent("hitch_first_passenger_start", "hitch_order_package_map_wait_for_passenger_confirm")

    val CLICK_HITCH_GOTO_BIND_WECHAT: HitchClickEvent
        get() = HitchClickEvent("hitch_goto_bind_wechat", "driv_seek_list")

    val CLICK_HITCH_ONLINE_CALL_BUTTON: HitchClickEvent
        get() = HitchClickEvent("hitch_online_call_button", "hitch_order_package_choose_to_call")

    /**
     * "hitch_order_package_remind_to_pay" carries only the remind and call entries.
     */
    val CLICK_HITCH_HELP_TO_REMIND: HitchClickEvent
        get() = HitchClickEvent("hitch_help_to_remind", "hitch_order_package_remind_to_pay")

    val CLICK_HITCH_HELP_TO_CALL: HitchClickEvent
        get() = HitchClickEvent("hitch_help_to_call", "hitch_order_package_remind_to_pay")

    val CLICK_HITCH_DRI_BARGAIN_LABEL: HitchClickEvent
        get() = HitchClickEvent("hitch_dri_bargain_label", "driv_pax_journey_detail")

    val CLICK_HITCH_PAX_WECHAT_TOP_NOTIFICATION: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_wechat_top_notification", "pax_pax_journey_detail_page")

    /**
     * "hitch_agentCall" keeps its upper-case C. It shares the seat pool second string with the
     * named-argument entries at the top of the object.
     */
    val CLICK_HITCH_PAX_CALL_CAR_FOR_OTHER: HitchClickEvent
        get() = HitchClickEvent("hitch_agentCall", "pax_create_journey_seat_pool_float")

    val CLICK_HITCH_FUWEI: HitchClickEvent
        get() = HitchClickEvent("hitch_fuwei", "pax_homepage_new")

    /**
     * The phone entry here and CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_CONFIRM use
     * "hitch_pax_journey_cancel". SPONSOR_CANCEL and SPONSOR_CANCEL_DRIV send one first string on
     * "hitch_pax_journey_cancel" and on "driv_pax_journey_cancel".
     */
    val CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_PHONE: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_journey_cancel_applyfree_phone", "hitch_pax_journey_cancel")

    /**
     * Getters from here through CLICK_HITCH_MORE_OPERATIONS_BUTTON use
     * "hitch_order_package_detail", and the two WAITING entries keep it. The MAP_CALL and MAP_IM
     * entries switch to "hitch_order_package_map_navigation".
     */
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

    /**
     * "pay_highway_fee" and the "pay_highway_fee_result" of CLICK_HITCH_PAY_HIGHWAY_FEE_RESULT
     * share "pax_pax_journey_detail_page".
     */
    val CLICK_HITCH_PAY_HIGHWAY_FEE: HitchClickEvent
        get() = HitchClickEvent("pay_highway_fee", "pax_pax_journey_detail_page")

    /**
     * The highway fee message choice comes in set, revise and advise forms. Set uses
     * "pax_create_journey"; revise and advise use "pax_matching_list".
     */
    val CLICK_HITCH_HIGHWAY_FEE_MSG_SET_CHOICE: HitchClickEvent
        get() = HitchClickEvent("highway_fee_msg_set_choice", "pax_create_journey")

    val CLICK_HITCH_HIGHWAY_FEE_MSG_REVISE_CHOICE: HitchClickEvent
        get() = HitchClickEvent("highway_fee_msg_revise_choice", "pax_matching_list")
    val CLICK_HITCH_HIGHWAY_FEE_MSG_ADVISE_CHOICE: HitchClickEvent
        get() = HitchClickEvent("highway_fee_msg_advise_choice", "pax_matching_list")
    val CLICK_HITCH_PAX_ORDER_PACKAGE: HitchClickEvent
        get() = HitchClickEvent("hitch_pax_order_package", "driv_seek_list")

    /**
     * "highway_fee_entry" is sent on the driver detail string here and on
     * "hitch_order_package_detail" by the _PACKAGE variant.
     */
    val CLICK_HITCH_HIGHWAY_FEE_ENTRY: HitchClickEvent
        get() = HitchClickEvent("highway_fee_entry", "driv_pax_journey_detail")

    val CLICK_HITCH_HIGHWAY_FEE_ENTRY_PACKAGE: HitchClickEvent
        get() = HitchClickEvent("highway_fee_entry", "hitch_order_package_detail")

    val CLICK_HITCH_HOME_TIME: HitchClickEvent
        get() = HitchClickEvent("hitch_home_time", "hitch_routine_commute")
    val CLICK_HITCH_HOME_TIME_FRAME: HitchClickEvent
        get() = HitchClickEvent("hitch_home_time_frame", "hitch_routine_commute")
    val CLICK_HITCH_NEWCOMPANT: HitchClickEvent
        get() = HitchClickEvent("hitch_newcompany", "hitch_routine_commute")
    val CLICK_HITCH_NEWHOME: HitchClickEvent
        get() = HitchClickEvent("hitch_newhome", "hitch_routine_commute")
    /**
     * NOTICEONE and NOTICETWO send "hitch_notimeone" and "hitch_notimetwo"; the strings, not the
     * property names, are what get passed.
     */
    val CLICK_HITCH_NOTICEONE: HitchClickEvent
        get() = HitchClickEvent("hitch_notimeone", "hitch_routine_commute")
    val CLICK_HITCH_NOTICETWO: HitchClickEvent
        get() = HitchClickEvent("hitch_notimetwo", "hitch_routine_commute")
    val CLICK_HITCH_FOLLOW: HitchClickEvent
        get() = HitchClickEvent("hitch_follow", "hitch_routine_commute")
    /**
     * "hitch_end" here and the "hitch_start" of CLICK_HITCH_START are the pair on
     * "pax_homepage_new".
     */
    val CLICK_HITCH_END: HitchClickEvent
        get() = HitchClickEvent("hitch_end", "pax_homepage_new")
    /**
     * "hitch_order_remind_to_not_depart" carries not-to-go here and ready-to-go in
     * CLICK_HITCH_READY_TO_GO. "hitch_order_remind_to_not_end" pairs CLICK_HITCH_NOT_YET_REACH_END
     * with CLICK_HITCH_READY_TO_REACH_END.
     */
    val CLICK_HITCH_NOT_TO_GO: HitchClickEvent
        get() = HitchClickEvent("hitch_not_to_go", "hitch_order_remind_to_not_depart")

    val CLICK_HITCH_NOT_YET_REACH_END: HitchClickEvent
        get() = HitchClickEvent("hitch_not_yet_reach_end", "hitch_order_remind_to_not_end")
    val CLICK_HITCH_HIGHWAY_COLLECT_CLICK: HitchClickEvent
        get() = HitchClickEvent("hitch_highway_collect_click", "driv_pax_journey_detail")

    val CLICK_HITCH_ORDER_DRIVER_FINISHED_INVITE: HitchClickEvent
        get() = HitchClickEvent("driver_invitation_click", "driv_pax_journey_detail")

    /**
     * The coupon entries form a grid of three first strings ("hitch_pax_coupon_select", "_pay",
     * "_check") over two second strings ("pax_pax_journey_detail" and "pax_replied_remind_float"),
     * six getters in all.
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

    /**
     * "hitch_IM_transfer" has upper-case letters in the middle. CLICK_IM_CHAT_MORE_TRANSFER sends
     * a different, lower-case first string on the same "hitch_im_chat".
     */
    val CLICK_HITCH_IM_TRANSFER: HitchClickEvent
        get() = HitchClickEvent("hitch_IM_transfer", "hitch_im_chat")

    /**
     * 打开悬浮窗权限
     */
    val CLICK_HITCH_OPEN_FLOAT_PERMISSION: HitchClickEvent
        get() = HitchClickEvent("hitch_open_float_permission", "hitch_driver_homepage_float_permission_window")

    /**
     * The first of four "hitch_message_list" entries: open and delete, each for IM items and for
     * message items.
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
     * Stored with an explicit type in the middle of the getter section, like the ordermaster
     * entries just before it. It is built once at initialization and shared by all readers.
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
     * Block getters whose first strings extend "hitch_driv_seek_more", the first string of
     * CLICK_HITCH_DRIV_SEEK_MORE.
     */
    val CLICK_HITCH_DRIV_SEEK_MORE_REPUBLISH: HitchClickEvent get() {
        return HitchClickEvent("hitch_driv_seek_more_republish", "driv_seek_list")
    }

    val CLICK_HITCH_DRIV_SEEK_MORE_CANCEL: HitchClickEvent get() {
        return HitchClickEvent("hitch_driv_seek_more_cancel", "driv_seek_list")
    }

    /**
     * 价格明细
     */
    val CLICK_HITCH_PRICE_DETAIL_INFO: HitchClickEvent
        get() = HitchClickEvent("price_detail_info", "pax_create_journey")

    /**
     * 排班
     */
    val CLICK_HITCH_ROUTINE_ASSISITANT
            get() = HitchClickEvent("hitch_routine_assisitant", "pax_homepage_new")

    /**
     * 车主平台
     */
    val CLICK_HITCH_PLATFORM_DRIVER__ITEM
            get() = HitchClickEvent("pax_journey_item", "driv_platform_driver_mode_homepage_seek_list")

    /**
     * 跨城跳转
     */
    val CLICK_HITCH_PLATFORM_CROSS_CITY
            get() = HitchClickEvent("city_label", "driv_platform_driver_mode_homepage_seek_list")


    /*
     搜索页面部分
     */
    val CLICK_HITCH_SEEK_QUICK_FILTER
            get() = HitchClickEvent(
                    "hitch_seek_quick_filter",
                    "driv_seek_list"
            )
    /**
     * The seek filter entries from CLICK_HITCH_SEEK_QUICK_FILTER to CLICK_HITCH_SEEK_RANK_TYPE
     * start with "hitch_seek_" on "driv_seek_list". CLICK_HITCH_QUICK_FILTER_POOL uses
     * "hitch_quick_filter_pool" on the same second string, and CLICK_DRIV_HOMEPAGE_QUICK_FILTER
     * uses "hitch_quick_filter" on "driv_homepage".
     */
    val CLICK_HITCH_SEEK_ALL_FILTER
            get() = HitchClickEvent(
                    "hitch_seek_all_filter",
                    "driv_seek_list"
            )
    val CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK
            get() = HitchClickEvent(
                    "hitch_seek_filter_bar_item_click",
                    "driv_seek_list"
            )
    val CLICK_HITCH_SEEK_FILTER_BOTTOM_CLICK
            get() = HitchClickEvent(
                    "hitch_seek_filter_bottom_click",
                    "driv_seek_list"
            )
    val CLICK_HITCH_SEEK_RANK_TYPE
            get() = HitchClickEvent(
                    "hitch_seek_rank_type",
                    "driv_seek_list"
            )


    val CLICK_HITCH_ROUTE_SELECTION
            get() = HitchClickEvent(
                    "hitch_route_selection",
                    "driv_seek_list"
            )
    val CLICK_HITCH_TIME_TYPE
            get() = HitchClickEvent(
                    "hitch_time_type",
                    "driv_seek_list"
            )

    /**
     * 去找行程的埋点
     */
    val CLICK_HITCH_SEARCH_BUTTON
            get() = HitchClickEvent(
                    "hitch_search_button",
                    "driv_homepage"
            )

    /**
     *安全中心入口
     */
    val CLICK_HITCH_SECURITY_CENTER_BUTTON
            get() = HitchClickEvent(
                    "hitch_security_center_button",
                    "hitch_order_package_detail"
            )

    /**
     * 订单详情 手机号码按钮
     */
    val CLICK_HITCH_PHONE_NUMBER_BUTTON
            get() = HitchClickEvent(
                    "hitch_phone_number_button",
                    "hitch_order_package_detail"
            )

    /**
     *首页广告位
     */
    val CLICK_HOMEPAGE_AD
            get() = HitchClickEvent(
                    "homepage_ad",
                    "driv_homepage"
            )
    val CLICK_HITCH_READY_TO_GO
            get() = HitchClickEvent(
                    "hitch_ready_to_go",
                    "hitch_order_remind_to_not_depart"
            )
    /**
     *通勤路线日期
     */
    val CLICK_HITCH_ROUTINE_DATE
            get() = HitchClickEvent(
                    "hitch_routine_date",
                    "hitch_routine_commute"
            )


    /**
     * 到达前车主的'我准备到达终点'
     */
    val CLICK_HITCH_READY_TO_REACH_END
            get() = HitchClickEvent(
                    "hitch_ready_to_reach_end",
                    "hitch_order_remind_to_not_end"
            )

    /**
     * 选择失败弹窗
     */

    val CLICK_HITCH_SELECT_FAIL_INFO
            get() = HitchClickEvent(
                    "select_fail_info",
                    "car_select_fail_float"
            )
    /**
     * Pairs with CLICK_HITCH_SELECT_FAIL_INFO on "car_select_fail_float", which is a separate
     * literal from the "cars_select_float" of the cars-select entries.
     */
    val CLICK_HITCH_SELECT_FAIL_IKNOW
            get() = HitchClickEvent(
                    "select_fail_iknow",
                    "car_select_fail_float"
            )

    /**
     * 点击了拼车订单上拼单确认按钮
     */
    val CLICK_HITCH_POOLING_PACKAGE_COMFIRM
            get() = HitchClickEvent(
                    "hitch_pooling_package_comfirm",
                    "driv_pax_journey_detail"
            )

    /**
     * 点击了拼车拼单确认弹框的继续拼单
     */
    val CLICK_HITCH_POOLING_RECOMMEND_BEFORE
            get() = HitchClickEvent(
                    "hitch_pooling_recommend_before",
                    "driv_pax_journey_detail"
            )

    /**
     * 警示
     */
    val CLICK_HITCH_WARN
            get() = HitchClickEvent(
                    "hitch_warn",
                    "driv_pax_journey_detail"
            )

    /**
     * 用户点击
     */
    val CLICK_HITCH_USER_CLICK
            get() = HitchClickEvent(
                    "hitch_user_click",
                    "driv_pax_journey_detail"
            )

    /**
     * 取消关注
     */
    val CLICK_HITCH_UNFOLLOW
            get() = HitchClickEvent(
                    "hitch_unfollow",
                    "hitch_routine_commute"
            )

    /**
     * 了解更多
     */
    val CLICK_HITCH_READ_MORE
            get() = HitchClickEvent(
                    "hitch_read_more",
                    "hitch_risk_user_page"
            )

    /**
     * 确认接单浮层
     */
    val CLICK_HITCH_RECEIVE_CONFIRM_FLOAT
            get() = HitchClickEvent(
                    "hitch_receive_confirm_float",
                    "driv_pax_journey_detail"
            )
    /**
     * 路线确认按钮
     */
    val CLICK_HITCH_ROUTE_COMFIRM_BUTTON
            get() = HitchClickEvent(
                "hitch_route_comfirm_button",
                "hitch_route"
            )

    /**
     * 出发按钮
     */
    val CLICK_HITCH_START_BUTTON
        get() = HitchClickEvent(
            "hitch_start_button",
            "hitch_order_package_detail"
        )


    /**
     * 第二位乘客出发
     */
    val CLICK_HITCH_SECOND_PASSENGER_START
        get() = HitchClickEvent(
            "hitch_second_passenger_start",
            "hitch_order_package_map_wait_for_passenger_confirm"
        )

    /**
     * This entry and the _CALL one share a second string that begins with "hitch_hitch_" and use
     * it identically. It differs from the driver detail string that
     * CLICK_HITCH_POOLING_RECOMMEND_BEFORE uses.
     */
    val CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_IM
            get() = HitchClickEvent("hitch_pooling_recommend_before_detail_im",
                    "hitch_hitch_pooling_recommend_before_detail")

    val CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_CALL
            get() = HitchClickEvent("hitch_pooling_recommend_before_detail_call",
                    "hitch_hitch_pooling_recommend_before_detail")

    /**
     * 点击 服务 按钮
     */
    val CLICK_HITCH_SERVICES
            get() = HitchClickEvent(
                    "hitch_services",
                    "pax_create_journey"
            )

    /**
     * 到服务详情页
     */
    val CLICK_HITCH_SERVICES_CHECK_DETAIL
            get() = HitchClickEvent(
                    "hitch_service_checkdetail",
                    "pax_create_journey"
            )
    /**
     * 于服务详情页关闭
     */
    val CLICK_HITCH_SERVICES_CLOSE
            get() = HitchClickEvent(
                    "hitch_service_close",
                    "hitch_service_detailpage"
            )

    val CLICK_HITCH_START
            get() = HitchClickEvent(
                    "hitch_start",
                    "pax_homepage_new"
            )


    /**
     * APP_顺风车_车主_平台首页_被乘客取消_拼车中_提示弹窗_查看详情
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_POOLING_DETAIL
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_被乘客取消_拼车中_提示弹窗_查看详情",
                    "APP_顺风车_车主_平台首页_被乘客取消_拼车中_提示弹窗",
                    "顺风车")

    /**
     * APP_顺风车_车主_平台首页_被乘客取消_拼车中_提示弹窗_去寻找其他乘客
     */

    val CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_POOLING_INVITE
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_被乘客取消_拼车中_提示弹窗_去寻找其他乘客",
                    "APP_顺风车_车主_平台首页_被乘客取消_拼车中_提示弹窗",
                    "顺风车")

    /**
     * APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程不保留_提示弹窗_查看详情
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_NOT_SAVE_DETAIL
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程不保留_提示弹窗_查看详情",
                    "APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程不保留_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程不保留_提示弹窗_重新发布
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_NOT_SAVE_REPUBLISH
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程不保留_提示弹窗_重新发布",
                    "APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程不保留_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程保留_提示弹窗_查看详情
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_SAVE_DETAIL
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程保留_提示弹窗_查看详情",
                    "APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程保留_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程保留_提示弹窗_去寻找其他乘客
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_DRIVER_SAVE_INVITE
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程保留_提示弹窗_去寻找其他乘客",
                    "APP_顺风车_车主_平台首页_被乘客取消_非拼车_车主行程保留_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_客服取消_提示弹窗_查看详情
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_SERVICE_DETAIL
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_客服取消_提示弹窗_查看详情",
                    "APP_顺风车_车主_平台首页_客服取消_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_客服取消_提示弹窗_重新发布
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_SERVICE_REPUBLISH
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_客服取消_提示弹窗_重新发布",
                    "APP_顺风车_车主_平台首页_客服取消_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_乘客超时未确认取消_提示弹窗_查看详情
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_NOT_CONFIRM_DETAIL
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_乘客超时未确认取消_提示弹窗_查看详情",
                    "APP_顺风车_车主_平台首页_乘客超时未确认取消_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_乘客超时未确认取消_提示弹窗_重新发布
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_NOT_CONFIRM_REPUBLISH
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_乘客超时未确认取消_提示弹窗_重新发布",
                    "APP_顺风车_车主_平台首页_乘客超时未确认取消_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_乘客超时未支付取消_提示弹窗_查看详情
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_NOT_PAY_DETAIL
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_乘客超时未支付取消_提示弹窗_查看详情",
                    "APP_顺风车_车主_平台首页_乘客超时未支付取消_提示弹窗",
                    "顺风车"
            )

    /**
     * APP_顺风车_车主_平台首页_乘客超时未支付取消_提示弹窗_重新发布
     */
    val CLICK_HOME_CANCEL_DIALOG_DRIVER_NOT_PAY_REPUBLISH
            get() = HitchClickEvent(
                    "APP_顺风车_车主_平台首页_乘客超时未支付取消_提示弹窗_重新发布",
                    "APP_顺风车_车主_平台首页_乘客超时未支付取消_提示弹窗",
                    "顺风车"
            )

    /**
     * "APP_顺风车_车主_平台首页" here and "APP_顺风车_乘客_平台首页" in CLICK_HOME_PAX_PROCESSING_ORDER differ only
     * in the third segment. Both first strings end with the same final segment.
     */
    val CLICK_HOME_DRIVER_PAX_PROCESSING_ORDER: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_车主_平台首页_查看进行中订单", "APP_顺风车_车主_平台首页"
        )
    }

    val CLICK_HOME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST: HitchClickEvent get() {
        return HitchClickEvent("home", "driv_platform_driver_mode_homepage_seek_list")
    }

    /**
     * Positional call with third string "hitch". CLICK_HOME_START_ADDRESS sends
     * "platform_click_departure" on the same "app_home_new".
     * CLICK_PAX_APP_HOMEPAGE_NEW_CLOSE_PAY_DIALOG uses that second string without a third.
     */
    val CLICK_HOME_END_ADDRESS: HitchClickEvent get() {
        return HitchClickEvent(
            "platform_click_destination",
            "app_home_new",
            "hitch"
        )
    }

    /**
     * From here to CLICK_HOME_PAX_PAX_DIALOG_CUSTOMER_CANCEL_PUBLISH, twelve passenger home
     * entries use six dialog second strings, each in exactly two entries. Every first string is
     * its second string plus one segment. In each pair, one entry ends in the same "查看详情" segment.
     */
    val CLICK_HOME_PAX_DIALOG_CUSTOMER_CANCEL_DETAIL: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_客服取消_提示弹窗_查看详情",
            "APP_顺风车_乘客_平台首页_客服取消_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_DETAIL: HitchClickEvent get() {
        // The comma that starts the next line is only layout; the call still passes two arguments.
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_INVITE: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗_去邀请其他车主"
            , "APP_顺风车_乘客_平台首页_被车主取消_乘客行程保留_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER_DETAIL: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER_PUBLISH: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗_重新发布"
            , "APP_顺风车_乘客_平台首页_被车主取消_乘客行程不保留_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_DIALOG_NOT_CONFIRM_DETAIL: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_DIALOG_NOT_CONFIRM_PUBLISH: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗_重新发布"
            , "APP_顺风车_乘客_平台首页_超时未确认取消_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_DIALOG_NOT_PAY_DETAIL: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_DIALOG_NOT_PAY_PUBLISH: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗_重新发布"
            , "APP_顺风车_乘客_平台首页_超时未支付取消_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_ORDER_DETAIL: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被接单后弹窗_查看详情"
            , "APP_顺风车_乘客_平台首页_被接单后弹窗"
        )
    }

    val CLICK_HOME_PAX_ORDER_DETAIL_CLOSE: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_被接单后弹窗_关闭"
            , "APP_顺风车_乘客_平台首页_被接单后弹窗"
        )
    }

    val CLICK_HOME_PAX_PAX_DIALOG_CUSTOMER_CANCEL_PUBLISH: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_客服取消_提示弹窗_重新发布"
            , "APP_顺风车_乘客_平台首页_客服取消_提示弹窗"
        )
    }

    val CLICK_HOME_PAX_PROCESSING_ORDER: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台首页_查看进行中订单", "APP_顺风车_乘客_平台首页"
        )
    }

    val CLICK_HOME_START_ADDRESS: HitchClickEvent get() {
        return HitchClickEvent(
            "platform_click_departure",
            "app_home_new",
            "hitch"
        )
    }

    /**
     * IM getters from here to CLICK_IM_PHONE_CALL use "hitch_im_chat". The exceptions are the
     * complain confirm ("hitch_im_chat_complain") and the transfer confirm and success
     * ("hitch_im_chat_transfer"). The stored var IM entries near the top use "hitch_im_chat" too.
     */
    val CLICK_IM_CHAT_CALL: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_call", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_MORE: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_more", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_MORE_LOCATION: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_more_location", "hitch_im_chat")
    }

    val CLICK_IM_SEND_BTN: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_send", "hitch_im_chat")
    }

    val CLICK_IM_RESEND_BTN: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_resend", "hitch_im_chat")
    }

    val CLICK_IM_PSGR_MEET_CONFIRM_CARD_MEET: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_psgr_meet_confirm_card_meet", "hitch_im_chat")
    }

    val CLICK_IM_PSGR_MEET_CONFIRM_CARD_NO_MEET: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_psgr_meet_confirm_card_no_meet", "hitch_im_chat")
    }

    val CLICK_HITCH_IM_CHAT_EDIT_TIME: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_edit_time", "hitch_im_chat")
    }

    val CLICK_HITCH_IM_CHAT_EDIT_JOURNEY: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_edit_journey", "hitch_im_chat")
    }

    val CLICK_HITCH_CALL_PHONE_TIPS: HitchClickEvent get() {
        return HitchClickEvent("hitch_call_phone_tips", "hitch_im_chat")
    }

    /**
     * The first string starts with "driver_", yet the second string is the shared IM chat one.
     */
    val CLICK_DRIVER_MODIFY_PEOPLE_DIALOG_CONFIRM: HitchClickEvent get() {
        return HitchClickEvent("driver_modify_people_dialog_confirm", "hitch_im_chat")
    }

    val CLICK_CLOSE_AI_RECOMMEND_POP: HitchClickEvent get() {
        return HitchClickEvent("close_ai_recommend_pop", "hitch_im_chat")
    }

    val CLICK_SEND_AI_RECOMMEND_CONTENT: HitchClickEvent get() {
        return HitchClickEvent("send_ai_recommend_content", "hitch_im_chat")
    }

    val CLICK_SEND_AI_RECOMMEND_MESSAGE: HitchClickEvent get() {
        return HitchClickEvent("send_ai_recommend_message", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_MORE_TRANSFER: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_more_transfer", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_READ: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_dialogue_read", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_SEND_QUICK_REPLY: HitchClickEvent get() {
        return HitchClickEvent("send_quick_reply", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_TIME_CARD: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_time_card_click", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_TIME_CARD_SELECT: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_time_select_float_click", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_TIPS_COMPLAIN: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_tips_complain", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_TIPS_COMPLAIN_CONFIRM: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_complain_confirm", "hitch_im_chat_complain")
    }

    val CLICK_IM_CHAT_TIPS_DJC: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_tips_djc", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_TRANSFER_CARD: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_transfer_card", "hitch_im_chat")
    }

    val CLICK_IM_CHAT_TRANSFER_CONFIRM: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_transfer_cofirm", "hitch_im_chat_transfer")
    }

    val CLICK_IM_CHAT_TRANSFER_SUCCESS: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_transfer_success", "hitch_im_chat_transfer")
    }

    val CLICK_IM_INVITE_CARD: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_invite_card_click", "hitch_im_chat")
    }

    val CLICK_IM_JOURNEY: HitchClickEvent get() {
        return HitchClickEvent("hitch_im_chat_journey", "hitch_im_chat")
    }

    val CLICK_IM_PHONE_CALL: HitchClickEvent get() {
        return HitchClickEvent("im_call_action", "hitch_im_chat")
    }

    val CLICK_IN_CITY_JOURNEY: HitchClickEvent get() {
        return HitchClickEvent("in_city_journey", "hitch_auto_journey_share_setting")
    }

    val CLICK_JOURNEY_SHARE: HitchClickEvent get() {
        return HitchClickEvent(
            "journey_share",
            "pax_for_others_journey_share_float"
        )
    }

    /**
     * "journey_trusteeship" is on "driv_create_journey". The start, stop and revise trusteeship
     * entries use "trusteeship_set".
     */
    val CLICK_JOURNEY_TRUSTEESHIP: HitchClickEvent get() {
        return HitchClickEvent("journey_trusteeship", "driv_create_journey")
    }

    val CLICK_LIST_REFRESH: HitchClickEvent get() {
        return HitchClickEvent("hitch_list_refresh", "driv_seek_list")
    }

    /**
     * "hitch_order_package_map_navigation" is also the second string of the MAP_CALL, MAP_IM and
     * CLICK_HITCH_MAP_ARRIVE_STARTING entries. This first string has no "hitch_" start, unlike
     * theirs.
     */
    val CLICK_MAP_ARRIVE_ENDING: HitchClickEvent get() {
        return HitchClickEvent(
            "map_arrive_ending",
            "hitch_order_package_map_navigation"
        )
    }

    val CLICK_MATCH_PAX_ROUTE_WECAHT_NOTICE: HitchClickEvent get() {
        return HitchClickEvent(
            "float_button_click",
            "pax_journey_invite_list_open_wechat_notice_instruction_float"
        )
    }

    /**
     * The only accessor for the private stored field; every call returns that one instance, unlike
     * the getters nearby. Its name is the JVM getter name a public property would get, so Java
     * callers write INSTANCE.getCLICK_MIDNIGHT_TO_ECOEXPRESS() as for the other entries. Kotlin
     * callers must use function-call syntax.
     */
    fun getCLICK_MIDNIGHT_TO_ECOEXPRESS(): HitchClickEvent {
        return CLICK_MIDNIGHT_TO_ECOEXPRESS
    }

    /**
     * Three entries pass "ecoexpress": the fail-info one on "driv_apply_multibiz_fail", and two on
     * "driv_apply_multibiz_introduction_hitch" whose first strings differ by "click_".
     */
    val CLICK_MULTIBIZ_FAIL_INFO_MODIFY: HitchClickEvent get() {
        return HitchClickEvent(
            "multibiz_fail_info_modify",
            "driv_apply_multibiz_fail",
            "ecoexpress"
        )
    }

    val CLICK_MULTIBIZ_HITCH_APPLY: HitchClickEvent get() {
        return HitchClickEvent(
            "multibiz_hitch_apply",
            "driv_apply_multibiz_introduction_hitch",
            "ecoexpress"
        )
    }

    val CLICK_MULTIBIZ_HITCH_CLICK_APPLY: HitchClickEvent get() {
        return HitchClickEvent(
            "multibiz_hitch_click_apply",
            "driv_apply_multibiz_introduction_hitch",
            "ecoexpress"
        )
    }

    /**
     * A function, not a property. Each call builds a new event, as a getter does, but no
     * CLICK_NAVIGATION_CALl property exists, so Kotlin code must call getCLICK_NAVIGATION_CALl()
     * by name. Java sees the method name it would for a property getter. CLICK_NAVIGATION_IM is
     * the property form on the same "inner_order_navigation".
     */
    fun getCLICK_NAVIGATION_CALl(): HitchClickEvent {
        return HitchClickEvent(
            "navigation_call",
            "inner_order_navigation"
        )
    }

    /**
     * "inner_order_navigation" is shared with CLICK_SWITCH_THE_MAP, CLICK_DRIV_NAVI_QUIT_INNER,
     * CLICK_SELECT_MAP_TYPE and CLICK_SLIDE_TAB.
     */
    val CLICK_NAVIGATION_IM: HitchClickEvent get() {
        return HitchClickEvent(
            "navigation_IM",
            "inner_order_navigation"
        )
    }

    /**
     * Both new-driver-tab entries pass "hitch" as third string, the same value used by the two
     * home address entries and the two photo-take retention entries.
     */
    val CLICK_NEW_DRIVER_TAB: HitchClickEvent get() {
        return HitchClickEvent(
            "hitch_new_driver_tab_click",
            "hitch_new_driver_tab",
            "hitch"
        )
    }

    val CLICK_NEW_DRIVER_TAB_IM: HitchClickEvent get() {
        return HitchClickEvent(
            "hitch_new_driver_tab_im",
            "hitch_new_driver_tab",
            "hitch"
        )
    }

    val CLICK_NEW_HOME_PUBLISH_START_ADDRESS: HitchClickEvent get() {
        return HitchClickEvent(
            "APP_顺风车_乘客_平台大首页_情景感知曝光_点击出发地", "APP_顺风车_乘客_平台大首页_情景感知曝光"
        )
    }

    /**
     * Seven getters share "APP_顺风车_新安全中心" and do not follow the prefix pattern. Two of their first
     * strings, "APP_顺风车_一键报警" and "APP_顺风车_行程分享", also appear under "APP_顺风车_行程中安全中心" in the
     * CLICK_ORDER_SECURITY_CENTER_ entries. Only the pair tells them apart.
     */
    val CLICK_NEW_SECURITY_CENTER_CALL_POLICE: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_一键报警", "APP_顺风车_新安全中心")
    }

    val CLICK_NEW_SECURITY_CENTER_LESSONS: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_顺风车小课堂", "APP_顺风车_新安全中心")
    }

    val CLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_安全专栏", "APP_顺风车_新安全中心")
    }

    val CLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN_MORE: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_安全专栏更多", "APP_顺风车_新安全中心")
    }

    val CLICK_NEW_SECURITY_CENTER_SECURITY_SETTINGS: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_护航设置点击", "APP_顺风车_新安全中心")
    }

    val CLICK_NEW_SECURITY_CENTER_SELECT_ORDER_DIALOG: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_首页行程分享订单弹窗", "APP_顺风车_新安全中心")
    }

    val CLICK_NEW_SECURITY_CENTER_SHARE_ORDER: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_行程分享", "APP_顺风车_新安全中心")
    }

    val CLICK_NO_SETTING: HitchClickEvent get() {
        return HitchClickEvent(
            "no_setting",
            "loc_author_pop"
        )
    }

    /**
     * Both photo-take retention entries use third string "hitch", while the OCR entries that
     * follow use "ecoexpress".
     */
    val CLICK_OCR_ALERT_CANCEL_NEW: HitchClickEvent get() {
        return HitchClickEvent("photo_take_exit", "photo_take_retention", "hitch")
    }

    val CLICK_OCR_ALERT_SURE_NEW: HitchClickEvent get() {
        return HitchClickEvent(
            "photo_take_fast_apply",
            "photo_take_retention",
            "hitch"
        )
    }

    /**
     * Same first two strings as the stored HITCH_CLICK_PHOTO_TAKE, plus "ecoexpress". Being a
     * getter, it builds a new event on each read, while the stored one is shared.
     */
    val CLICK_OCR_TAKE_PHOTO_NEW: HitchClickEvent
        get() = HitchClickEvent("take_photo",
            "photo_take","ecoexpress")
    val CLICK_OCR_PICTURE_SELECT_NEW: HitchClickEvent
        get() = HitchClickEvent("picture_select",
            "photo_take", "ecoexpress")

    /** ocr拍照确认页，点击识别结果 */
    val CLICK_OCR_IDENTIFY_RESULT_NEW get() = HitchClickEvent("OCR_identify_result",
        "photo_confirm_sumbit","ecoexpress")

    /** ocr识别失败页，点击放大照片 */
    val CLICK_OCR_FAILED_AMPLIFY_PHOTO_NEW get() = HitchClickEvent("amplify_photo",
        "photo_identify_fail","ecoexpress")

    /** ocr识别失败页，点击取消 */
    val CLICK_OCR_FAILED_APPLY_CANCEL_NEW get() = HitchClickEvent("apply_cancel",
        "photo_identify_fail","ecoexpress")

    /** ocr识别失败页，点击重新申请 */
    val CLICK_OCR_FAILED_APPLY_AGAIN_NEW get() = HitchClickEvent("apply_again",
        "photo_identify_fail","ecoexpress")

    /** ocr识别失败页，点击拍照规则 */
    val CLICK_OCR_FAILED_PHOTO_RULE_NEW get() = HitchClickEvent("photo_rule",
        "photo_identify_fail","ecoexpress")

    /** ocr识别失败页，点击旋转照片 */
    val CLICK_OCR_FAILED_ROTATE_PHOTO_NEW get() = HitchClickEvent("rotate_photo",
        "photo_identify_fail","ecoexpress")
    /**
     * 审核中页面，点击一键提交
     */
    val CLICK_ONE_PRESS_AUTH get() = HitchClickEvent("one_click_submit", "driv_under_review")

    /**
     * 简化申请审核中页面，点击一键提交
     */
    val CLICK_ONE_PRESS_AUTH_SIMPLIFIED get() =
        HitchClickEvent("one_click_submit", "driv_apply_simplified_under_review")

    /** 邀请列表取消弹框，点击弹框按钮 */
    val CLICK_PAX_INVITE_CANCEL_FLOAT get() = HitchClickEvent("float_button_click",
        "pax_journey_invite_list_cancel_float")

    /** 支付开通引导弹框，点击操作按钮 */
    val CLICK_PAX_HUAZHI_GUIDE_FLOAT_OPERATION get() = HitchClickEvent("float_operation",
        "pax_huazhi_pay_open_guide_float")

    /**
     * "open_float_permission_function" is on the function-window second string. The plain window's
     * open entry is CLICK_HITCH_OPEN_FLOAT_PERMISSION.
     */
    val CLICK_OPEN_FLOAT_PERMISSION_FUNCTION get() =HitchClickEvent("open_float_permission_function",
        "hitch_driver_homepage_float_permission_function_window")

    val CLICK_OFF_WORK_TIME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST get() =
        HitchClickEvent("off_work_time","driv_platform_driver_mode_homepage_seek_list")

    /**
     * "call_110" is sent on four second strings: "hitch_call_police_detail" here,
     * "hitch_homepage_safety_center", "hitch_during_journey_safety_center" and
     * "pax_journey_alarm_float".
     */
    val CLICK_ONE_KEY_CALL_POLICE_110 get() = HitchClickEvent("call_110","hitch_call_police_detail")

    val CLICK_ONE_KEY_CALL_POLICE_SAFE_LINE get() =
        HitchClickEvent("call_safety_service","hitch_call_police_detail")

    /** 行程信息页引导关注公众号提示条，点击去关注 **/
    val CLICK_PASSENGR_FOLLOW_PUBLIC_ADDRESS: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_乘客_行程信息页_引导关注公众号提示条_去关注",
            "APP_顺风车_乘客_行程信息页_引导关注公众号提示条"
        )

    /** 点击当前页面策点 **/
    val CLICK_ORDER_SECURITY_CENTER_DRIVER_FURTHER_DETAIL: HitchClickEvent get() {
        // One of four block getters on "APP_顺风车_行程中安全中心". CLICK_ORDER_INSURANCE_DETAIL after them
        // switches to "APP_顺风车_行程详情页" and adds "顺风车" as third string.
        return HitchClickEvent("APP_顺风车_了解详情", "APP_顺风车_行程中安全中心")
    }

    /** 点击当前页面策点 **/
    val CLICK_ORDER_SECURITY_CENTER_CALL_POLICE: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_一键报警", "APP_顺风车_行程中安全中心")
    }

    /** 点击当前页面策点 **/
    val CLICK_ORDER_SECURITY_CENTER_SHARE_ORDER: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_行程分享", "APP_顺风车_行程中安全中心")
    }

    /** 点击当前页面策点 **/
    val CLICK_ORDER_SECURITY_CENTER_SAFE_SETTINGS: HitchClickEvent get() {
        return HitchClickEvent("APP_顺风车_安全功能点击", "APP_顺风车_行程中安全中心")
    }

    /** 点击当前页面策点 **/
    val CLICK_ORDER_INSURANCE_DETAIL: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_查看保单",
            "APP_顺风车_行程详情页",
            "顺风车"
        )

    /** 点击当前页面策点 **/
    val CLICK_PASSENGER_START_POSITION: HitchClickEvent
        get() = HitchClickEvent("passenger_start_position", "pax_create_journey")

    /** 点击当前页面策点 **/
    val CLICK_PASSENGER_END_POSITION: HitchClickEvent
        get() = HitchClickEvent("passenger_end_position", "pax_create_journey")

    /** 融合后乘客始发地点击策点 **/
    val CLICK_PASSENGER_PLATFORM_SCENE_START_ADDRESS: HitchClickEvent
        get() = HitchClickEvent("click_departure",
            "pax_platform_homepage_context_awareness")

    /** 融合后乘客目的地点击策点 **/
    val CLICK_PASSENGER_PLATFORM_SCENE_END_ADDRESS: HitchClickEvent
        get() = HitchClickEvent("click_destination",
            "pax_platform_homepage_context_awareness")

    val CLICK_PAX_APP_HOMEPAGE_NEW_CLOSE_PAY_DIALOG: HitchClickEvent
        get() = HitchClickEvent(
            "platform_bargain_close",
            "app_home_new"
        )

    /**
     * "pax_bargain_entry" is on "pax_matching_list", while CLICK_PAX_BARGAIN_JOURNEY sends
     * "pax_bargain_journey" on "driv_bargain_list".
     */
    val CLICK_PAX_BARGAIN_ENTRY: HitchClickEvent
        get() = HitchClickEvent(
            "pax_bargain_entry",
            "pax_matching_list"
        )

    val CLICK_PAX_BARGAIN_JOURNEY: HitchClickEvent
        get() = HitchClickEvent(
            "pax_bargain_journey",
            "driv_bargain_list"
        )

    /**
     * "hitch_pax_exclusive_edit" joins the float confirm, close and slip entries and
     * CLICK_PAX_START_SINGLE_BARGAINING on "pax_create_journey". All of them share the
     * "hitch_pax_exclusive_" prefix.
     */
    val CLICK_PAX_BARGAINING_OPEN_DIALOG get() =
        HitchClickEvent("hitch_pax_exclusive_edit", "pax_create_journey")

    /**
     * Two interception entries with third string "顺风车"; each first string is the second string
     * plus one segment.
     */
    val CLICK_PASSENGER_ESCAPE_CANCEL: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_乘客_有效履约拦截弹窗_联系车主",
            "APP_顺风车_乘客_有效履约拦截弹窗",
            "顺风车"
        )

    val CLICK_PASSENGER_ESCAPE_REMINDER: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_乘客_有效履约拦截弹窗_知道了",
            "APP_顺风车_乘客_有效履约拦截弹窗",
            "顺风车"
        )

    /**
     * "go_hbird" shares "pax_create_journey_note_float" with the note close and confirm entries
     * further down.
     */
    val CLICK_PASSENGER_GO_HBIRD: HitchClickEvent
        get() = HitchClickEvent(
            "go_hbird",
            "pax_create_journey_note_float"
        )

    /**
     * "confirm_arrival" and "not_yet" also pair up on
     * "driv_confrim_arrive_destination_double_check_float". "not_yet" recurs on
     * "pax_onboard_double_check_float", and "confirm_arrival" on "pax_pax_journey_detail".
     */
    val CLICK_PAX_ARRIVAL_DOUBLE_CHECK_FLOAT_CONFIRM_ARRIVAL: HitchClickEvent
        get() = HitchClickEvent(
            "confirm_arrival",
            "pax_arrival_double_check_float"
        )
    val CLICK_PAX_ARRIVAL_DOUBLE_CHECK_FLOAT_NOT_YET: HitchClickEvent
        get() = HitchClickEvent(
            "not_yet",
            "pax_arrival_double_check_float"
        )

    /**
     * The first of three entries on "pax_canceled_remind_float", a second string
     * CLICK_HITCH_BREAK_PROMISE_POPUP also uses. "recreate" and "to_detail" recur on
     * "driv_canceled_remind_float".
     */
    val CLICK_PAX_CANCELED_REMIND_FLOAT_RECREATE get() =
        HitchClickEvent("recreate", "pax_canceled_remind_float")

    val CLICK_PAX_CANCELED_REMIND_FLOAT_TO_DETAIL get() =
        HitchClickEvent("to_detail", "pax_canceled_remind_float")

    val CLICK_PAX_CANCELED_REMIND_FLOAT_TO_INVITE_OTHER_DRIV get() =
        HitchClickEvent("to_invite_other_driv", "pax_canceled_remind_float")

    val CLICK_PAX_CANCEL_ORDER_OPERATION get() =
        HitchClickEvent("click_operation", "pax_pax_journey_detail")

    val CLICK_PAX_CANCEL_REASON_FINISH get() =
        HitchClickEvent("pax_cancel_stay_quit_click", "pax_cancel_stay")

    val CLICK_PAX_CANCEL_REASON_STAY get() =
        HitchClickEvent("pax_cancel_stay_continue_click", "pax_cancel_stay")

    /**
     * Three getters share "pax_driv_journey_detail", a literal distinct from both
     * "driv_pax_journey_detail" and "pax_pax_journey_detail".
     */
    val CLICK_PAX_CHOSE_DRIV get() =
        HitchClickEvent("pax_chose_driv", "pax_driv_journey_detail")

    val CLICK_PAX_INVITE_DRIV get() =
        HitchClickEvent("pax_invite_driv", "pax_driv_journey_detail")

    val CLICK_PAX_DRIV_JOURNEY_DRIVER_INFO get() =
        HitchClickEvent("pax_driv_journey_driver_info", "pax_driv_journey_detail")

    /**
     * "carpool" is on "pax_create_journey". CLICK_PAX_START_POOL sends "pool" and
     * CLICK_PAX_START_COMFORT_POOL sends "comfort_pool" on the same second string.
     */
    val CLICK_PAX_CREATE_JOURNEY_CARPOOL get() =
        HitchClickEvent("carpool", "pax_create_journey")

    /**
     * 点击后付被接单自动跳过行程确认
     * 查看详情
     */
    val CLICK_PAX_AUTO_CONFIRM_DIALOG_BUTTON get() =
        HitchClickEvent(
            "APP_顺风车_乘客_后付被接单后跳过确认行程弹窗_查看详情",
            "APP_顺风车_乘客_后付被接单后跳过确认行程弹窗"
        )

    /**
     * 点击后付被接单自动跳过行程确认
     * 关闭
     */
    val CLICK_PAX_AUTO_CONFIRM_DIALOG_CLOSE get() =
        HitchClickEvent(
            "APP_顺风车_乘客_后付被接单后跳过确认行程弹窗_关闭",
            "APP_顺风车_乘客_后付被接单后跳过确认行程弹窗"
        )
    /**
     * 点击预付被接单auto_confirm提醒
     * 查看详情
     */
    val CLICK_PAX_FREE_PAY_CONFIRM_DIALOG_BUTTON get() =
        HitchClickEvent(
            "APP_顺风车_乘客_预付优先接被接单提醒弹窗_查看详情",
            "APP_顺风车_乘客_预付优先接被接单提醒弹窗"
        )

    /**
     * 点击预付被接单auto_confirm提醒
     * 关闭
     */
    val CLICK_PAX_FREE_PAY_CONFIRM_DIALOG_CLOSE get() =
        HitchClickEvent(
            "APP_顺风车_乘客_预付优先接被接单提醒弹窗_关闭",
            "APP_顺风车_乘客_预付优先接被接单提醒弹窗"
        )

    val CLICK_PAX_DRIV_INSURE_FLOAT: HitchClickEvent
        get() = HitchClickEvent(
            "agree",
            "pax_driv_insure_float"
        )

    /**
     * "pax_detailPage_resource" keeps its mixed case. CLICK_DRIV_DETAILPAGE_PUBLICRESEARCH has a
     * first string with the same "pax_detailPage_" start on the driver detail string.
     */
    val CLICK_PAX_DETAILPAGE_RESOURCE: HitchClickEvent
        get() = HitchClickEvent(
            "pax_detailPage_resource",
            "pax_pax_journey_detail_page"
        )
    val CLICK_PAX_BACK_POP_ERROR: HitchClickEvent
        get() = HitchClickEvent(
            "back_pop_error",
            "pax_create_journey"
        )

    /**
     * Both coupon package entries use "pax_pax_journey_detail_checkbox", a further passenger
     * detail variant.
     */
    val CLICK_PAX_DETAIL_COUPON_CHECK: HitchClickEvent
        get() = HitchClickEvent(
            "coupon_package_checkbox",
            "pax_pax_journey_detail_checkbox"
        )

    val CLICK_PAX_DETAIL_COUPON_DETAIL: HitchClickEvent
        get() = HitchClickEvent(
            "coupon_package_detail",
            "pax_pax_journey_detail_checkbox"
        )
    /**
     * "ongoing_order" here and the "ongoing_order_float" of CLICK_PAX_NEW_GOING_ORDER_FLOAT share
     * "pax_homepage_new".
     */
    val CLICK_PAX_NEW_GOING_ORDER: HitchClickEvent
        get() = HitchClickEvent("ongoing_order", "pax_homepage_new")

    val CLICK_PAX_MAP_POP_RESOURCE_BUY: HitchClickEvent
        get() = HitchClickEvent("to_buy", "pax_create_journey_map_pop_text_resource")

    val CLICK_PAX_MAP_POP_RESOURCE_CLOSE: HitchClickEvent
        get() = HitchClickEvent("close", "pax_create_journey_map_pop_text_resource")

    val CLICK_PAX_NEW_GOING_ORDER_FLOAT: HitchClickEvent
        get() = HitchClickEvent("ongoing_order_float", "pax_homepage_new")

    /**
     * Getters from here to CLICK_PAX_NEW_HOME_SELF_CENTER use "pax_homepage_new". The
     * START_ADDRESS and END_ADDRESS entries reuse the generic "departure" and "destination" first
     * strings also seen on driver second strings.
     */
    val CLICK_PAX_NEW_GUIDER_CLOSE: HitchClickEvent
        get() = HitchClickEvent(
            "new_passenger_guider_close",
            "pax_homepage_new"
        )

    val CLICK_PAX_NEW_HOME_LOCATION: HitchClickEvent
        get() = HitchClickEvent(
            "locate",
            "pax_homepage_new"
        )

    val CLICK_PAX_NEW_HOME_MAP_ADDRESS: HitchClickEvent
        get() = HitchClickEvent(
            "map_address",
            "pax_homepage_new"
        )

    val CLICK_PAX_NEW_HOME_MOVE_MAP: HitchClickEvent
        get() = HitchClickEvent(
            "move_map",
            "pax_homepage_new"
        )

    val CLICK_PAX_NEW_HOMEPAGE_RECOMMENDED_DESTINATION: HitchClickEvent
        get() = HitchClickEvent("recommended_destination", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_START_ADDRESS: HitchClickEvent
        get() = HitchClickEvent("departure", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_END_ADDRESS: HitchClickEvent
        get() = HitchClickEvent("destination", "pax_homepage_new")

    val CLICK_PAX_HOMEPAGE_FOR_OTHERS: HitchClickEvent
        get() = HitchClickEvent("pax_homepage_for_others", "pax_homepage_new")

    val CLICK_PAX_HOMEPAGE_HBIRD: HitchClickEvent
        get() = HitchClickEvent("pax_homepage_hbird", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_COUPON: HitchClickEvent
        get() = HitchClickEvent("coupon", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_IM: HitchClickEvent
        get() = HitchClickEvent("pax_homepage_im", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_SAFE_CENTER: HitchClickEvent
        get() = HitchClickEvent("safety_center", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_SELF_CENTER: HitchClickEvent
        get() = HitchClickEvent("self_center", "pax_homepage_new")

    /**
     * 乘客行程详情页，点击取消订单
     */
    val CLICK_PAX_20_CANCEL_ORDER get() =
        HitchClickEvent("hitch_pax_journey_detail_cancel_order", "pax_pax_journey_detail_page")
    /**
     * 乘客行程详情页，点击客服
     */
    val CLICK_PAX_20_CUSTOMER_SERVICE get() =
        HitchClickEvent("hitch_pax_journey_detail_customer_service", "pax_pax_journey_detail_page")

    /**
     * Three entries share "pax_create_journey_departure_final_time_choose_float"; the LAST_STEP
     * property sends "previous".
     */
    val CLICK_PAX_END_DIALOG_CLOSE_STEP get() =
        HitchClickEvent(
            "close",
            "pax_create_journey_departure_final_time_choose_float",
        )

    val CLICK_PAX_END_DIALOG_CONFIRM_STEP get() =
        HitchClickEvent(
            "confirm",
            "pax_create_journey_departure_final_time_choose_float",
        )

    val CLICK_PAX_END_DIALOG_LAST_STEP get() =
        HitchClickEvent(
            "previous",
            "pax_create_journey_departure_final_time_choose_float",
        )

    /**
     * "pax_homepage" without "_new"; CLICK_PAX_HOMEPAGE_CLOSE_BUBBLE shares it.
     */
    val CLICK_PAX_HOMEPAGE_CLOSE_PAY_DIALOG get() =
        HitchClickEvent(
            "hitch_bargain_close",
            "pax_homepage"
        )

    val CLICK_PAX_HOMEPAGE_CLOSE_BUBBLE get() =
        HitchClickEvent("close_recommended_destination_bubble", "pax_homepage")


    
    /**
     * The call-police and share entries on "pax_pax_journey_detail" use "to_call_police" and
     * "to_share". These differ from the "call_110" and "journey_share" of the safety center
     * entries.
     */
    val CLICK_PAX_ORDER_DETAIL_CALL_POLICE get() = HitchClickEvent("to_call_police", "pax_pax_journey_detail")
    
    val CLICK_PAX_ORDER_DETAIL_SHARE get() = HitchClickEvent("to_share", "pax_pax_journey_detail")
    
    val CLICK_PAX_ORDER_DETAIL_PHONE_CALL get() = HitchClickEvent("hitch_pax_call_action", "pax_pax_journey_detail")
    
    /**
     * The passenger phone-check entries match the driver ones. "change_phone" and "validation"
     * appear on "pax_phone_check" and on "driv_phone_check". "validation_result" appears on
     * "pax_send_code" and on "driv_send_code".
     */
    val CLICK_PAX_PHONE_CHECK_CHANGE_PHONE get() = HitchClickEvent("change_phone", "pax_phone_check")
    
    val CLICK_PAX_PHONE_CHECK_VALIDATION get() = HitchClickEvent("validation", "pax_phone_check")
    
    val CLICK_PAX_ONBOARD_DOUBLE_CHECK_FLOAT_CONFIRM_ONBOARD get() = HitchClickEvent(
        "confirm_onboard",
        "pax_onboard_double_check_float"
    )
    
    val CLICK_PAX_ONBOARD_DOUBLE_CHECK_FLOAT_NOT_YET get() = HitchClickEvent(
        "not_yet",
        "pax_onboard_double_check_float"
    )
    
    /**
     * Seven getters share "pax_replied_remind_float", which the coupon select, pay and check
     * entries also use. "to_pay" and "to_detail" recur under other second strings.
     */
    val CLICK_PAX_REPLIED_FLOAT_TO_DETAIL get() = HitchClickEvent("to_detail", "pax_replied_remind_float")
    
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
    
    /**
     * "pax_cancel_reason_block" is on "pax_cancel_reason", a different second string from the
     * "pax_cancel_reason_blacklist_float" of the pull-black confirm and cancel getters.
     */
    val CLICK_PULL_BLACK get() = HitchClickEvent("pax_cancel_reason_block", "pax_cancel_reason")
    
    val CLICK_PAX_PUBLISH_UNFINISH get() = HitchClickEvent("hitch_pax_pax_journey_detail_back", "pax_create_journey")
    
    /**
     * The first of four getters on "hitch_address_map_search".
     */
    val CLICK_PAX_SEARCH_CITY_CLICK get() = HitchClickEvent("city_search_click", "hitch_address_map_search")
    
    val CLICK_PAX_SEARCH_INPUT_CLICK get() = HitchClickEvent("address_input_click", "hitch_address_map_search")
    
    val CLICK_PAX_SEARCH_MAP_DROP get() = HitchClickEvent("drag_map", "hitch_address_map_search")
    
    val CLICK_PAX_SEARCH_CONFIRM_CLICK get() = HitchClickEvent("address_confirm_click", "hitch_address_map_search")
    
    val CLICK_PAX_PUBLISH_SELF_LOCATION get() = HitchClickEvent("self_location", "pax_create_journey")
    
    /**
     * The map label entries send "map_departure_label" and "map_destination_label" on
     * "pax_create_journey".
     */
    val CLICK_PAX_PUBLISH_MAP_START_ADDRESS get() = HitchClickEvent("map_departure_label", "pax_create_journey")
    
    val CLICK_PAX_PUBLISH_MAP_END_ADDRESS get() = HitchClickEvent("map_destination_label", "pax_create_journey")

    
    /**
     * "pax_platform_homepage_context_awareness" is shared with the two
     * CLICK_PASSENGER_PLATFORM_SCENE_ entries. The "_platform" first strings here differ from
     * "recommended_destination" on "pax_homepage_new" and from
     * "close_recommended_destination_bubble" on "pax_homepage".
     */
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
     * The first string mixes Chinese with "userId_empty", and the second ends in "_OTHER"; neither
     * follows the prefix pattern.
     */
    val CLICK_PAX_USERPAGE_USERID_EMPTY get() = HitchClickEvent(
        "乘客userId_empty",
        "APP_乘客_个人主页_OTHER"
    )
    
    /**
     * "start_record" and "end_record" share "hitch_journey_record_detail".
     * CLICK_RECORD_INTRODUCE_JOURNEY_LIST is on a separate record list second string.
     */
    val CLICK_RECORD_INTRODUCE_RECORD_START get() = HitchClickEvent(
        "start_record",
        "hitch_journey_record_detail"
    )
    
    val CLICK_RECORD_INTRODUCE_RECORD_END get() = HitchClickEvent(
        "end_record",
        "hitch_journey_record_detail"
    )
    
    /**
     * Shares its second string with the stored CLICK_HITCH_START_TIME_REFUSE at the top of the
     * object.
     */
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
    
    /**
     * The create-journey getters from here through CLICK_PAX_START_THANKS_FEE_CONFIRM mix
     * "pax_create_journey" with its float second strings: seat pool, early time, time choose, note
     * and thanksfee.
     */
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
     * "close" and "confirm" here are on the seat pool float. The same two first strings recur on
     * the time choose, final time, note and thanksfee floats, so the second string decides which
     * float is reported.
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
     * "close" and "next" are on the early-time float; the final-time float entries use close,
     * confirm and previous.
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
     * The first string "ecoexpress" is the literal used elsewhere as a third string; here it is
     * the first argument, on "pax_create_journey".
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
    
    /**
     * "seat_num" is also the action of CLICK_DRIVER_PUBLISH_SEAT_NUM on "driv_create_journey".
     */
    val CLICK_PAX_START_CHOOSE_PERSON get() = HitchClickEvent(
        "seat_num",
        "pax_create_journey"
    )
    
    /**
     * "price_info" recurs on "pax_pax_journey_detail" in CLICK_PAX_PAX_JOURNEY_DETAIL_PRICE_INFO.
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

    /**
     * Getters from here to CLICK_PAX_PAX_JOURNEY_DETAIL_CHECK_WARRANTY use
     * "pax_pax_journey_detail" with short first strings. Several of them, such as "IM",
     * "cs_online", "self_location", "confirm_arrival" and "price_info", are also used on other
     * second strings.
     */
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

    /**
     * Three Chinese entries on one dialog second string, each the second string plus a click
     * segment. The property names are not part of the event.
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
     * Three entries share "pax_create_journey_new", a literal distinct from "pax_create_journey".
     * The two longer first strings extend "publish_test", the first string of CLICK_PUBLISH_TEST.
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

    /**
     * "hitch_market_redenvelopes" carries "receive" and "giveup"; the trailing comma after the
     * second argument changes nothing.
     */
    val CLICK_REDPACKET_TAKE get() = HitchClickEvent(
        "receive",
        "hitch_market_redenvelopes",
    )

    val CLICK_REDPACKET_DONT_TAKE get() = HitchClickEvent(
        "giveup",
        "hitch_market_redenvelopes",
    )

    /**
     * "restart_bargain" is on the driver detail string, next to the "start_bargain" and
     * "revise_bargain" getters there.
     */
    val CLICK_RESTART_BARGAIN get() = HitchClickEvent(
        "restart_bargain",
        "driv_pax_journey_detail",
    )

    val CLICK_REFUSE_BARGAIN get() = HitchClickEvent(
        "refuse_bargain",
        "pax_bargain_list",
    )

    /**
     * "rotate_photo" is sent on "photo_confirm_sumbit" here and on "photo_identify_fail" by
     * CLICK_OCR_FAILED_ROTATE_PHOTO_NEW, both with "ecoexpress".
     */
    val CLICK_ROTATE_PHOTO_NEW get() = HitchClickEvent("rotate_photo", "photo_confirm_sumbit", "ecoexpress")
    /**
     * "revise_trusteeship" joins the start and stop entries on "trusteeship_set".
     */
    val CLICK_REVISE_TRUSTEESHIP get() = HitchClickEvent("revise_trusteeship","trusteeship_set")

    val CLICK_SAFE_CENTER_ORDER_SHARE get() =
        HitchClickEvent("APP_顺风车_安全中心_行程分享渠道", "APP_顺风车_安全中心_行程分享")

    val CLICK_RULE_APPLY get() = HitchClickEvent("rule_apply","driv_apply_rule", "ecoexpress")


    /**
     * The safety center entries use four second strings: "hitch_homepage_safety_center",
     * "hitch_during_journey_safety_center", "hitch_safety_center" (safety tools only) and
     * "hitch_safety_center_journey_share". "journey_share" and "call_110" appear on both the
     * homepage and the during-journey strings.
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

    val CLICK_SECURITY_CENTER_HITCH_HITCH_SAFETY_TOOLS
        get() = HitchClickEvent("safety_tools", "hitch_safety_center")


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
     * "item_click" also names the driver detail more-float option entry. Here it is on
     * "pax_journey_alarm_float", alongside the call, share and record entries.
     */
    val CLICK_WARNING_SECURITY_CENTER_SAFE_SETTINGS
        get() = HitchClickEvent("item_click", "pax_journey_alarm_float")

    val CLICK_WARNING_SECURITY_CENTER_SHARE_ORDER
        get() = HitchClickEvent("journey_share", "pax_journey_alarm_float")

    val CLICK_WARNING_SECURITY_CENTER_JOURNEY_RECORD
        get() = HitchClickEvent("record", "pax_journey_alarm_float")

    /**
     * Named with PAGE_ but built by the same kind of getter as the CLICK_ entries; "I_know" keeps
     * its upper-case I.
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

    val CLICK_DRIV_NAVI_QUIT_INNER
        get() = HitchClickEvent("driv_navi_quit_inner", "inner_order_navigation")

    /**
     * "pax_journey_detail" is shared with the three vars near the top and with
     * CLICK_HITCH_REVISE_STARTPOI.
     */
    val CLICK_HITCH_PASSENGER_SIDEBAR_GUIDE_BUTTON
        get() = HitchClickEvent("hitch_passenger_sidebar_guide_button", "pax_journey_detail")

    val CLICK_HITCH_PAY_HIGHWAY_FEE_RESULT
        get() = HitchClickEvent("pay_highway_fee_result", "pax_pax_journey_detail_page")

    val CLICK_HITCH_REVISE_STARTPOI
        get() = HitchClickEvent("hitch_revise_startpoi", "pax_journey_detail")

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
     * "hitch_pax_exclusive_float_slip" completes the confirm, close and slip set on
     * "pax_create_journey".
     */
    val CLICK_SLIP_FLOAT_PAX_BARGAINING
        get() = HitchClickEvent("hitch_pax_exclusive_float_slip", "pax_create_journey")

    /**
     * Named with PAGE_ yet built the same way. "to_pay" and "later" are on
     * "pax_replied_remind_float_quit_redeem_float", which extends "pax_replied_remind_float".
     */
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
     * As in DEV_NETWORK_MONITOR_PERMIT, the second string is the first with "_click" appended, the
     * reverse of the prefix pattern, and the third string is "ecoexpress".
     */
    val DEV_NETWORK_MONITOR_CONFIG
        get() = HitchClickEvent("hitch_eco_register_config", "hitch_eco_register_config_click", "ecoexpress")

    // Driver match list filters (FilterCard)
    val CLICK_HITCH_QUICK_FILTER_POOL get() = HitchClickEvent("hitch_quick_filter_pool", "driv_seek_list")
    val CLICK_HITCH_DRIVER_MATCH_ALL_ORDER get() = HitchClickEvent("hitch_driver_match_all_order", "driv_seek_list")
    /**
     * Builds the same pair as CLICK_HITCH_PAY_HIGHWAY_FILTER_SEEK_LIST, so the two properties give
     * events with equal arguments.
     */
    val CLICK_HITCH_MATCH_DRIVER_SEEK_HIGHWAY get() = HitchClickEvent("pay_highway_filter", "driv_seek_list")
    val CLICK_HITCH_SEVEN_GUIDE_CLOSE get() = HitchClickEvent("hitch_seven_guide_close", "driv_seek_list")
    /** The driver home refused a publish (type says why); reported on the seek list page. */
    val CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR get() = HitchClickEvent("hitch_driver_main_publish_error", "driv_seek_list")
    /** The driver home: a recommended destination was picked. */
    val CLICK_HITCH_DESTINATION_RECOMMEND get() = HitchClickEvent("hitch_destination_recommend", "driv_homepage")
    /** The paid product banner in the order list, with the map shown (seek list) or not (homepage). */
    val CLICK_DRIVER_SEEK_ORDER_PAID_PRODUCT_BANNER get() = HitchClickEvent("paid_product_banner", "driv_seek_list")
    /**
     * "paid_product_banner" is sent on "driv_homepage" here and on "driv_seek_list" by
     * CLICK_DRIVER_SEEK_ORDER_PAID_PRODUCT_BANNER.
     */
    val CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT_PAID_PRODUCT_BANNER get() = HitchClickEvent("paid_product_banner", "driv_homepage")
    /** The driver home refused the start or end address (type says why). */
    val CLICK_HITCH_DRIVER_MAIN_START_ERROR get() = HitchClickEvent("hitch_driver_main_start_error", "driv_seek_list")
    /**
     * The start and end error entries differ only in the first string and, like the publish error
     * entry, report on "driv_seek_list".
     */
    val CLICK_HITCH_DRIVER_MAIN_END_ERROR get() = HitchClickEvent("hitch_driver_main_end_error", "driv_seek_list")
}

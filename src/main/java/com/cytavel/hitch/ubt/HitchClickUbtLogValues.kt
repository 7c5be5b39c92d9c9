package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

/**
 * Kotlin builds this object once, on first access, and creates every event below at that moment.
 * An entry is identified by its eventId and pageId together, so one eventId can sit under several
 * pages and still count as separate clicks.
 */
object HitchClickUbtLogValues {

    private val CLICK_PAX_CREATE_JOURNEY_COUPON_CLOSE = HitchClickEvent("coupon_bubble_close", "pax_create_journey")
    private val CLICK_PAX_CREATE_JOURNEY_COUPON_BUY = HitchClickEvent("coupon_bubble_tobuy", "pax_create_journey")

    private val CLICK_HITCH_START_TIME_REFUSE = HitchClickEvent("hitch_start_time_refuse", "driv_pax_journey_detail_confirm_reply_float")


    /**
     * Express homepage clicks pass u3 as "hbird". Entries that leave u3 out get whatever
     * HitchClickEvent supplies when that argument is omitted.
     */
    private val CLICK_EXPRESS_RECEIVER = HitchClickEvent(eventId = "receiver", pageId = "hbird_homepage", u3 = "hbird")
    private val CLICK_EXPRESS_NOTICE = HitchClickEvent(eventId = "banner", pageId = "hbird_homepage", u3 = "hbird")
    /**
     * This has its own pageId, distinct from the receiver click above, so clicks on the new
     * homepage are counted apart from the old one.
     */
    private val CLICK_EXPRESS_RECEIVER_NEW = HitchClickEvent(eventId = "hbird_homepage_new_receiver", pageId = "hbird_homepage_new", u3 = "hbird")
    /**
     * Entries from here down to the close button all share the departure-time float page and
     * differ only by eventId. A new button on that float should reuse this pageId.
     */
    private val CLICK_CREATE_JOURNEY_SELECT_EARLY_TIME = HitchClickEvent(eventId = "early_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    private val CLICK_CREATE_JOURNEY_SELECT_FINAL_TIME = HitchClickEvent(eventId = "final_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    private val CLICK_CREATE_JOURNEY_ADJUST_EARLY_TIME = HitchClickEvent(eventId = "adjust_early_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    private val CLICK_CREATE_JOURNEY_ADJUST_FINAL_TIME = HitchClickEvent(eventId = "adjust_final_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    private val CLICK_CREATE_JOURNEY_HITCH_ADD_WAIT_TIME = HitchClickEvent(eventId = "hitch_add_waittime", pageId = "pax_create_journey_departure_time_choose_float_agg")
    private val CLICK_CREATE_JOURNEY_HITCH_REDUCE_WAIT_TIME = HitchClickEvent(eventId = "hitch_reduce_waittime", pageId = "pax_create_journey_departure_time_choose_float_agg")
    private val CLICK_CREATE_JOURNEY_HITCH_CONFIRM_DEP_TIME = HitchClickEvent(eventId = "hitch_confirm_dep_time", pageId = "pax_create_journey_departure_time_choose_float_agg")
    private val CLICK_CREATE_JOURNEY_CLOSE_TIMEFLOAT = HitchClickEvent(eventId = "close_timefloat", pageId = "pax_create_journey_departure_time_choose_float_agg")
    /**
     * These entries share the seat pool float page. Adult, child and infant each have separate add
     * and reduce ids, so each direction of each passenger type is counted on its own.
     */
    private val CLICK_CREATE_JOURNEY_ADD_ADULT = HitchClickEvent(eventId = "add_adult", pageId = "pax_create_journey_seat_pool_float")
    private val CLICK_CREATE_JOURNEY_REDUCE_ADULT = HitchClickEvent(eventId = "reduce_adult", pageId = "pax_create_journey_seat_pool_float")
    private val CLICK_CREATE_JOURNEY_ADD_CHILD = HitchClickEvent(eventId = "add_child", pageId = "pax_create_journey_seat_pool_float")
    private val CLICK_CREATE_JOURNEY_REDUCE_CHILD = HitchClickEvent(eventId ="reduce_child", pageId="pax_create_journey_seat_pool_float")
    private val CLICK_CREATE_JOURNEY_ADD_INFANT = HitchClickEvent(eventId = "add_infant", pageId = "pax_create_journey_seat_pool_float")
    private val CLICK_CREATE_JOURNEY_REDUCE_INFANT = HitchClickEvent(eventId = "reduce_infant", pageId = "pax_create_journey_seat_pool_float")
    private val CLICK_CREATE_JOURNEY_PUB_FOR_OTHERS = HitchClickEvent(eventId = "pub_for_others", pageId = "pax_create_journey_seat_pool_float")
    private val CLICK_CREATE_JOURNEY_CLOSE_SEAT_FLOAT = HitchClickEvent(eventId = "close_seat_float", pageId = "pax_create_journey_seat_pool_float")
    private val CLICK_CREATE_JOURNEY_CONFIRM_SEAT_NUM = HitchClickEvent(eventId = "confirm_seat_num", pageId = "pax_create_journey_seat_pool_float")


    /**
     * These three clicks share the transfer error page and differ only by eventId.
     */
    private val CLICK_EMPTY_PUSH_RECOMMEND_MATCH_ITEM = HitchClickEvent("hitch_recommend_pax_journey_item", "driv_pax_journey_transfer_error_page")
    private val CLICK_EMPTY_PUSH_RECOMMEND_RECREATE = HitchClickEvent("hitch_tranfer_error_recreate", "driv_pax_journey_transfer_error_page")
    private val CLICK_EMPTY_PUSH_RECOMMEND_MORE = HitchClickEvent("check_more_journey", "driv_pax_journey_transfer_error_page")
    /**
     * These two share driv_homepage with the city tabs further down. The tabs use other eventIds,
     * so the two pairs are never merged.
     */
    private val CLICK_HITCH_INNER_CITY = HitchClickEvent("hitch_innercity", "driv_homepage")
    private val CLICK_HITCH_CROSS_CITY = HitchClickEvent("hitch_crosscity", "driv_homepage")
    private val HITCH_CLICK_PHOTO_TAKE = HitchClickEvent("take_photo", "photo_take")
    private val HITCH_CLICK_SELECT_ALBUM = HitchClickEvent("picture_select", "photo_take")
    private val CLICK_HITCH_DRIV_REMINDER4_YES = HitchClickEvent("hitch_driv_reminder4_yes", "driv_pax_journey_detail")
    private val CLICK_HITCH_DRIV_REMINDER4_NO = HitchClickEvent(" hitch_driv_reminder4_no", "driv_pax_journey_detail")
    private val CLICK_HITCH_DRIV_REMINDER4_EXPLAIN = HitchClickEvent("hitch_driv_reminder4_explain", "driv_pax_journey_detail")
    private val CLICK_HITCH_DRIV_PERMI = HitchClickEvent("hitch_driv_permi", "driv_pax_journey_detail")
    /**
     * Common route clicks are spread across hitch_add_route, hitch_edit_route, hitch_manage_route,
     * hitch_home_office_route and driv_homepage. Pick the pageId from the screen that holds the
     * button, not from the constant's name prefix.
     */
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_MARK = HitchClickEvent("hitch_mark", "hitch_add_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_TIME = HitchClickEvent("hitch_time", "hitch_add_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_DESTINATION = HitchClickEvent("hitch_destination", "hitch_add_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_NAME = HitchClickEvent("hitch_routename", "hitch_add_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_MODIFY = HitchClickEvent("hitch_xiugai", "hitch_edit_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE_ADD = HitchClickEvent("hitch_addnewroute", "hitch_manage_route")
    /**
     * These route entries carry the COMMON_ROUTE prefix but log under driv_homepage, not under a
     * route page.
     */
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE = HitchClickEvent("hitch_linemanager", "driv_homepage")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD = HitchClickEvent("hitch_addagain", "driv_homepage")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_FIRST = HitchClickEvent("hitch_addbutton", "hitch_home_office_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_MAIN = HitchClickEvent("hitch_firstadd", "driv_homepage")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_OFF = HitchClickEvent("hitch_outwork", "hitch_home_office_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_TO_WORK = HitchClickEvent("hitch_inwork", "hitch_home_office_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_COMPANY = HitchClickEvent("hitch_company", "hitch_home_office_route")
    private val HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_HOME = HitchClickEvent("hitch_home", "hitch_home_office_route")

    /**
     * This uses the same pageId as the departure-time float entries above.
     */
    private val CLICK_MIDNIGHT_TO_ECOEXPRESS = HitchClickEvent("midnight_to_ecoexpress", "pax_create_journey_departure_time_choose_float_agg")
    //注册失败原因详情
    private var CLICK_HITCH_DRIV_FAILREASON_DETAIL = HitchClickEvent("failreason_detail", "driv_apply_fail", "ecoexpress")
    //再注册截停
    private var CLICK_HITCH_DRIV_REREGISTER_INTERCEPTION_OK =HitchClickEvent("intercept_iknow", "driv_cancel_intercept", "ecoexpress")
    //司机详情页点击免费按钮
    private val  CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON= HitchClickEvent("hitch_driv_journeydetail_freefee_button", "driv_pax_journey_detail")
    //免费按钮弹框点击为乘客免费
    private val CLICK_HITCH_FREEFEE_POPUP_FORFREE= HitchClickEvent("hitch_freefee_popup_forfree", "driv_pax_journey_detail")
    //为乘客免费二次确认
    private val CLICK_HITCH_FREEFEE_SECONDCONFIRM= HitchClickEvent("hitch_freefee_secondconfirm", "driv_pax_journey_detail")
    //免费按钮弹框点击随机金额
    private val CLICK_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT= HitchClickEvent("hitch_freefee_popup_random_amount", "driv_pax_journey_detail")
    //免费按钮弹框点击全部免费
    private val CLICK_HITCH_FREEFEE_POPUP_TOTALFREE= HitchClickEvent("hitch_freefee_popup_totalfree", "driv_pax_journey_detail")
    //免费按钮弹框点击其他
    private val CLICK_HITCH_FREEFEE_POPUP_OTHER= HitchClickEvent("hitch_freefee_popup_other", "driv_pax_journey_detail")
    //乘客详情页点击免费分享按钮
    private val CLICK_PAX_PAX_JOURNEY_DETAIL_PAGE_HITCH_FREEFEE_NOTIFY_SHARE= HitchClickEvent("hitch_freefee_notify_share", "pax_pax_journey_detail_page")
    //免费分享入口按钮点击
    private val CLICK_PAX_HOMEPAGE_NEW_HITCH_FREEFEE_NOTIFY_SHARE= HitchClickEvent("hitch_freefee_notify_share", "pax_homepage_new")
    //免费分享入口按钮点击
    private val CLICK_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE= HitchClickEvent("hitch_freefee_notify_share", "hitch_im_chat")

    /**
     * These two clicks belong to the start reminder page.
     */
    private val CLICK_HITCH_COMMUNICATION_TIME= HitchClickEvent("hitch_communication_time", "hitch_starting_remind")
    private val CLICK_HITCH_CONFIRM_BUTTON= HitchClickEvent("hitch_confirm_button", "hitch_starting_remind")

    /**
     * These belong to the destination reminder page. Its confirm id ends in "2", so it differs
     * from the start reminder's confirm id, not only by page.
     */
    private val CLICK_HITCH_REFUSE_BUTTON= HitchClickEvent("hitch_refuse_button", "hitch_destination_remind")
    private val CLICK_HITCH_CONFIRM_BUTTON2= HitchClickEvent("hitch_confirm_button2", "hitch_destination_remind")

    private val CLICK_HITCH_ARRIVE_TIME_MODULE= HitchClickEvent("hitch_arrive_time_module", "pax_matching_list")

    private val CLICK_HITCH_ALTER_LATE= HitchClickEvent("hitch_alter_late", "driv_pax_journey_detail")

    private val CLICK_HITCH_PHONECALL_PENDING_JOURNEY= HitchClickEvent("hitch_phonecall_pending_journey", "driv_homepage")

    private val CLICK_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY= HitchClickEvent("hitch_recommend_order_pending_journey", "driv_homepage")

    private val CLICK_HITCH_DRIV_CREATE_JOURNEY_PENDING= HitchClickEvent("hitch_driv_create_journey_pending", "driv_homepage")

    private val CLICK_HITCH_CREATE_JOURENEY_BUTTON= HitchClickEvent("hitch_create_joureney_button", "driv_homepage")

    /**
     * The citytype tab, the inner and cross city tabs and the distance, price and time filters
     * below all log under driv_homepage, each with a distinct eventId.
     */
    private val CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB= HitchClickEvent("hitch_create_journey_citytype_tab", "driv_homepage")

    private val CLICK_HITCH_INNER_CITY_TAB= HitchClickEvent("inner_city_tab", "driv_homepage")

    private val CLICK_HITCH_CROSS_CITY_TAB= HitchClickEvent("cross_city_tab", "driv_homepage")

    private val CLICK_HITCH_DISTANCE_SCREEN= HitchClickEvent("distance_screen", "driv_homepage")

    private val CLICK_HITCH_PRICE_SCREEN= HitchClickEvent("price_screen", "driv_homepage")

    private val CLICK_HITCH_TIME_SCREEN= HitchClickEvent("time_screen", "driv_homepage")

    private val CLICK_HITCH_LOOKOVER_ALL_JOURNEY= HitchClickEvent("lookover_all_journey", "driv_homepage")

    private val CLICK_HITCH_HOMEPAGE_OIL_CARD= HitchClickEvent("oil_card", "driv_homepage")

    private val CLICK_HITCH_HOMEPAGE_MORE_OIL_STARTION= HitchClickEvent("more_oil_startion", "driv_homepage")

    private val CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI= HitchClickEvent("hitch_recommend_taxi", "driv_homepage")

    //----------  Express --------------------------------------------------------
    //预览导航弹窗  发件点
    private val CLICK_EXPRESS_PRE_NAVI_POPUP_SENDER_POINT= HitchClickEvent("pre_navi_popup_sender_point", "pre_navi_popup","hbird")
    //预览导航弹窗  收件点
    private val CLICK_EXPRESS_PRE_NAVI_POPUP_RECEIVER_POINT= HitchClickEvent("pre_navi_popup_receiver_point", "pre_navi_popup","hbird")
    //司机代取详情页  预览导航
    private val CLICK_EXPRESS_DRIV_SENDER_DETAIL_PRE_NAVI= HitchClickEvent("driv_sender_detail_pre_navi", "driv_sender_detail","hbird")
    //司机代取详情页  IM
    private val CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_IM= HitchClickEvent("driv_sender_detail_order_im", "driv_sender_detail","hbird")
    //司机代取详情页  电话
    private val CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_PHONE= HitchClickEvent("driv_sender_detail_order_phone", "driv_sender_detail","hbird")
    //司机代送详情页   IM
    private val CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM= HitchClickEvent("driv_detail_order_im", "driv_detail","hbird")
    //司机代送详情页   电话
    private val CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE= HitchClickEvent("driv_detail_order_phone", "driv_detail","hbird")

    //司机代送详情页   发件人电话
    private val CLICK_EXPRESS_DRIV_DETAIL_SENDER_PHONE= HitchClickEvent("driv_detail_sender_phone", "driv_detail","hbird")

    //司机代送详情页   收件人电话
    private val CLICK_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE= HitchClickEvent("driv_detail_receiver_phone", "driv_detail","hbird")



    //----------  IM  --------------------------------------------------------
    //im 相册
    private var IM_CLICK_CHAT_MORE_ALBUM= HitchClickEvent("hitch_im_chat_more_album", "hitch_im_chat")
    //im 拍照
    private var IM_CLICK_CHAT_MORE_CAMERA= HitchClickEvent("hitch_im_chat_more_camera", "hitch_im_chat")
    //im 拍照发送
    private var IM_CLICK_CHAT_MORE_CAMERA_SEND= HitchClickEvent("hitch_im_chat_more_camera_send", "hitch_im_chat")
    //im 相册发送
    private var IM_CLICK_CHAT_MORE_ALBUM_SEND= HitchClickEvent("hitch_im_chat_more_album_send", "hitch_im_chat")

    //----------  IM  --------------------------------------------------------
    //司机代取详情页 im 拍照图标 警示文案点击事件
    private var IM_CLICK_DRIV_SENDER_DETAIL_IM_PHOTO_TIPS= HitchClickEvent("driv_sender_detail_im_photo_tips", "driv_sender_detail")
    //司机端详情"订单信息"折叠按钮点击
    private var CLICK_HITCH_PRE_ORDER_DETAIL_INFO_FOLD= HitchClickEvent("info_fold", "driv_pax_journey_detail")


    //司机代送列表页item点击
    private val CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER  =  HitchClickEvent("driv_seek_list_hbird_order", "driv_seek_list")

    //司机点击我已到站，我已到车时出现的确认弹窗上的“我已到站”按钮
    private var CLICK_HITCH_CONFIRM_ARRIVE_TIP_i_GOT  =  HitchClickEvent("hitch_confirm_arrive_tip_i_got", "hitch_confirm_arrive_tip")
    //司机点击我已到站，我已到车时出现的确认弹窗上的“暂时没有”按钮
    private var CLICK_HITCH_CONFIRM_ARRIVE_TIP_NOT_GOT  =  HitchClickEvent("hitch_confirm_arrive_tip_not_got", "hitch_confirm_arrive_tip")


    //司机点击到位告知时出现的确认弹窗上的“我已到车”按钮
    private var CLICK_HITCH_CONFIRM_ONBOARD_TIP_i_GOT  =  HitchClickEvent("hitch_confirm_onboard_tip_i_got", "hitch_confirm_onboard_tip")
    //司机点击到位告知时出现的确认弹窗上的“暂时没有”按钮
    private var CLICK_HITCH_CONFIRM_ONBOARD_TIP_NOT_GOT  =  HitchClickEvent("hitch_confirm_onboard_tip_not_got", "hitch_confirm_onboard_tip")

    // 到起点导航按钮点击
    private var CLICK_HITCH_DRIV_NAVI_START  =  HitchClickEvent("hitch_driv_navi_start", "driv_pax_journey_detail")

    // 到终点导航按钮点击
    private var CLICK_HITCH_DRIV_NAVI_END  =  HitchClickEvent("hitch_driv_navi_end", "driv_pax_journey_detail")

    //---------- 疫情相关提示按钮 --------------------------------------------------------
    //“防疫指南”
    private val CLICK_HITCH_COVID_REMIND = HitchClickEvent("hitch_COVID_remind","driv_homepage")
}

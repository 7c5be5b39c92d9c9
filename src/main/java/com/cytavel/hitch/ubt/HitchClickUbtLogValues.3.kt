package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

// Click-event values for the driver-side screens, such as publishing a trip, choosing
// passenger counts and times, auto-receive settings, and journey detail actions.
// Each getter builds a fresh event on every access.
object HitchClickUbtLogValues {
    /**
     * Two reads of the same property never return the same instance, so comparing them with === is
     * always false.
     */
    val CLICK_DRIVER_EDIT_AUTO_REPLY
        get() = HitchClickEvent("confirm_change", "driv_auto_reply_float")

    val CLICK_DRIVER_OPEN_AUTO_REPLY get() = HitchClickEvent("open_auto_reply", "driv_auto_reply_float")
    val CLICK_DRIVER_CLOSE_AUTO_REPLY get() = HitchClickEvent("close_auto_reply", "driv_auto_reply_float")
    val CLICK_DRIVER_CANCEL_JOURNEY_DIALOG get() = HitchClickEvent("float_button_click", "driv_seek_list_cancel_journey_float")
    val CLICK_DRIVER_CANCEL_ORDER_OPERATION get() = HitchClickEvent("click_operation", "driv_pax_journey_detail")
    val CLICK_DRIVER_DETAIL_RECOMMEND_CARPOOL_CLOSE get() = HitchClickEvent("close", "recommend_carpool_float")
    val CLICK_DRIVER_DETAIL_RECOMMEND_CARPOOL_TO_REPLAY get() = HitchClickEvent("to_reply", "recommend_carpool_float")
    val CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT get() = HitchClickEvent("pax_journey_card", "driv_homepage")
    val CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM get() = HitchClickEvent("hitch_match_pax_journey_item", "driv_homepage")
    val CLICK_DRIVER_PENDING_JOURNEY_ITEM get() = HitchClickEvent("pending_journey_item", "driv_homepage")
    /**
     * Chinese-keyed events follow one rule: the first argument is the second plus "_" and a label.
     * Here it is "APP_顺风车_车主_发单页" plus "_目的地". This is a separate event from
     * CLICK_DRIVER_PUBLISH_DESTINATION, which reports "destination" under "driv_create_journey".
     */
    val CLICK_DRIVER_PUBLISH_END_ADDRESS get() = HitchClickEvent("APP_顺风车_车主_发单页_目的地", "APP_顺风车_车主_发单页")
    val CLICK_DRIVER_PUBLISH_DEPARTURE_TIME get() = HitchClickEvent("departure_time", "driv_create_journey")
    val CLICK_DRIVER_PUBLISH_AUTO_REPLY get() = HitchClickEvent("auto_reply", "driv_create_journey")
    val CLICK_DRIVER_PUBLISH_FAIL get() = HitchClickEvent("APP_顺风车_车主_发单页_发单失败", "APP_顺风车_车主_发单页")
    val CLICK_DRIVER_DETAIL_TOP_WX_FOLLOW get() = HitchClickEvent("top_notificantion_tab", "driv_pax_journey_detail")
    val CLICK_DRIVER_FOLLOW_PUBLIC_ADDRESS get() = HitchClickEvent("APP_顺风车_车主_行程信息页_引导关注公众号提示条_去关注", "APP_顺风车_车主_行程信息页_引导关注公众号提示条")
    val CLICK_DRIVER_ORDER_ING_ICON get() = HitchClickEvent("车主行程进行中icon", "APP_行程进行中")
    val CLICK_DRIVER_COMMON_ADDRESS_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_自动抢单", "APP_顺风车_车主_常用路线订单列表页")
    val CLICK_DRIVER_COMMON_ADDRESS_AUTO_RECEIVING get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_抢单中", "APP_顺风车_车主_常用路线订单列表页")
    /**
     * The open, close and modify settings events exist twice with the same suffixes. This group
     * uses the common-route list page prefix, and the group at 34 uses the finding-passengers
     * prefix, so the same tap on each screen is logged under its own page.
     */
    val CLICK_DRIVER_COMMON_ADDRESS_OPEN_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_抢单设置_开启自动抢单", "APP_顺风车_车主_常用路线订单列表页_抢单设置")
    val CLICK_DRIVER_COMMON_ADDRESS_CLOSE_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_抢单设置_关闭抢单", "APP_顺风车_车主_常用路线订单列表页_抢单设置")
    val CLICK_DRIVER_COMMON_ADDRESS_MODIFY_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_常用路线订单列表页_抢单设置_确认修改", "APP_顺风车_车主_常用路线订单列表页_抢单设置")
    val CLICK_DRIVER_MATCH_OPEN_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_正在寻找乘客_抢单设置_开启自动抢单", "APP_顺风车_车主_正在寻找乘客_抢单设置")
    val CLICK_DRIVER_MATCH_CLOSE_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_正在寻找乘客_抢单设置_关闭抢单", "APP_顺风车_车主_正在寻找乘客_抢单设置")
    val CLICK_DRIVER_MATCH_MODIFY_AUTO_RECEIVE get() = HitchClickEvent("APP_顺风车_车主_正在寻找乘客_抢单设置_确认修改", "APP_顺风车_车主_正在寻找乘客_抢单设置")
    /**
     * The explicit HitchClickEvent type here changes nothing; the unannotated getters infer the
     * same type.
     */
    val CLICK_DRIVER_CREATE_AND_SEARCH: HitchClickEvent get() = HitchClickEvent("create_and_search", "driv_create_journey")
    val CLICK_DRIVER_LOW_FINISH_RATE_BUTTON: HitchClickEvent get() = HitchClickEvent("confirm_click", "pax_journey_wait_reply_intervene_float")
    val CLICK_DRIVER_LOW_FINISH_RATE_LINK: HitchClickEvent get() = HitchClickEvent("rule_click", "pax_journey_wait_reply_intervene_float")
    val CLICK_DRIVER_ORDER_DETAIL_PHONE_CALL: HitchClickEvent get() = HitchClickEvent("hitch_driv_call_action", "driv_pax_journey_detail")

    /**
     * These three share the page "driv_pax_journey_detail" and differ only in the action key.
     */
    val CLICK_DRIVER_PRE_DETAIL_APPROVE_FAIL get() = HitchClickEvent("hitch_approve_fail", "driv_pax_journey_detail")
    val CLICK_DRIVER_PRE_DETAIL_APPROVE_RECOMMEND get() = HitchClickEvent("hitch_approve_recommend", "driv_pax_journey_detail")
    val CLICK_DRIVER_PRE_DETAIL_APPROVE_INREVIEW get() = HitchClickEvent("hitch_approve_inreview", "driv_pax_journey_detail")

    val CLICK_DRIVER_PUBLISH_DESTINATION: HitchClickEvent get() = HitchClickEvent("destination", "driv_create_journey")
    val CLICK_DRIVER_PUBLISH_DEPARTURE: HitchClickEvent get() = HitchClickEvent("departure", "driv_create_journey")
    val CLICK_DRIVER_PUBLISH: HitchClickEvent get() = HitchClickEvent("APP_顺风车_车主_发单页_发布行程并寻找乘客", "APP_顺风车_车主_发单页")

    /**
     * Only the choose-person and choose-time float events pass a third argument, always "顺风车".
     * Every other event uses the two-argument form.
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
    val CLICK_DRIVER_DIALOG_NAVI get() = HitchClickEvent("APP_顺风车_车主_未支付导航_继续导航", "APP_顺风车_车主_未支付导航")
    val CLICK_DRIVER_DIALOG_CONTACT get() = HitchClickEvent("APP_顺风车_车主_未支付导航_联系乘客", "APP_顺风车_车主_未支付导航")
    /**
     * The message and call events report under the contact sub-page, one level deeper than the
     * navigate and contact events above.
     */
    val CLICK_DRIVER_DIALOG_IM get() = HitchClickEvent("APP_顺风车_车主_未支付导航_联系乘客_发消息", "APP_顺风车_车主_未支付导航_联系乘客")
    val CLICK_DRIVER_DIALOG_CALL_PHONE get() = HitchClickEvent("APP_顺风车_车主_未支付导航_联系乘客_打电话", "APP_顺风车_车主_未支付导航_联系乘客")
}

/*
 * Supplies prebuilt HitchExposeEvent descriptors for exposure logging, one named property per
 * logged item, each built only from the constant strings and integer passed to its constructor.
 * Calls pass two to five positional arguments, so the constructor must supply defaults or
 * overloads for every position after the second. Properties come in three kinds: getters that
 * build a new descriptor on every read, initialized `val`s created once when the object is first
 * touched, and initialized `var`s that any caller can reassign for the whole process. Callers read
 * a property and pass the object on; nothing in this object sends anything or holds state besides
 * these properties.
 */
package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchExposeEvent

/**
 * Kotlin creates this singleton on first access to any member. At that moment every initialized
 * `val` and `var` below is constructed in declaration order, while getter-backed members run no
 * code until read. If any HitchExposeEvent construction threw during that step, the object would
 * fail to initialize, and every later member access would fail with it, getter-backed ones
 * included, because the class never finishes loading.
 */
object HitchExposeUbtLogValues {
    /**
     * A get() returns a fresh instance on every read, so two reads are never the same reference.
     * Changes a caller makes to a returned instance stay with that caller.
     */
    // 乘客行程详情：加高速费弹窗、消息横幅、司机服务承诺曝光
    val EXPOSE_HITCH_ADD_HIGHWAY_FEE_DIALOG: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_add_highway_fee_dialog", "hitch_add_highway_fee_dialog", 1)
    /**
     * Shares the first argument "pax_journey_detail" with its two neighbours and, like most
     * entries, passes the same text as second and third argument with 1 as fourth. A caller that
     * keeps one read and compares it with a later one must use `==`, whose result depends on how
     * HitchExposeEvent defines equals.
     */
    val EXPOSE_HITCH_MESSAGE_BANNER: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_message_banner", "hitch_message_banner", 1)
    /**
     * The text "hitch_journey_detail_service" reappears in EXPOSE_PAX_BREAK_PROMISE_CARD further
     * down, whose first argument is "pax_pax_journey_detail_page". The two descriptors differ in
     * that first value, and in that this one is rebuilt on each read while the other is built
     * once.
     */
    val EXPOSE_HITCH_JOURNEY_DETAIL_SERVICE: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_journey_detail_service", "hitch_journey_detail_service", 1)
    /**
     * This property and the next three start with PAX_PAX_ rather than EXPOSE_, so a search for
     * the EXPOSE_ prefix misses them. All four pass "driv_pax_journey_detail" first and differ
     * only in the repeated second and third strings. Choosing the one that matches the outcome
     * being logged is left to the caller, because this object holds no selection logic.
     */
    val PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_SUCCESS: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_approve_success", "hitch_approve_success", 1)
    val PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_FAIL: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_approve_fail", "hitch_approve_fail", 1)
    val PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_INREVIEW: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_approve_inreview", "hitch_approve_inreview", 1)

    /**
     * The blank lines set it apart, but it is built exactly like the three entries above: the same
     * first argument, its own suffix repeated as second and third, and 1 as fourth.
     */
    val PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_RECOMMEND: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_approve_recommend", "hitch_approve_recommend", 1)


    /**
     * The first argument here is "pax_pax_journey_detail", with the prefix doubled. As a string it
     * is unequal both to the "pax_journey_detail" at the top of the object and to
     * "pax_pax_journey_detail_page" further down, so anything comparing them treats the three as
     * separate values.
     */
    val PAX_PAX_JOURNEY_DETAIL_MAP_BUOY_RESOURSE: HitchExposeEvent
        get() = HitchExposeEvent("pax_pax_journey_detail", "map_buoy_resourse", "map_buoy_resourse", 1)
    /**
     * An initialized `val` among getters: one instance is built while the object initializes, and
     * the same reference goes to every reader. If HitchExposeEvent has mutable members, a change
     * made through one reader is seen by all. Only two arguments are passed, so the rest come from
     * the constructor's defaults. The name starts with PAGE_ instead of EXPOSE_.
     */
    val PAGE_HITCH_PAX_PUBLISH_BARGAINING_DIALOG: HitchExposeEvent = HitchExposeEvent("pax_create_journey", "hitch_pax_exclusive_edit_float")

    /**
     * The first argument "bargain_accepted_pop" appears in no other property of this object, so
     * this is the only descriptor that carries it.
     */
    val EXPOSE_CONFLICT_BARGAIN_JOURNEY: HitchExposeEvent
        get() = HitchExposeEvent("bargain_accepted_pop", "conflict_bargain_journey", "conflict_bargain_journey", 1)

    /**
     * The missing spaces after the commas change nothing, because Kotlin ignores whitespace
     * between arguments. The four values follow the same pattern as the neighbouring entries.
     */
    val EXPOSE_DRIVER_HOMEPAGE_CITY_TOAST: HitchExposeEvent
        get() = HitchExposeEvent("driv_homepage","hitch_citytoast","hitch_citytoast",1)

    /**
     * 一口价版本加切换到一口价浮层弹窗
     */
    val EXPOSE_DRIVER_RECOMMEND_CARPOOL_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "recommend_carpool_float", "recommend_carpool_float", 1)

    /**
     * 一口价版本加切换到一口价的差价显示
     */
    val EXPOSE_PRICE_DETAIL_INTRODUCTION: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "price_detail_introduction", "price_detail_introduction", 1)


    /**
     * 一口价版本点击按钮进入编辑下班时间弹窗曝光
     */
    val EXPOSE_DRIVER_TIME_SELECTED_DIALOG: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail_confirm_reply_float", "", "", 1)

    /**
     * 老乘客
     * 拼车行程类型的编辑弹窗增加搭车人数减少选择提示,展示示搭车人数选择浮层埋点入参更改
     */
    val EXPOSE_ECONOMIC_PAX_PEOPLE_DIALOG: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey_seat_number_float", "pax_create_journey_seat_number_float", "pax_create_journey_seat_number_float", 1)

    /**
     * Its first argument is "pax_create_journey_new", a different string from the
     * "pax_create_journey" used by the next entry and by the publish-flow group further down.
     */
    val EXPOSE_ECONOMIC_PAX_PUBLISH_BUY_CARD: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey_new", "buy_card_source", "buy_card_source", 1)

    /**
     * Built afresh on every read from constant arguments. Compared with an initialized `val`, the
     * only extra cost of the getter form is one allocation per read.
     */
    val EXPOSE_COMFORT_POOL: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey", "comfort_pool", "comfort_pool", 1)

    val EXPOSE_JOURNEY_SHARE_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("hitch_homepage_safety_center_journey_share_float", "journey_share", "journey_share", 1)

    /**
     * The first, second and third arguments are the same text here. Most entries instead pass a
     * first argument that differs from the repeated second and third.
     */
    val EXPOSE_ECONOMIC_PLATFORM_PAX_HOMEPAGE: HitchExposeEvent
        get() = HitchExposeEvent("pax_platform_homepage_context_awareness", "pax_platform_homepage_context_awareness", "pax_platform_homepage_context_awareness", 1)

    /**
     * The text "driv_bargain_entry" is also used by EXPOSE_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY, with
     * first argument "driv_homepage". Only that first value tells the two descriptors apart.
     */
    val EXPOSE_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "driv_bargain_entry", "driv_bargain_entry", 1)

    /**
     * Same second and third text as EXPOSE_DRIV_HOMEPAGE_HITCH_DRIV_BACKTOTOP, which passes
     * "driv_homepage" first. Both are getters, so both are rebuilt on each read.
     */
    val EXPOSE_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_driv_backtotop", "hitch_driv_backtotop", 1)

    /**
     * Of this entry and the next three on binding and auto-receive, only this one passes 1 as
     * fourth argument. The others pass three arguments and leave the fourth to the constructor's
     * default.
     */
    val EXPOSE_HITCH_AUTO_FOLLOW_WECHAT_DIALOG: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_auto_follow_wechat", "hitch_auto_follow_wechat", 1)

    /**
     * Three arguments only, so the fourth and fifth take the constructor's defaults. This
     * descriptor can therefore carry a different fourth value from the entry above, even though
     * both pass "driv_seek_list" first.
     */
    val EXPOSE_HITCH_CLOSE_WECHAT_BIND: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_close_wechat_bind", "hitch_close_wechat_bind")

    /**
     * Starts a camelCase group in which all three strings are the same text and no fourth argument
     * is passed. Kotlin string comparison is case-sensitive, so "hitch_driver_openAutoReceive" and
     * an all-lowercase spelling would be different values.
     */
    val EXPOSE_HITCH_DRIVER_OPENAUTORECEIVE: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_openAutoReceive", "hitch_driver_openAutoReceive", "hitch_driver_openAutoReceive")

    val EXPOSE_HITCH_GOTO_BIND_WECHAT: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_goto_bind_wechat", "hitch_goto_bind_wechat")

    /**
     * Passes 1 as fourth, while the camelCase entries right after it pass three arguments.
     * Descriptors read from neighbouring properties can therefore carry different fourth values.
     */
    val EXPOSE_HITCH_HIGHWAY_ALONE_TIP_DIALOG: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "highway_fee_warning", "highway_fee_warning", 1)

    /**
     * The V2 text differs from EXPOSE_HITCH_DRIVER_JOURNEYLIST's only by its suffix. Each property
     * passes its text three times, so a rename must touch all three copies to keep them equal.
     */
    val EXPOSE_HITCH_DRIVER_JOURNEYLISTV2: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_journeyListV2", "hitch_driver_journeyListV2", "hitch_driver_journeyListV2")

    val EXPOSE_HITCH_DRIVER_JOURNEYLIST: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_journeyList", "hitch_driver_journeyList", "hitch_driver_journeyList")

    val EXPOSE_HITCH_DRIVER_JOURNEYDETAIL: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_journeyDetail", "hitch_driver_journeyDetail", "hitch_driver_journeyDetail")

    val EXPOSE_HITCH_DRIVER_PUBLISHJOURNEY: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_publishJourney", "hitch_driver_publishJourney", "hitch_driver_publishJourney")

    /**
     * 司机端抢单操作点击
     */
    val EXPOSE_HITCH_DRIVER_RECEIVEORDER: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_receiveOrder", "hitch_driver_receiveOrder", "hitch_driver_receiveOrder")

    /**
     * 寻找新的行程入口(拼车)
     */
    val EXPOSE_HITCH_DRIV_CARPOOLING_AGAIN: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_carpooling_again", "hitch_carpooling_again")

    /**
     * 结束导航时接乘客点击
     */
    val EXPOSE_HITCH_DRIV_NAVI_END: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driv_navi_end", "hitch_driv_navi_end")

    /**
     * 开始导航时送乘客点击
     */
    val EXPOSE_HITCH_DRIV_NAVI_START: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driv_navi_start", "hitch_driv_navi_start")

    /**
     * The text passed is "hitch_driver_offline_pop", with an extra "driver_" that the property
     * name's OFFLINE_POP suffix lacks. The descriptor's values come from the strings, not from the
     * property name.
     */
    val EXPOSE_HITCH_DRIV_OFFLINE_POP: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driver_offline_pop", "hitch_driver_offline_pop")

    /**
     * One of the entries on "driv_pax_journey_detail" that passes 1. Several neighbours on the
     * same first argument, such as the two navigation entries and the reminder4 entry, pass three
     * arguments and take the default.
     */
    val EXPOSE_HITCH_DRIV_ORDERTYPE_SELECT: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "driv_ordertype_select", "driv_ordertype_select", 1)

    /**
     * The first argument "component_default_page" is shared with EXPOSE_IM_CLIENT_PUSH and
     * EXPOSE_HITCH_ORDER_TAKEN_MAP. The latter's text "hitch_order_taken_map" is a different
     * string from this one's "hitch_driv_order_take_map".
     */
    val EXPOSE_HITCH_DRIV_ORDER_TAKE_MAP: HitchExposeEvent
        get() = HitchExposeEvent("component_default_page", "hitch_driv_order_take_map", "hitch_driv_order_take_map")

    /**
     * 司机端抢单界面承诺弹框
     */
    val EXPOSE_HITCH_DRIV_PACKAGE_PROMISE_LABEL: HitchExposeEvent
        get() = HitchExposeEvent("hitch_order_package_detail", "hitch_package_promise_label", "hitch_package_promise_label", 1)

    /**
     * 司机端行程提醒4
     */
    val EXPOSE_HITCH_DRIV_REMINDER4: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driv_reminder4", "hitch_driv_reminder4")

    val EXPOSE_HITCH_DRIV_REMINDER_NAVI: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driv_reminder_navi", "hitch_driv_reminder_navi", 1)

    /**
     * 司机端行程承诺浮层
     */
    val EXPOSE_HITCH_DRIV_REMINDER_PROMISE: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driv_reminder_promise", "hitch_driv_reminder_promise", 1)

    /**
     * This entry and the cancel and republish entries below all pass "driv_seek_list" first and 1
     * fourth, so only the repeated text separates them.
     */
    val EXPOSE_HITCH_DRIV_SEEK_IM: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_driv_seek_im", "hitch_driv_seek_im", 1)

    /**
     * 搜索页更多左侧-取消行程
     */
    val EXPOSE_HITCH_DRIV_SEEK_MORE_CANCEL: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_driv_seek_more_cancel", "hitch_driv_seek_more_cancel", 1)

    /**
     * 搜索页更多按钮-再发布
     */
    val EXPOSE_HITCH_DRIV_SEEK_MORE_REPUBLISH: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_driv_seek_more_republish", "hitch_driv_seek_more_republish", 1)

    /**
     * 议价公示页面
     */
    val EXPOSE_HITCH_DRI_BARGAIN_LABEL: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_dri_bargain_label", "hitch_dri_bargain_label", 1)

    /**
     * A getter on "driv_pax_journey_detail" with 1 as fourth. Nothing in this object ties it to
     * any other property, so each call site decides when it is read.
     */
    val EXPOSE_HITCH_JOURNEY_INFO: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_journey_info", "hitch_journey_info", 1)

    /**
     * Passes no fourth argument, unlike the getters on "driv_pax_journey_detail" just before and
     * after it, which pass 1.
     */
    val EXPOSE_HITCH_RECEIVE_CONFIRM_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_receive_confirm_float", "hitch_receive_confirm_float")

    /**
     * Two arguments only, with "pax_pax_journey_detail_page" first. The third value therefore
     * comes from the constructor's default instead of repeating the second, as most entries do.
     */
    val EXPOSE_HITCH_BARGAINING_SUCCESS_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("pax_pax_journey_detail_page", "hitch_journey_bargain_pop")

    val EXPOSE_HITCH_HIGHWAY_COLLECT: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_highway_collect", "hitch_highway_collect", 1)

    /**
     * The second and third text starts with "hitch" twice, exactly as the property name does. The
     * string is used as written.
     */
    val EXPOSE_HITCH_HITCH_DRIV_REMINDER: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_hitch_driv_reminder", "hitch_hitch_driv_reminder", 1)

    /**
     * From here the block switches to initialized vals. Each is constructed once during object
     * initialization, in the order written, and every reader shares that reference. A reader that
     * changes state on such a shared instance, if HitchExposeEvent allows it, changes it for every
     * later reader of the same property.
     */
    val EXPOSE_HITCH_CREATE_JOURNEY_CITYTYPE_TAB: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_create_journey_citytype_tab", "hitch_create_journey_citytype_tab", 1)

    /**
     * The EG and CG pairs for new and existing drivers differ only in the repeated text. They
     * share the first argument "driv_homepage" with the tab and filter entries that follow.
     */
    val EXPOSE_HITCH_NEWDRIV_HOME_EG: HitchExposeEvent = HitchExposeEvent("driv_homepage", "newdriv_home_eg", "newdriv_home_eg", 1)

    val EXPOSE_HITCH_NEWDRIV_HOME_CG: HitchExposeEvent = HitchExposeEvent("driv_homepage", "newdriv_home_cg", "newdriv_home_cg", 1)

    val EXPOSE_HITCH_DRIV_HOME_EG: HitchExposeEvent = HitchExposeEvent("driv_homepage", "driv_home_eg", "driv_home_eg", 1)

    val EXPOSE_HITCH_DRIV_HOME_CG: HitchExposeEvent = HitchExposeEvent("driv_homepage", "driv_home_cg", "driv_home_cg", 1)

    /**
     * The inner-city and cross-city tabs are two separate shared instances. Holding one gives no
     * access to the other, so the caller chooses which to read.
     */
    val EXPOSE_HITCH_INNER_CITY_TAB: HitchExposeEvent = HitchExposeEvent("driv_homepage", "inner_city_tab", "inner_city_tab", 1)

    val EXPOSE_HITCH_CROSS_CITY_TAB: HitchExposeEvent = HitchExposeEvent("driv_homepage", "cross_city_tab", "cross_city_tab", 1)

    val EXPOSE_HITCH_HOMEPAGE_JOURNEY_NUM: HitchExposeEvent = HitchExposeEvent("driv_homepage", "homepage_journey_num", "homepage_journey_num", 1)

    val EXPOSE_HITCH_DISTANCE_SCREEN: HitchExposeEvent = HitchExposeEvent("driv_homepage", "distance_screen", "distance_screen", 1)

    val EXPOSE_HITCH_LOOKOVER_ALL_JOURNEY: HitchExposeEvent = HitchExposeEvent("driv_homepage", "lookover_all_journey", "lookover_all_journey", 1)

    val EXPOSE_HITCH_HOMEPAGE_OIL_CARD: HitchExposeEvent = HitchExposeEvent("driv_homepage", "oil_card", "oil_card", 1)

    /**
     * The last homepage entry built at initialization. Its text "hitch_recommend_taxi" differs
     * from "hitch_taxi_recommend", which EXPOSE_HITCH_TAXI_RECOMMEND passes with "driv_seek_list"
     * first.
     */
    val EXPOSE_HITCH_HOMEPAGE_RECOMMEND_TAXI: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_recommend_taxi", "hitch_recommend_taxi", 1)

    /**
     * Initialized once with three arguments, so both the fourth and fifth values come from the
     * constructor's defaults. The later express entries that pass "hbird" set the fifth argument
     * explicitly.
     */
    val EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER: HitchExposeEvent = HitchExposeEvent("driv_seek_list", "driv_seek_list_hbird_order", "driv_seek_list_hbird_order")

    /**
     * The second and third text is "IM_entrance", with capital letters. It is kept exactly as
     * written, because the strings are compared exactly.
     */
    val EXPOSE_IM_ENTRANCE: HitchExposeEvent = HitchExposeEvent("find_second_journey_page", "IM_entrance", "IM_entrance", 1)

    val EXPOSE_SECOND_TAXI_PAX_JOURNEY_CARD: HitchExposeEvent = HitchExposeEvent("find_second_journey_page", "hitch_second_journey_page_taxi", "hitch_second_journey_page_taxi", 1)

    /**
     * Back to getters: from here down to the coupon entry, each read builds a new object. The
     * express and IM chat entries right after switch again to instances built once and shared.
     */
    val EXPOSE_DRIV_BARGAIN_JOURNEY: HitchExposeEvent
        get() = HitchExposeEvent("pax_bargain_list", "driv_bargain_journey", "driv_bargain_journey", 1)

    val EXPOSE_PAX_BARGAIN_JOURNEY: HitchExposeEvent
        get() = HitchExposeEvent("driv_bargain_list", "pax_bargain_journey", "pax_bargain_journey", 1)

    /**
     * The second and third arguments are both empty strings, so the first argument and the 1 are
     * this descriptor's only non-empty values. EXPOSE_DRIVER_TIME_SELECTED_DIALOG above is built
     * the same way, with another first argument.
     */
    val EXPOSE_PAX_CREATE_JOURNEY: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey", "", "", 1)

    /**
     * The text "pax_create_journey", which many entries pass first, appears here in second and
     * third position, with "map_pop_text_resource" first. The arguments are positional, so
     * swapping them would produce a different descriptor.
     */
    val EXPOSE_PAX_MAP_POP_TEXT_RESOURCE: HitchExposeEvent
        get() = HitchExposeEvent("map_pop_text_resource", "pax_create_journey", "pax_create_journey", 1)

    val EXPOSE_PAX_CREATE_JOURNEY_COUPON: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey", "coupon_bubble", "coupon_bubble", 1)

    /**
     * The first entry in the object to pass a fifth argument, here "hbird". The express sender and
     * detail entries near the end pass the same value. Other entries pass "ecoexpress" or "market"
     * there, and the rest leave the fifth value to the default.
     */
    val EXPOSE_EXPRESS_SENDER_DETAIL_PRE_NAVI: HitchExposeEvent = HitchExposeEvent("driv_sender_detail", "driv_sender_detail_pre_navi", "driv_sender_detail_pre_navi", 1, "hbird")

    val EXPOSE_IM_CHAT_TIME_CARD: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_time_card", "hitch_im_chat_time_card", 1)

    val EXPOSE_IM_CHAT_TIME_CARD_DIALOG: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_time_select_float", "hitch_im_chat_time_select_float", 1)

    /**
     * These IM chat entries are built in declaration order during initialization. None depends on
     * another's value, so their relative order does not affect callers.
     */
    val EXPOSE_IM_CHAT_RISK_TIPS: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_tips", "hitch_im_chat_tips", 1)
    val EXPOSE_AI_RECOMMEND_POP: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "ai_recommend_pop", "ai_recommend_pop", 1)
    val EXPOSE_AI_RECOMMEND_MESSAGE: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "ai_recommend_message", "ai_recommend_message", 1)
    val EXPOSE_DRIVER_MODIFY_PEOPLE_DIALOG_SHOW: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "driver_modify_people_dialog", "driver_modify_people_dialog", 1)
    val EXPOSE_DRIVER_MODIFY_TIME_DIALOG_SHOW: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "driver_modify_time_dialog", "driver_modify_time_dialog", 1)
    val EXPOSE_HITCH_IM_CHAT_EDIT_JOURNEY: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_edit_journey", "hitch_im_chat_edit_journey", 1)
    val EXPOSE_HITCH_IM_CHAT_EDIT_TIME: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_edit_time", "hitch_im_chat_edit_time", 1)
    /**
     * A `var`, so any code can assign a new HitchExposeEvent to it, and every later reader
     * anywhere in the process gets the replacement. Kotlin adds no synchronization, so a read on
     * another thread during an assignment may see either value. The name begins IM_EXPOSE_ instead
     * of EXPOSE_.
     */
    var IM_EXPOSE_DRIV_SENDER_DETAIL_IM_PHOTO_TIPS: HitchExposeEvent = HitchExposeEvent("driv_sender_detail", "driv_sender_detail_im_photo_tips")
    /**
     * Two arguments only. The camera and album entries share "hitch_im_chat" first and differ only
     * in the second text; like the line above, both can be reassigned.
     */
    var IM_EXPOSE_CHAT_MORE_CAMERA: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_more_camera")
    var IM_EXPOSE_CHAT_MORE_ALBUM: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_more_album")

    val EXPOSE_IM_CHAT_FAILED: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_error", "hitch_im_chat_error", 1)

    /**
     * The third argument is empty and the fifth is "ecoexpress". The next entry is built the same
     * way, with a different second text.
     */
    val EXPOSE_DRIV_APPLY_MULTIBIZ_INTRODUCTION_HITCH: HitchExposeEvent = HitchExposeEvent("driv_apply_multibiz_introduction_hitch", "multibiz_hitch_click_apply_exposure", "", 1, "ecoexpress")

    val EXPOSE_MULTIBIZ_HITCH_APPLY_EXPOSURE: HitchExposeEvent = HitchExposeEvent("driv_apply_multibiz_introduction_hitch", "multibiz_hitch_apply_exposure", "", 1, "ecoexpress")

    /**
     * The first argument "hitch_im_chat_complain" equals the repeated second and third. The other
     * chat entries around it pass "hitch_im_chat" first.
     */
    val EXPOSE_IM_CHAT_COMPLAIN_FLOAT: HitchExposeEvent = HitchExposeEvent("hitch_im_chat_complain", "hitch_im_chat_complain", "hitch_im_chat_complain", 1)
    val EXPOSE_IM_CHAT_INVITE_CARD: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_invite_card", "hitch_im_chat_invite_card", 1)

    /**
     * Shares the first argument "component_default_page" with the two map entries, so the repeated
     * text "im_client_push" is the only difference between them.
     */
    val EXPOSE_IM_CLIENT_PUSH: HitchExposeEvent = HitchExposeEvent("component_default_page", "im_client_push", "im_client_push", 1)
    /**
     * The second and third text contains a double underscore, "POI__input_search_condition", and
     * is passed exactly so.
     */
    val EXPOSE_POI_INPUT_SEARCH_CONDITION: HitchExposeEvent = HitchExposeEvent("hitch_address_search", "POI__input_search_condition", "POI__input_search_condition", 1)
    val EXPOSE_SCTX_MAP: HitchExposeEvent = HitchExposeEvent("pax_pax_journey_detail", "hitch_pax_sctx_map_expo", "hitch_pax_sctx_map_expo", 1)
    val EXPOSE_SCTX_MAP_ROUTE_PLAN: HitchExposeEvent = HitchExposeEvent("pax_pax_journey_detail", "hitch_pax_sctx_pathplan", "hitch_pax_sctx_pathplan", 1)
    /**
     * The first argument "app_home_new" is used again only by EXPOSE_PAX_PLATFORM_PUBLISH.
     */
    val EXPOSE_HOME_PAX_ORDER: HitchExposeEvent = HitchExposeEvent("app_home_new", "platform_exposure", "platform_exposure", 1)
    val EXPOSE_NEW_HOME_PAX_CEILING_PIC: HitchExposeEvent = HitchExposeEvent("pax_homepage_new", "ceiling_pic", "ceiling_pic", 1)
    val EXPOSE_NEW_HOME_PAX_COUPON: HitchExposeEvent = HitchExposeEvent("pax_homepage_new", "coupon", "coupon", 1)
    val EXPOSE_NEW_HOME_PAX_ONGOING_ORDER: HitchExposeEvent = HitchExposeEvent("pax_homepage_new", "ongoing_order", "ongoing_order", 1)
    val EXPOSE_HITCH_ORDER_DRIVER_FINISHED_INVITE: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "driver_invitation", "driver_invitation", 1)
    val EXPOSE_DRIVER_GO_START: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_driv_click_depart", "hitch_driv_click_depart", 1)
    /**
     * In the choose-car pair, the confirm entry's text is the plain entry's text plus "_confirm".
     * Both pass "hitch_driv_pax_journey_detail_choose_car" first, which lacks the trailing s of
     * the repeated text.
     */
    val EXPOSE_DRIVER_CHOOSE_CAR: HitchExposeEvent = HitchExposeEvent("hitch_driv_pax_journey_detail_choose_car", "hitch_driv_pax_journey_detail_choose_cars", "hitch_driv_pax_journey_detail_choose_cars", 1)
    val EXPOSE_DRIVER_CHOOSE_CAR_CONFIRM: HitchExposeEvent = HitchExposeEvent("hitch_driv_pax_journey_detail_choose_car", "hitch_driv_pax_journey_detail_choose_cars_confirm", "hitch_driv_pax_journey_detail_choose_cars_confirm", 1)
    /**
     * Passes the same repeated text, "hitch_pax_journey_cancel_applyfree", as the next entry. The
     * first argument, "hitch_pax_journey_cancel" here and "driv_pax_journey_cancel" there, is what
     * separates them.
     */
    val EXPOSE_HITCH_PAX_CANCEL_SPONSOR: HitchExposeEvent = HitchExposeEvent("hitch_pax_journey_cancel", "hitch_pax_journey_cancel_applyfree", "hitch_pax_journey_cancel_applyfree", 1)
    val EXPOSE_HITCH_PAX_CANCEL_SPONSOR_DRIV: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_cancel", "hitch_pax_journey_cancel_applyfree", "hitch_pax_journey_cancel_applyfree", 1)
    /**
     * Like the multibiz entries, it passes an empty third argument and "ecoexpress" fifth, both
     * set explicitly rather than left to defaults.
     */
    val EXPOSE_CERTIFICATION_RULES_AUTH_FLOAT: HitchExposeEvent = HitchExposeEvent("certification_rules_auth_float", "certification_rules_auth_float_exposure", "", 1, "ecoexpress")
    /**
     * Built once, whereas the deletion entry just below is built on every read. Both pass constant
     * arguments with "pax_pax_journey_detail" first.
     */
    val EXPOSE_DRIVER_LOCATION_MISS: HitchExposeEvent = HitchExposeEvent("pax_pax_journey_detail", "hitch_tips", "hitch_tips", 1)
    val EXPOSE_DRIVER_LOCATION_DELETION: HitchExposeEvent
        get() = HitchExposeEvent("pax_pax_journey_detail", "driver_location_deletion", "driver_location_deletion", 1)
    /**
     * Starts a run of initialized vals on "hitch_map_sctx". Each repeated text is passed as
     * written, including spellings such as "hitch_gd_donegrade" that differ from the property
     * names.
     */
    val EXPOSE_DRIVER_REBIND: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_driv_rebind", "hitch_driv_rebind", 1)
    val EXPOSE_TIME_COURSE: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_time_course", "hitch_time_course", 1)
    val EXPOSE_GD_DOWN_GRADE: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_gd_donegrade", "hitch_gd_donegrade", 1)
    val EXPOSE_PAX_ERROR_CODE: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_pax_error_code", "hitch_pax_error_code", 1)
    val EXPOSE_DRIVER_INFO: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_pax_message_type", "hitch_pax_message_type", 1)


    val EXPOSE_SCTX_TYPE: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_sctx_type", "hitch_sctx_type", 1)
    val EXPOSE_DRIVER_APP_BACKGROUD: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_driv_background", "hitch_driv_background", 1)
    val EXPOSE_DRIVER_GD_POSITION: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_driv_position", "hitch_driv_position", 1)
    val EXPOSE_PAX_SCTX_BIND: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_bind_time", "hitch_bind_time", 1)
    /**
     * Named without the EXPOSE_ prefix and with a number inside it. That number appears only in
     * the property name; the arguments follow the same pattern as the entries above.
     */
    val HITCH_DRIVER_SCTX_4134_OPEN: HitchExposeEvent = HitchExposeEvent("hitch_map_sctx", "hitch_driv_sctx_open", "hitch_driv_sctx_open", 1)


    /**
     * Reassignable like the IM vars above. The two departure-time entries pass three arguments and
     * share the long first argument, so both take the constructor's defaults for the rest.
     */
    var EXPOSE_MIDNIGHT_TO_ECOEXPRESS: HitchExposeEvent = HitchExposeEvent("pax_create_journey_departure_time_choose_float_agg", "midnight_to_ecoexpress", "midnight_to_ecoexpress")
    var EXPOSE_HITCH_CHOOSE_TIME_ERROR: HitchExposeEvent = HitchExposeEvent("pax_create_journey_departure_time_choose_float_agg", "choose_time_error", "choose_time_error")

    /**
     * The text passed here is "hitch_addimformation", and the next entry passes
     * "hitch_comfirmation", each as written. Property names can differ from these strings because
     * nothing derives one from the other.
     */
    var EXPOSE_HITCH_DRIV_MAIN_ADD_INFO: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_addimformation", "hitch_addimformation")

    var EXPOSE_HITCH_DRIV_SUPPLY_INFO: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_comfirmation", "hitch_comfirmation")
    /**
     * These three reassignable entries pass 0 as the fourth argument, where most entries pass 1 or
     * leave it out, and "ecoexpress" fifth. The first two share "driv_apply_rule"; the third pairs
     * "driv_apply_fail" with the same "network_fail" text as the first.
     */
    var EXPOSE_HITCH_GUID_NETWORK_FAILED: HitchExposeEvent = HitchExposeEvent("driv_apply_rule", "network_fail", "network_fail", 0, "ecoexpress")
    var EXPOSE_HITCH_GUID_NETWORK_RESULT: HitchExposeEvent = HitchExposeEvent("driv_apply_rule", "network_result", "network_result", 0, "ecoexpress")
    var EXPOSE_HITCH_GUID_FAILED_BLANK: HitchExposeEvent = HitchExposeEvent("driv_apply_fail", "network_fail", "network_fail", 0, "ecoexpress")
    /**
     * Both this entry and the simplified one below pass "one_click_show" with 1, so only their
     * first arguments separate them.
     */
    val EXPOSE_ONE_PRESS_AUTH: HitchExposeEvent = HitchExposeEvent("driv_under_review", "one_click_show", "one_click_show", 1)
    val EXPOSE_ONE_PRESS_AUTH_SIMPLIFIED: HitchExposeEvent = HitchExposeEvent("driv_apply_simplified_under_review", "one_click_show", "one_click_show", 1)
    val EXPOSE_HITCH_DESTINATION_SEARCH: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_destination_search", "hitch_destination_search", 1)
    val EXPOSE_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_driv_journeydetail_freefee_button", "hitch_driv_journeydetail_freefee_button", 1)
    val EXPOSE_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_freefee_popup_random_amount", "hitch_freefee_popup_random_amount", 1)
    val EXPOSE_HITCH_FREEFEE_SECONDCONFIRM: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_freefee_secondconfirm", "hitch_freefee_secondconfirm", 1)
    /**
     * The text "hitch_freefee_notify_share" is repeated under three first arguments, giving three
     * distinct shared instances. A caller chooses among them by the first argument it needs.
     */
    val EXPOSE_PAX_PAX_JOURNEY_DETAIL_PAGE_HITCH_FREEFEE_NOTIFY_SHARE: HitchExposeEvent = HitchExposeEvent("pax_pax_journey_detail_page", "hitch_freefee_notify_share", "hitch_freefee_notify_share", 1)
    val EXPOSE_PAX_HOMEPAGE_NEW_HITCH_FREEFEE_NOTIFY_SHARE: HitchExposeEvent = HitchExposeEvent("pax_homepage_new", "hitch_freefee_notify_share", "hitch_freefee_notify_share", 1)
    val EXPOSE_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_freefee_notify_share", "hitch_freefee_notify_share", 1)
    val EXPOSE_HITCH_REGEO_RESPONSE_CHECK: HitchExposeEvent = HitchExposeEvent("hitch_regeo_response_check", "hitch_lbs_regeo", "hitch_lbs_regeo", 1)
    val EXPOSE_HITCH_REGEO_DRIVER_RECEIVE_ORDER_FAIL: HitchExposeEvent = HitchExposeEvent("hitch_regeo_driver_receive_order_fail", "hitch_click_driver_receive_order", "hitch_click_driver_receive_order", 1)
    val EXPOSE_IM_CHAT_TIPS_RECEIVER: HitchExposeEvent = HitchExposeEvent("hitch_im_chat", "hitch_im_chat_tips_receive", "hitch_im_chat_tips_receive", 1)
    /**
     * A getter among initialized vals. The capitalized "IM" inside its text is passed as written.
     */
    val EXPOSE_HITCH_IM_TRANSFER: HitchExposeEvent
        get() = HitchExposeEvent("hitch_im_chat", "hitch_IM_transfer", "hitch_IM_transfer", 1)
    val EXPOSE_HITCH_COVID_REMIND: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_COVID_remind", "hitch_COVID_remind", 1)

    val EXPOSE_HITCH_COVID_REMIND_REPLY: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_COVID_remind_reply", "hitch_COVID_remind_reply", 1)
    val EXPOSE_HITCH_COVID_CREATE_ORDER: HitchExposeEvent = HitchExposeEvent("driv_create_journey", "hitch_COVID_createorder", "hitch_COVID_createorder", 1)

    /**
     * The repeated text is "top_notificantion_tab", spelled as passed.
     */
    val EXPOSE_DRIVER_DETAIL_TOP_WX_FOLLOW: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "top_notificantion_tab", "top_notificantion_tab", 1)
    val EXPOSE_HITCH_ORDER_INVLID_NOTI: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "invalid_noti", "invalid_noti")
    val EXPOSE_HITCH_TAXI_RECOMMEND: HitchExposeEvent = HitchExposeEvent("driv_seek_list", "hitch_taxi_recommend", "hitch_taxi_recommend", 1)
    val EXPOSE_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_recommend_order_pending_journey", "hitch_recommend_order_pending_journey", 1)
    val EXPOSE_HITCH_PHONECALL_PENDING_JOURNEY: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_phonecall_pending_journey", "hitch_phonecall_pending_journey", 1)
    val EXPOSE_HITCH_DRIV_CREATE_JOURNEY_PENDING: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_driv_create_journey_pending", "hitch_driv_create_journey_pending", 1)
    /**
     * Three arguments each, with no fourth, here and in the next three entries. This one passes
     * "pax_homepage_new" first; the three after it share "hitch_routine_commute".
     */
    val EXPOSE_HITCH_ROUTINE_ASSISITANT: HitchExposeEvent = HitchExposeEvent("pax_homepage_new", "hitch_routine_assisitant","hitch_routine_assisitant")
    val EXPOSE_HITCH_COMPANY_TIME_FRAME: HitchExposeEvent = HitchExposeEvent("hitch_routine_commute", "hitch_company_time_frame","hitch_company_time_frame")
    val EXPOSE_HITCH_ROUTE_DATE_FRAME: HitchExposeEvent = HitchExposeEvent("hitch_routine_commute", "hitch_routine_date_frame","hitch_routine_date_frame")
    val EXPOSE_HITCH_FOLLOWOFFICIALACCOUNTS: HitchExposeEvent = HitchExposeEvent("hitch_routine_commute", "hitch_followOfficialAccounts","hitch_followOfficialAccounts")
    val EXPOSE_HITCH_POOLING_RECOMMEND_BEFORE: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_pooling_recommend_before", "hitch_pooling_recommend_before", 1)
    val EXPOSE_HITCH_POOLING_PACKAGE_COMFIRM: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_pooling_package_comfirm", "hitch_pooling_package_comfirm", 1)
    val EXPOSE_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_CALL: HitchExposeEvent = HitchExposeEvent("hitch_hitch_pooling_recommend_before_detail", "hitch_pooling_recommend_before_detail_call", "hitch_pooling_recommend_before_detail_call", 1)

    val EXPOSE_HITCH_SERVICEFEE_CARD: HitchExposeEvent = HitchExposeEvent("driv_homepage", "hitch_servicefee_card", "hitch_servicefee_card", 1)

    /**
     * Has the same four arguments as EXPOSE_HITCH_PAX_HIGHWAY_FEE_MSG_SET below, but is built once
     * and shared. `EXPOSE_HIGHWAY_FEE_MSG_SET === EXPOSE_HITCH_PAX_HIGHWAY_FEE_MSG_SET` is false
     * even though their arguments match.
     */
    val EXPOSE_HIGHWAY_FEE_MSG_SET: HitchExposeEvent = HitchExposeEvent("pax_create_journey", "highway_fee_msg_set", "highway_fee_msg_set", 1)
    /**
     * Built on every read from the same arguments as the entry above. The property a call site
     * reads decides whether it holds the shared instance or one of its own.
     */
    val EXPOSE_HITCH_PAX_HIGHWAY_FEE_MSG_SET: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey", "highway_fee_msg_set", "highway_fee_msg_set", 1)

    val EXPOSE_HIGHWAY_FEE_MSG_REVISE: HitchExposeEvent = HitchExposeEvent("pax_matching_list", "highway_fee_msg_revise", "highway_fee_msg_revise", 1)
    val EXPOSE_HIGHWAY_FEE_MSG_ADVISE: HitchExposeEvent = HitchExposeEvent("pax_matching_list", "highway_fee_msg_advise", "highway_fee_msg_advise", 1)
    val EXPOSE_PAY_HIGHWAY_FEE_NOTICE: HitchExposeEvent = HitchExposeEvent("pax_pax_journey_detail_page", "pay_highway_fee_notice", "pay_highway_fee_notice", 1)
    /**
     * The text "pay_highway_filter" is used both here on the seek list and in the next entry on
     * the homepage, so the first argument alone tells them apart.
     */
    val EXPOSE_PAY_HIGHWAY_FILTER_SEEK_LIST: HitchExposeEvent = HitchExposeEvent("driv_seek_list", "pay_highway_filter", "pay_highway_filter", 1)
    val EXPOSE_PAY_HIGHWAY_FILTER_HOMEPAGE: HitchExposeEvent = HitchExposeEvent("driv_homepage", "pay_highway_filter", "pay_highway_filter", 1)
    /**
     * "highway_fee_entry" appears here under "driv_pax_journey_detail" and in the next entry under
     * "hitch_order_package_detail". They are two shared instances with equal second and third
     * values.
     */
    val EXPOSE_HIGHWAY_FEE_ENTRY: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "highway_fee_entry", "highway_fee_entry", 1)
    val EXPOSE_HIGHWAY_FEE_ENTRY_PACKAGE: HitchExposeEvent = HitchExposeEvent("hitch_order_package_detail", "highway_fee_entry", "highway_fee_entry", 1)
    val EXPOSE_CREATE_ORDER_TIPS: HitchExposeEvent = HitchExposeEvent("pax_create_journey", "hitch_create_order_tips", "hitch_create_order_tips", 1)
    val EXPOSE_HITCH_DRIVER_GROWTH_VALUE_CHANGE: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "driver_growth_value_change", "driver_growth_value_change", 1)
    val EXPOSE_HITCH_DRIVER_GROWTH_ONLINE_POPUP: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_homepage", "driver_growth_online_popup", "driver_growth_online_popup", 1)
    /**
     * Both popup entries share the first argument "hitch_driver_info_popup" and differ only in
     * whether the repeated text ends in block or complaint.
     */
    val EXPOSE_HITCH_DRIVER_INFO_POPUP_BLOCK_POPUP: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_info_popup", "driver_growth_passenger_block", "driver_growth_passenger_block", 1)
    val EXPOSE_HITCH_DRIVER_INFO_POPUP_COMPLAINT_POPUP: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_info_popup", "driver_growth_passenger_complaint", "driver_growth_passenger_complaint", 1)
    val EXPOSE_HITCH_DRIVER_ARRIVEPAXSTARTPLACE: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_arrivePaxStartPlace", "hitch_driver_arrivePaxStartPlace", "hitch_driver_arrivePaxStartPlace")
    val EXPOSE_HITCH_DRIVER_CHECKJOURNEYLIST: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_checkJourneyList", "hitch_driver_checkJourneyList", "hitch_driver_checkJourneyList")
    val EXPOSE_HITCH_DRIVER_DISCOVERV2: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_discoverV2", "hitch_driver_discoverV2", "hitch_driver_discoverV2")
    val EXPOSE_HITCH_DRIVER_ARRIVE_DESTINATION: HitchExposeEvent
        get() = HitchExposeEvent("hitch_driver_arrive_destination", "hitch_driver_arrive_destination", "hitch_driver_arrive_destination")
    val EXPOSE_HITCH_DRIVER_PEER_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driver_peer_float", "hitch_driver_peer_float")
    val EXPOSE_HITCH_DRIVER_COMPLAIN_DIALOG: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driver_complain_dialog", "hitch_driver_complain_dialog")
    val EXPOSE_HITCH_PASSENGER_GUIDER: HitchExposeEvent
        get() = HitchExposeEvent("pax_homepage_new", "new_passenger_guider", "new_passenger_guider")
    /**
     * The third argument is empty while the second is "hitch_pax_location". The 1 is still passed
     * explicitly.
     */
    val EXPOSE_HITCH_PASSENGER_POSITION_SHOW_STATUS: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_pax_location", "", 1)
    val EXPOSE_PAX_BREAK_PROMISE_CARD: HitchExposeEvent = HitchExposeEvent("pax_pax_journey_detail_page", "hitch_journey_detail_service", "hitch_journey_detail_service", 1)
    val EXPOSE_PAX_BREAK_PROMISE_POPUP: HitchExposeEvent = HitchExposeEvent("pax_canceled_remind_float", "hitch_canceled_remind_service", "hitch_canceled_remind_service", 1)
    /**
     * A getter with only two arguments, so the third, fourth and fifth come from defaults on every
     * new instance.
     */
    val EXPOSE_DRIVER_BLAME_MODULE: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_driver_compensate")
    /**
     * No declared type: Kotlin infers HitchExposeEvent from the getter's expression. Changing what
     * the getter returns would change the property's type for every caller without a compile error
     * here. The same holds for the other untyped getters further down.
     */
    val HITCH_DRIVER_MATCH_CARD_ITEM_EXPOSE
        get() = HitchExposeEvent("driv_seek_list", "resource", "resource", 1)
    /**
     * Its text "pax_journey_card" reappears in HITCH_DRIVER_NEW_PAGE_EXPOSE, where the first
     * argument is "driv_homepage".
     */
    val HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE
        get() = HitchExposeEvent("driv_seek_list", "pax_journey_card", "pax_journey_card", 1)
    val HITCH_IM_CHAT_SYSTEM_NOTICE_EXPOSE
        get() = HitchExposeEvent("hitch_im_chat", "system_notice", "system_notice", 1)
    /**
     * These three entries share "pax_create_journey_seat_pool_float". The call-for-other pair uses
     * "hitch_agentCall" and "hitch_callagent_phone_error", with the word order reversed between
     * them.
     */
    val EXPOSE_HITCH_PAX_ADD_ADULT: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey_seat_pool_float", "add_adult", "add_adult", 1)
    val EXPOSE_HITCH_PAX_CALL_CAR_FOR_OTHER: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey_seat_pool_float", "hitch_agentCall", "hitch_agentCall", 1)
    val EXPOSE_HITCH_PAX_CALL_CAR_FOR_OTHER_ERROR: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey_seat_pool_float", "hitch_callagent_phone_error", "hitch_callagent_phone_error", 1)
    val EXPOSE_DRIVER_LOW_FINISH_RATE_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "pax_journey_wait_reply_intervene_float", "pax_journey_wait_reply_intervene_float", 1)
    /**
     * This entry and the later one share one long first argument and take no fourth argument.
     */
    val EXPOSE_WX_RETAIN_DIALOG_CONFIRM: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_invite_list_open_wechat_notice_instruction_float", "hitch_wechatbind_confirm", "hitch_wechatbind_confirm")
    val EXPOSE_WX_RETAIN_DIALOG_LATER: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_invite_list_open_wechat_notice_instruction_float", "hitch_wechatbind_later", "hitch_wechatbind_later")
    /**
     * Untyped getters on "driv_platform_driver_mode_homepage_seek_list". The "resource" text in
     * the next entry matches HITCH_DRIVER_MATCH_CARD_ITEM_EXPOSE's, and only the first argument
     * separates them.
     */
    val PLATFORM_MATCH_ITEM_EXPOSE
        get() = HitchExposeEvent("driv_platform_driver_mode_homepage_seek_list", "pax_journey_item", "pax_journey_item", 1)
    val PLATFORM_MATCH_ITEM_RESOURCE_EXPOSE
        get() = HitchExposeEvent("driv_platform_driver_mode_homepage_seek_list", "resource", "resource", 1)
    val EXPOSE_SWITCH_THE_MAP: HitchExposeEvent
        get() = HitchExposeEvent("inner_order_navigation", "switch_the_map", "switch_the_map", 1)


    val EXPOSE_PAX_HUAZHI_PAY_OPEN_RESULT_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("pax_huazhi_pay_open_guide_float", "open_result", "open_result", 1)
    val EXPOSE_PAX_DETAILPAGE_RESOURCE: HitchExposeEvent
        get() = HitchExposeEvent("pax_pax_journey_detail_page", "pax_detailPage_resource", "pax_detailPage_resource", 1)

    /**
     * From here through the route-empty entry, the navigation entries pass no fourth argument.
     * EXPOSE_SWITCH_THE_MAP above, on the same first argument, passes 1.
     */
    val EXPOSE_SLIDE_TAB: HitchExposeEvent
        get() = HitchExposeEvent("inner_order_navigation", "slide_tab", "slide_tab")

    val EXPOSE_SELECT_MAP_TYPE: HitchExposeEvent
        get() = HitchExposeEvent("inner_order_navigation", "select_map_type", "select_map_type")

    val EXPOSE_NAVIGATION_IM: HitchExposeEvent
        get() = HitchExposeEvent("inner_order_navigation", "navigation_IM", "navigation_IM")

    /**
     * The property name ends in a lowercase l, but that never reaches the descriptor, whose text
     * is the all-lowercase "navigation_call".
     */
    val EXPOSE_NAVIGATION_CALl: HitchExposeEvent
        get() = HitchExposeEvent("inner_order_navigation", "navigation_call", "navigation_call")

    val EXPOSE_NAVI_EXP: HitchExposeEvent
        get() = HitchExposeEvent("inner_order_navigation", "inner_navi_exp", "inner_navi_exp")

    val EXPOSE_HITCH_PAGE_INNER_NAVIGATION_ROUTE_EMPTY: HitchExposeEvent
        get() = HitchExposeEvent("inner_order_navigation", "inner_navigation_route_empty")

    /**
     * From here to the prepay result entry, each getter passes two arguments with
     * "pax_journey_detail" first. Every read gets a new instance whose values from the third
     * onward come from defaults.
     */
    val EXPOSE_HITCH_APPEAL_ENTERANCE: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_appeal_enterance")

    val EXPOSE_HITCH_APPLY_INTERVENE_DIALOG: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_apply_intervene_dialog")

    val EXPOSE_HITCH_APPLY_INTERVENE_PROCESSING_DIALOG: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_apply_intervene_processing_dialog")

    val EXPOSE_HITCH_CANCEL_RULE_IN_PAX_CANCEL_PAGE: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_cancel_rule_in_pax_cancel_page")

    val EXPOSE_HITCH_PASSENGER_SIDEBAR_POINT: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_passenger_sidebar_point")

    val EXPOSE_HITCH_REVISE_STARTPOI: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_revise_startpoi")

    val EXPOSE_HITCH_PREPAY_ORDER_RESULT: HitchExposeEvent
        get() = HitchExposeEvent("pax_journey_detail", "hitch_prepay_order_result")

    /**
     * 行程卡片列表
     */
    val HITCH_DRIVER_NEW_PAGE_EXPOSE
        get() = HitchExposeEvent("driv_homepage", "pax_journey_card", "pax_journey_card", 1)

    /**
     * Untyped, with an empty third argument. The three bubble entries below follow the same
     * empty-third pattern with different first arguments.
     */
    val EXPOSE_HITCH_RECOMMEND_DESTINATION_LIST_POI
        get() = HitchExposeEvent("hitch_address_search", "recommended_destination_list", "", 1)
    //乘客端首页推荐目的地气泡曝光
    val EXPOSE_HITCH_RECOMMEND_DESTINATION_BUBBLE: HitchExposeEvent
        get() = HitchExposeEvent("pax_homepage", "recommended_destination_bubble", "", 1)
    //乘客端首页推荐目的地气泡曝光
    val EXPOSE_HITCH_RECOMMEND_DESTINATION_BUBBLE_NEW: HitchExposeEvent
        get() = HitchExposeEvent("pax_homepage_new", "recommended_destination_bubble", "", 1)
    //经济端乘客首页推荐目的地气泡曝光
    val EXPOSE_HITCH_RECOMMEND_DESTINATION_BUBBLE_PLATFORM: HitchExposeEvent
        get() = HitchExposeEvent("pax_platform_homepage_context_awareness", "recommended_destination_bubble_platform", "", 1)

    // ========================= 司机端首页重构 start ======================== //
    //司机端首页曝光
    val EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH
        get() = HitchExposeEvent("driv_homepage", "hitch_fuzzy_search_list", "hitch_fuzzy_search_list", 1)
    //司机端首页 最小范围
    val EXPOSE_DRIV_HOMEPAGE_MINDIATANCE
        get() = HitchExposeEvent("driv_homepage", "hitch_closeposition", "hitch_closeposition")
    //司机端首页 模糊搜索
    val EXPOSE_DRIV_HOME_PAGE_PUBLISH_GUIDE
        get() = HitchExposeEvent("driv_homepage", "hitch_fuzzy_search_to_create_journey", "hitch_fuzzy_search_to_create_journey", 1)
    //司机端首页 场景化刷新
    val EXPOSE_DRIV_HOMEPAGE_HITCH_DRIV_REFRESH
        get() = HitchExposeEvent("driv_homepage", "hitch_driv_refresh", "hitch_driv_refresh", 1)
    //司机端首页 场景化回到顶部
    val EXPOSE_DRIV_HOMEPAGE_HITCH_DRIV_BACKTOTOP
        get() = HitchExposeEvent("driv_homepage", "hitch_driv_backtotop", "hitch_driv_backtotop", 1)
    /**
     * Three arguments with "driv_seek_list" first, although it sits inside the homepage block. No
     * fourth value is passed.
     */
    val EXPOSE_DRIVER_TMP_JOURNET_EARLIEST
        get() = HitchExposeEvent("driv_seek_list", "hitch_earliest_departure_time", "hitch_earliest_departure_time")
    /**
     * Passes "market" as fifth argument. EXPOSE_DRIV_PAX_JOURNEY_DETAIL_MARKET_TASK below passes
     * it too, with the same repeated text under "driv_pax_journey_detail".
     */
    val EXPOSE_DRIV_HOMEPAGE_MARKET_TASK
        get() = HitchExposeEvent("driv_homepage", "market_task", "market_task", 1, "market")
    //司机端首页 议价入口
    val EXPOSE_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY
        get() = HitchExposeEvent("driv_homepage", "driv_bargain_entry", "driv_bargain_entry", 1)
    // ========================= 司机端首页重构 end ======================== //

    val EXPOSE_DRIV_PAX_JOURNEY_DETAIL_MARKET_TASK: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "market_task", "market_task", 1, "market")
    /**
     * The revise, start and restart bargain entries share "driv_pax_journey_detail" and 1, and
     * differ only in their repeated text.
     */
    val EXPOSE_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "revise_bargain", "revise_bargain", 1)
    val EXPOSE_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "start_bargain", "start_bargain", 1)
    val EXPOSE_RESTART_BARGAIN: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "restart_bargain", "restart_bargain", 1)
    val EXPOSE_DRIV_JOURNEY_CONFIRM_REPLY_ERROR: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "confirm_reply_error", "confirm_reply_error", 1)
    val EXPOSE_DRIV_DETAILPAGE_PUBLIC_REVIEW: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "driv_pax_journey_detail_nps", "driv_pax_journey_detail_nps", 1)
    val EXPOSE_HITCH_WARN: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_warn", "hitch_warn", 1)

    /**
     * The text differs between the pair: "edit_trusteeship" here on the seek list and
     * "journey_trusteeship" below on "driv_create_journey".
     */
    val EXPOSE_EDIT_TRUSTEESHIP: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "edit_trusteeship", "edit_trusteeship", 1)
    val EXPOSE_JOURNEY_TRUSTEESHIP: HitchExposeEvent
        get() = HitchExposeEvent("driv_create_journey", "journey_trusteeship", "journey_trusteeship", 1)
    /**
     * Starts a run of seek-list getters that all pass "driv_seek_list" and 1, so each new filter
     * or rank entry here differs only in its repeated text.
     */
    val EXPOSE_HITCH_MATCH_PAX_JOURNEY_ITEM_EXPOSE: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_match_pax_journey_item_expose", "hitch_match_pax_journey_item_expose", 1)
    val EXPOSE_HITCH_SEEK_ALL_FILTER: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_seek_all_filter", "hitch_seek_all_filter", 1)
    val EXPOSE_HITCH_SEEK_QUICK_FILTER: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_seek_quick_filter", "hitch_seek_quick_filter", 1)
    val EXPOSE_HITCH_SEEK_RANK_TYPE: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_seek_rank_type", "hitch_seek_rank_type", 1)
    val EXPOSE_HITCH_TIME_TYPE: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_time_type", "hitch_time_type", 1)

    /**
     * The three transfer-error entries share "driv_pax_journey_transfer_error_page". The recreate
     * text "hitch_tranfer_error_recreate" is passed as spelled.
     */
    val EXPOSE_EMPTY_PUSH_RECOMMEND_MATCH_ITEM: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_transfer_error_page", "hitch_recommend_pax_journey_item", "hitch_recommend_pax_journey_item", 1)
    val EXPOSE_EMPTY_PUSH_RECOMMEND_MORE: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_transfer_error_page", "check_more_journey", "check_more_journey", 1)
    val EXPOSE_EMPTY_PUSH_RECOMMEND_RECREATE: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_transfer_error_page", "hitch_tranfer_error_recreate", "hitch_tranfer_error_recreate", 1)

    /**
     * The four autoreceive entries form a two-by-two grid. The first argument is
     * "hitch_autoreceive_edit" or "hitch_autoreceive_edit_cti", and the text ends in
     * "_action_performance" or "_init_performance". Each property with a _CTI suffix pairs with
     * the _cti first argument.
     */
    val EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE: HitchExposeEvent
        get() = HitchExposeEvent("hitch_autoreceive_edit", "hitch_autoreceive_edit_action_performance", "hitch_autoreceive_edit_action_performance")
    val EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE_CTI: HitchExposeEvent
        get() = HitchExposeEvent("hitch_autoreceive_edit_cti", "hitch_autoreceive_edit_action_performance", "hitch_autoreceive_edit_action_performance")
    val EXPOSE_HITCH_AUTORECEIVE_EDIT_INIT_PERFORMANCE: HitchExposeEvent
        get() = HitchExposeEvent("hitch_autoreceive_edit", "hitch_autoreceive_edit_init_performance", "hitch_autoreceive_edit_init_performance")
    val EXPOSE_HITCH_AUTORECEIVE_EDIT_INIT_PERFORMANCE_CTI: HitchExposeEvent
        get() = HitchExposeEvent("hitch_autoreceive_edit_cti", "hitch_autoreceive_edit_init_performance", "hitch_autoreceive_edit_init_performance")

    val EXPOSE_HITCH_BUS_DIVER_TABBAR: HitchExposeEvent
        get() = HitchExposeEvent("hitch_bus_homepage", "hitch_bus_diver_tabbar", "hitch_bus_diver_tabbar", 1)

    // ========================= 乘客端发单重构 start ======================= //
    val EXPOSE_PAX_CREATE_JOURNEY_DISTANCE_POP
        get() = HitchExposeEvent("pax_create_journey", "distance_pop", "carpool", 1) // 乘客公里数不足的弹窗
    /**
     * Its repeated text "carpool" matches the third argument of
     * EXPOSE_PAX_CREATE_JOURNEY_DISTANCE_POP above, whose second is "distance_pop". The two share
     * a third value but not a second.
     */
    val EXPOSE_PAX_CREATE_JOURNEY_CARPOOL
        get() = HitchExposeEvent("pax_create_journey", "carpool", "carpool", 1)
    /**
     * The repeated text here is "ecoexpress", the same string other entries pass as a fifth
     * argument. In second and third position it is a separate positional value.
     */
    val EXPOSE_PAX_CREATE_JOURNEY_TAXI
        get() = HitchExposeEvent("pax_create_journey", "ecoexpress", "ecoexpress", 1)
    val EXPOSE_PAX_CREATE_JOURNEY_LONG_DISTANCE
        get() = HitchExposeEvent("pax_create_journey", "hitch_longdistance_carsharing", "hitch_longdistance_carsharing", 1)
    val EXPOSE_PAX_CREATE_JOURNEY_OTHER_RECOMMEND
        get() = HitchExposeEvent("pax_create_journey", "hitch_others_recommend", "hitch_others_recommend", 1)
    val EXPOSE_PAX_CREATE_JOURNEY_LONG_DISTANCE_ERROR
        get() = HitchExposeEvent("pax_create_journey", "hitch_createorder_errortips", "hitch_createorder_errortips", 1)
    val EXPOSE_PAX_CREATE_JOURNEY_ERROR_TOAST_MSG
        get() = HitchExposeEvent("pax_create_journey", "hitch_callplus_car_toast", "hitch_callplus_car_toast", 1)
    val EXPOSE_PAX_CREATE_JOURNEY_TAXI_SIMULTANEOUS_CALL
        get() = HitchExposeEvent("pax_create_journey", "hitch_callplus_car", "hitch_callplus_car", 1)
    val EXPOSE_PAX_CREATE_JOURNEY_SINGLE_BARGAINING
        get() = HitchExposeEvent("pax_create_journey", "hitch_pax_exclusive_bargain")
    // ========================= 乘客端发单重构 end ======================= //
    val EXPOSE_HITCH_SERVICES: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey", "hitch_services", "hitch_services", 1)
    val EXPOSE_PAX_PLATFORM_PUBLISH: HitchExposeEvent
        get() = HitchExposeEvent("app_home_new", "platform_hitch_orderview", "platform_hitch_orderview", 1)
    /**
     * The text "hitch_pax_coupon_expose" is used here and in the next entry, under
     * "pax_replied_remind_float" and "pax_pax_journey_detail" first.
     */
    val EXPOSE_PAX_REPLIED_REMIND_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("pax_replied_remind_float", "hitch_pax_coupon_expose", "hitch_pax_coupon_expose", 1)
    val EXPOSE_HITCH_PAX_COUPON_EXPOSE: HitchExposeEvent
        get() = HitchExposeEvent("pax_pax_journey_detail", "hitch_pax_coupon_expose", "hitch_pax_coupon_expose", 1)
    val EXPOSE_PAX_JOURNEY_SAFE_FLOAT: HitchExposeEvent
        get() = HitchExposeEvent("pax_pax_journey_detail_page", "hitch_pax_journey_safe_float", "hitch_pax_journey_safe_float", 1)
    /**
     * Same first three arguments as EXPOSE_PRICE_DETAIL_INFO below, which also passes 1. This one
     * leaves the fourth to the default, so that value is the only possible difference between
     * them.
     */
    val EXPOSE_HITCH_PRICE_DETAIL_INFO: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey", "price_detail_info", "price_detail_info")
    val EXPOSE_PRICE_DETAIL_INFO: HitchExposeEvent
        get() = HitchExposeEvent("pax_create_journey", "price_detail_info", "price_detail_info", 1)

    /**
     * 奖牌图标曝光
     */
    val EXPOSE_HITCH_LABEL: HitchExposeEvent
        get() = HitchExposeEvent("driv_pax_journey_detail", "hitch_label", "hitch_label", 1)

    /**
     * The recommended starting point text appears under "hitch_address_map_search" here and with a
     * "hitch_" prefix under "pax_homepage_new" below. The move-from entries follow the same split.
     */
    val EXPOSE_MAP_SEARCH_RECOMMEND_STARTING_POINT
        get() = HitchExposeEvent("hitch_address_map_search", "recommended_starting_point", "recommended_starting_point", 1)

    /**
     * 乘客新版首页”推荐上车点气泡“曝光
     */
    val EXPOSE_PAX_NEW_HOME_RECOMMEND_STARTING_POINT
        get() = HitchExposeEvent("pax_homepage_new", "hitch_recommended_starting_point", "hitch_recommended_starting_point", 1)

    /**
     * 推荐上车点气泡-由地图转换到搜索页
     */
    val EXPOSE_MAP_SEARCH_MOVE_FROM_RECOMMEND_STARTING_POINT
        get() = HitchExposeEvent("hitch_address_map_search", "move_from_recommended_starting_point", "move_from_recommended_starting_point", 1)

    val EXPOSE_PAX_NEW_HOME_MOVE_FROM_RECOMMEND_STARTING_POINT
        get() = HitchExposeEvent("pax_homepage_new", "hitch_move_from_recommended_starting_point", "hitch_move_from_recommended_starting_point", 1)

    val EXPOSE_ADDRESS_SEARCH_CHANGE_CITY_GUIDANCE
        get() = HitchExposeEvent("hitch_address_search", "change_city_guidance", "change_city_guidance", 1)

    /**
     * Starts a camelCase group of getters in which all three strings match and no fourth argument
     * is passed, following the driver-side camelCase entries earlier.
     */
    val EXPOSE_HITCH_ORDER_TAKEN_MAP: HitchExposeEvent
        get() = HitchExposeEvent("component_default_page", "hitch_order_taken_map", "hitch_order_taken_map")
    val EXPOSE_HITCH_PASSENGER_PROCESSINGROUTELIST: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_processingRouteList", "hitch_passenger_processingRouteList", "hitch_passenger_processingRouteList")
    val EXPOSE_HITCH_PASSENGER_ROUTEDETAIL: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_routeDetail", "hitch_passenger_routeDetail", "hitch_passenger_routeDetail")
    val EXPOSE_HITCH_PASSENGER_VALUATEJOURNEYPRICEAGG: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_valuateJourneyPriceAgg", "hitch_passenger_valuateJourneyPriceAgg", "hitch_passenger_valuateJourneyPriceAgg")
    val EXPOSE_HITCH_PASSENGER_PREORDER: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_preOrder", "hitch_passenger_preOrder", "hitch_passenger_preOrder")
    val EXPOSE_HITCH_PASSENGER_PAY_PREPAYMENTORDER: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_pay_prePaymentOrder", "hitch_passenger_pay_prePaymentOrder", "hitch_passenger_pay_prePaymentOrder")
    val EXPOSE_HITCH_PASSENGER_INVITEDRIVER: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_inviteDriver", "hitch_passenger_inviteDriver", "hitch_passenger_inviteDriver")
    /**
     * Passes two arguments only, unlike the rest of the camelCase group, which repeats its text
     * three times.
     */
    val EXPOSE_HITCH_PAGE_PASSENGER_CONFIRM_PAY_RESULT: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_confirmAndPayAction", "hitch_passenger_confirmAndPayAction")
    val EXPOSE_HITCH_PASSENGER_PAXCONFIRMREACHDESTINATION: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_paxConfirmReachDestination", "hitch_passenger_paxConfirmReachDestination", "hitch_passenger_paxConfirmReachDestination")
    val EXPOSE_HITCH_PASSENGER_PAXPRECONFIRMGETONCARNEW: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_paxPreConfirmGetOnCarNew", "hitch_passenger_paxPreConfirmGetOnCarNew", "hitch_passenger_paxPreConfirmGetOnCarNew")
    val EXPOSE_HITCH_PASSENGER_CANCEL: HitchExposeEvent
        get() = HitchExposeEvent("hitch_passenger_cancel", "hitch_passenger_cancel", "hitch_passenger_cancel")
    /**
     * The order package entries from here share "hitch_order_package_detail" and 1, and differ
     * only in their repeated text.
     */
    val EXPOSE_HITCH_ARRIVE_ENDING: HitchExposeEvent
        get() = HitchExposeEvent("hitch_order_package_detail", "hitch_arrive_ending", "hitch_arrive_ending", 1)
    val EXPOSE_HITCH_ARRIVE_STARTING: HitchExposeEvent
        get() = HitchExposeEvent("hitch_order_package_detail", "hitch_arrive_starting", "hitch_arrive_starting", 1)
    val EXPOSE_HITCH_ORDER_PACKAGE_PUBLIC_REVIEW: HitchExposeEvent
        get() = HitchExposeEvent("hitch_order_package_detail", "hitch_order_package_public_review", "hitch_order_package_public_review", 1)
    val EXPOSE_HITCH_ORDER_PACKAGE_EVALUATE: HitchExposeEvent
        get() = HitchExposeEvent("hitch_order_package_detail", "hitch_order_package_evaluate", "hitch_order_package_evaluate", 1)
    val EXPOSE_HITCH_START_BUTTON: HitchExposeEvent
        get() = HitchExposeEvent("hitch_order_package_detail", "hitch_start_button", "hitch_start_button", 1)
    val EXPOSE_HITCH_ORDER_PACKAGE_MAP_NEW: HitchExposeEvent
        get() = HitchExposeEvent("hitch_order_package_detail", "hitch_order_package_map_new", "hitch_order_package_map_new", 1)
    val EXPOSE_HITCH_ORDER_PACKAGE_WAITING_CALL: HitchExposeEvent
        get() = HitchExposeEvent("hitch_order_package_detail", "hitch_order_package_waiting_call", "hitch_order_package_waiting_call", 1)

    //微信消息栏引导
    val EXPOSE_HITCH_PAX_WECHAT_TOP_NOTIFICATION: HitchExposeEvent
        get() = HitchExposeEvent("pax_pax_journey_detail_page", "hitch_pax_wechat_top_notification", "hitch_pax_wechat_top_notification")

    /**
     * The express entries from here pass "hbird" fifth and are built once during initialization.
     * The sender pair uses "driv_sender_detail" first, and the four detail entries use
     * "driv_detail".
     */
    val EXPOSE_EXPRESS_DRIV_SENDER_DETAIL_ORDER_IM: HitchExposeEvent = HitchExposeEvent("driv_sender_detail", "driv_sender_detail_order_im", "driv_sender_detail_order_im", 1, "hbird")
    val EXPOSE_EXPRESS_DRIV_SENDER_DETAIL_ORDER_PHONE: HitchExposeEvent = HitchExposeEvent("driv_sender_detail", "driv_sender_detail_order_phone", "driv_sender_detail_order_phone", 1, "hbird")
    val EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM: HitchExposeEvent = HitchExposeEvent("driv_detail", "driv_detail_order_im", "driv_detail_order_im", 1, "hbird")

    val EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE: HitchExposeEvent = HitchExposeEvent("driv_detail", "driv_detail_order_phone", "driv_detail_order_phone", 1, "hbird")

    val EXPOSE_EXPRESS_DRIV_DETAIL_SENDER_PHONE: HitchExposeEvent = HitchExposeEvent("driv_detail", "driv_detail_sender_phone", "driv_detail_sender_phone", 1, "hbird")

    val EXPOSE_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE: HitchExposeEvent = HitchExposeEvent("driv_detail", "driv_detail_receiver_phone", "driv_detail_receiver_phone", 1, "hbird")

    //广告曝光
    val EXPOSE_HOMEPAGE_AD: HitchExposeEvent = HitchExposeEvent("driv_homepage", "homepage_ad", "homepage_ad", 1)
    val EXPOSE_HITCH_PAX_ORDER_PACKAGE: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_pax_order_package", "hitch_pax_order_package", 1)
    val EXPOSE_HITCH_PAX_JOURNEY_PLAN: HitchExposeEvent
        get() = HitchExposeEvent("pax_pax_journey_detail_page", "hitch_pax_journey_plan", "hitch_pax_journey_plan", 1)
    val EXPOSE_HITCH_ALTER_JOURNEY: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "hitch_alter_journey", "hitch_alter_journey", 1)
    /**
     * A reassignable two-argument entry: assigning to it swaps the descriptor for all later
     * readers. The next entry follows the same pattern.
     */
    var EXPOSE_HITCH_PRE_ORDER_DETAIL_INFO_FOLD: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "info_fold")
    var EXPOSE_DRIV_PAX_JOURNEY_DETAIL: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "highway_fee_notification")
    /**
     * Initialized vals with two arguments each. The phone error entries split into
     * "pax_journey_detail" for this dialog and "driv_pax_journey_detail" for the driver dialog and
     * bubble.
     */
    val EXPOSE_PAX_ORDER_PHONE_ERROR_DIALOG: HitchExposeEvent = HitchExposeEvent("pax_journey_detail", "hitch_tel_number_remind_pax")
    val EXPOSE_DRIVER_ORDER_PHONE_ERROR_DIALOG: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_tel_number_remind_driver")
    val EXPOSE_DRIVER_ORDER_PHONE_ERROR_BUBBLE: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_tel_number_remind_driver_bubble")
    val EXPOSE_HITCH_NO_LOCATION_PERMISSION: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_no_location_permission")
    val EXPOSE_HITCH_DRIVER_COMPLAIN: HitchExposeEvent = HitchExposeEvent("driv_pax_journey_detail", "hitch_driver_complain")
    /**
     * A reassignable two-argument entry on "driv_seek_list". Any assignment replaces the shared
     * instance for every later reader.
     */
    var EXPOSE_HITCH_QUICK_FILTER_POOL: HitchExposeEvent = HitchExposeEvent("driv_seek_list", "hitch_quick_filter_pool")
    /** The driver home: the tip on order cards for a driver who is not verified yet. */
    val EXPOSE_HITCH_DRIVER_MAIN_NO_AUTH_DRIVER_TIP: HitchExposeEvent
        get() = HitchExposeEvent("driv_homepage", "hitch_no_auth_driver_tip", "hitch_no_auth_driver_tip", 1)
    /** The paid product banner in the order list, with the map shown (seek list) or not (homepage). */
    val HITCH_DRIVER_MATCH_ORDER_ITEM_PAID_PRODUCT_BANNER: HitchExposeEvent
        get() = HitchExposeEvent("driv_seek_list", "paid_product_banner", "paid_product_banner", 1)
    /**
     * Same repeated "paid_product_banner" text as the seek-list entry above, separated only by
     * "driv_homepage" as first argument. Both are getters.
     */
    val HITCH_DRIVER_HOME_PAGE_PAID_PRODUCT_BANNER: HitchExposeEvent
        get() = HitchExposeEvent("driv_homepage", "paid_product_banner", "paid_product_banner", 1)
    /** The driver home's recommended destinations. */
    val EXPOSE_HITCH_DESTINATION_RECOMMEND: HitchExposeEvent
        get() = HitchExposeEvent("driv_homepage", "hitch_destination_recommend", "hitch_destination_recommend", 1)
}

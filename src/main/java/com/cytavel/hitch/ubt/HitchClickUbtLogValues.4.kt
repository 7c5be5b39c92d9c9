package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

/**
 * Click-event values for driver-side pages such as publishing, seeking orders, bargaining,
 * homepage actions and trip detail.
 */
object HitchClickUbtLogValues {
    /**
     * 车主发布页，出发地地址
     */
    fun getCLICK_DRIVER_PUBLISH_START_ADDRESS(): HitchClickEvent {
        // Builds a new event on every call, so a caller that changes the returned object cannot
        // affect later calls. The action is the activity name plus a suffix: "APP_顺风车_车主_发单页" +
        // "_出发地". If the page name changes, both strings have to change together.
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_出发地",
            activityName = "APP_顺风车_车主_发单页"
        )
    }

    /**
     * 车主发布页，可载人数
     */
    fun getCLICK_DRIVER_PUBLISH_SELECT_PEOPLE(): HitchClickEvent {
        // Same activity as the start-address event. Only the action suffix "_可载人数" differs,
        // whereas CLICK_DRIVER_PUBLISH_SEAT_NUM uses the short "driv_create_journey" naming
        // instead.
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
    fun getCLICK_DRIVER_PUBLISH_START_TIME(): HitchClickEvent {
        // Follows the same pattern: "APP_顺风车_车主_发单页" + "_出发时间".
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_出发时间",
            activityName = "APP_顺风车_车主_发单页"
        )
    }

    /**
     * 设置“出发时间”之确认按钮
     */
    fun getCLICK_DRIVER_PUBLISH_TIME_DIALOG_CONFIRM(): HitchClickEvent {
        // The only event in this object with showPageIndex "顺风车". The market-task events pass
        // "market", and every other event leaves the constructor's default. The float layer counts
        // as its own activity: the action is "APP_顺风车_车主_发单页_选择出发时间浮层" + "_确定".
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_选择出发时间浮层_确定",
            activityName = "APP_顺风车_车主_发单页_选择出发时间浮层",
            showPageIndex = "顺风车"
        )
    }

    /**
     * 车主发布页，发布按钮
     */
    fun getCLICK_DRIVER_PUB_SUCCESS(): HitchClickEvent {
        // The action is the publish-page name plus "_发单成功", so it is logged under the same
        // activity as the other publish-page clicks.
        return HitchClickEvent(
            action = "APP_顺风车_车主_发单页_发单成功",
            activityName = "APP_顺风车_车主_发单页"
        )
    }

    /**
     * 车主发布页，开启自动抢单按钮
     */
    fun getCLICK_DRIVER_PUBLISH_OPEN_AUTO_RECEIVE(): HitchClickEvent {
        // Uses the "发布行程_抢单设置" activity rather than "发单页", so it groups apart from the
        // publish-page events above.
        return HitchClickEvent(
            action = "APP_顺风车_车主_发布行程_抢单设置_开启自动抢单",
            activityName = "APP_顺风车_车主_发布行程_抢单设置"
        )
    }

    /**
     * 车主-全城
     */
    fun getCLICK_DRIV_HOMEPAGE_ACROSS_CITY(): HitchClickEvent {
        // Homepage events here share activityName "driv_homepage" and differ only by action. Two
        // entries with the same action and activity would log identically, so a new homepage
        // action must not reuse one already taken.
        return HitchClickEvent(
            action = "hitch_allcity",
            activityName = "driv_homepage",
        )
    }

    /**
     * 车主-目的地
     */
    fun getCLICK_DRIV_HOMEPAGE_DESTINATION(): HitchClickEvent {
        // "destination" is also the action of getCLICK_DRIV_MODE_VIEW_END. Only the activityName
        // separates these two events.
        return HitchClickEvent(
            action = "destination",
            activityName = "driv_homepage",
        )
    }

    /**
     * These four events share the activity "driv_platform_driver_mode_homepage_create_module" and
     * differ only by action: "destination", "cross_city", "in_city" and "departure".
     */
    fun getCLICK_DRIV_MODE_VIEW_END(): HitchClickEvent {
        return HitchClickEvent(
            action = "destination",
            activityName = "driv_platform_driver_mode_homepage_create_module",
        )
    }

    /**
     * Uses "cross_city", unlike the homepage's "hitch_allcity". The two are not interchangeable
     * when matching logs.
     */
    fun getCLICK_DRIV_MODE_VIEW_CROSS(): HitchClickEvent {
        return HitchClickEvent(
            action = "cross_city",
            activityName = "driv_platform_driver_mode_homepage_create_module",
        )
    }

    /**
     * Uses "in_city", the counterpart of the cross-city event in the same module.
     */
    fun getCLICK_DRIV_MODE_VIEW_INCITY(): HitchClickEvent {
        return HitchClickEvent(
            action = "in_city",
            activityName = "driv_platform_driver_mode_homepage_create_module",
        )
    }

    /**
     * "departure" is also the action of CLICK_DRIV_HOMEPAGE_DEPARTURE on "driv_homepage". The
     * activityName is what keeps them apart.
     */
    fun getCLICK_DRIV_MODE_VIEW_START(): HitchClickEvent {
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
     * The action repeats the activity name with "_click". Other detail-page events use short
     * actions such as "call_pax".
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_CLICK: HitchClickEvent
        get() = HitchClickEvent(
            action = "driv_pax_journey_detail_click",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * From here on, the detail-page events all use activityName "driv_pax_journey_detail". A new
     * one needs an action not yet used on that page.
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
     * "cancel_rule" also appears under "driv_pax_journey_cancel" in
     * CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE. Which page the click came from is carried only by
     * activityName.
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

    /**
     * Pairs with CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_PAX_START. The actions differ only in
     * "destination" versus "departure".
     */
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
     * The action is the upper-case "IM", and it is matched exactly as written.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_IM: HitchClickEvent
        get() = HitchClickEvent(
            action = "IM",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * The three market-task events on this page have the same actions and showPageIndex "market"
     * as their homepage counterparts. Only activityName tells the two pages apart.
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
     * The action carries the "hitch_" prefix, unlike most neighbours on this page. Any rename has
     * to keep the exact string.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_NAVIGATION: HitchClickEvent
        get() = HitchClickEvent(
            action = "hitch_map_navi",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * Like every getter here, this builds a fresh event on each read instead of sharing one
     * instance.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION: HitchClickEvent
        get() = HitchClickEvent(
            action = "price_detail_introduction",
            activityName = "driv_pax_journey_detail"
        )

    /**
     * These three events belong to the cancel page "driv_pax_journey_cancel". The detail page has
     * its own "cancel_rule" event.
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
    fun getCLICK_DRIV_HOMEPAGE_MARKET_TASK_CHECKRULES(): HitchClickEvent {
        // Written as a function, while its two market-task siblings below are properties. Kotlin
        // callers write getCLICK_DRIV_HOMEPAGE_MARKET_TASK_CHECKRULES() here but
        // CLICK_DRIV_HOMEPAGE_MARKET_TASK_CLICKRECEIVE for the others. Java callers see all three
        // as getCLICK_...() on the object's INSTANCE.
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
    fun getCLICK_DRIV_PAX_JOURNEY_DETAIL_CS_ONLINE(): HitchClickEvent {
        // In function form, so it is called as getCLICK_DRIV_PAX_JOURNEY_DETAIL_CS_ONLINE(). It
        // still returns a new event each time.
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
    fun getCLICK_DRIV_DETAILPAGE_PUBLICRESEARCH(): HitchClickEvent {
        // The action and activity are sent exactly as written, including the mixed-case action.
        return HitchClickEvent(
            action = "pax_detailPage_publicResearch",
            activityName = "driv_pax_journey_detail"
        )
    }

    /**
     * 车主行程详情-更换手机号
     */
    fun getCLICK_DRIV_PAX_JOURNEY_DETAIL_CHANGE_PHONE_NUM(): HitchClickEvent {
        // Shares activity "driv_pax_journey_detail" with the detail-page events above. Its action
        // "change_phone_num" must stay unique on that page.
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
}

package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

// Click event constants for hitch-related UBT logging: some are kept as preset instances and
// the rest are created on each access.
object HitchClickUbtLogValues {
    /**
     * Built once when the object is first initialised, so every read returns this same instance.
     * Anything a caller changes on it is seen by all later callers. The entries declared with
     * get() instead build a new HitchClickEvent on each read. Switching a property between the two
     * forms changes that sharing.
     */
    val CLICK_HITCH_START_TIME_REFUSE = HitchClickEvent("hitch_start_time_refuse",
                    "driv_pax_journey_detail_confirm_reply_float")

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
     * 拒绝
     */
    val CLICK_HITCH_REFUSE_BUTTON = HitchClickEvent("hitch_refuse_button", "hitch_destination_remind")

    /**
     * 实时电话弹窗
     */
    val CLICK_HITCH_PHONECALL_PENDING_JOURNEY = HitchClickEvent("hitch_phonecall_pending_journey",
                    "driv_homepage")

    /**
     * 推荐行程
     */
    val CLICK_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY = HitchClickEvent(
                    "hitch_recommend_order_pending_journey",
                    "driv_homepage")

    /**
     * 价格筛选
     */
    val CLICK_HITCH_PRICE_SCREEN = HitchClickEvent("price_screen", "driv_homepage")

    /**
     * 时间筛选
     */
    val CLICK_HITCH_TIME_SCREEN = HitchClickEvent("time_screen", "driv_homepage")

    /**
     * 出租车推荐
     */
    val CLICK_HITCH_TAXI_RECOMMEND = HitchClickEvent("hitch_taxi_recommend", "driv_seek_list")


    /**
     * 响应详情折叠
     */
    var CLICK_HITCH_PRE_ORDER_DETAIL_INFO_FOLD = HitchClickEvent("info_fold", "driv_pax_journey_detail")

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
     * This and the neighbouring seek-list entries all use "driv_seek_list" as the second argument.
     * Only the first string tells their clicks apart, so it must stay unique within that page.
     */
    val CLICK_HITCH_SEEK_ALL_FILTER
            get() = HitchClickEvent(
                    "hitch_seek_all_filter",
                    "driv_seek_list"
            )
    /**
     * A filter-bar item click, logged separately from the quick filter and the all-filter entry.
     * Renaming its first string would merge or split these counts.
     */
    val CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK
            get() = HitchClickEvent(
                    "hitch_seek_filter_bar_item_click",
                    "driv_seek_list"
            )
    /**
     * A click at the bottom of the filter panel. It shares the seek-list page with the other
     * filter clicks above.
     */
    val CLICK_HITCH_SEEK_FILTER_BOTTOM_CLICK
            get() = HitchClickEvent(
                    "hitch_seek_filter_bottom_click",
                    "driv_seek_list"
            )
    /**
     * A click on the ranking choice of the seek list. A new instance is created per read, like the
     * other seek-list entries.
     */
    val CLICK_HITCH_SEEK_RANK_TYPE
            get() = HitchClickEvent(
                    "hitch_seek_rank_type",
                    "driv_seek_list"
            )


    /**
     * A route-selection click on the same "driv_seek_list" page as the filter entries. Only the
     * first argument distinguishes it.
     */
    val CLICK_HITCH_ROUTE_SELECTION
            get() = HitchClickEvent(
                    "hitch_route_selection",
                    "driv_seek_list"
            )
    /**
     * A time-type click on the seek list. It is kept apart from CLICK_HITCH_TIME_SCREEN, which
     * logs "time_screen" on "driv_homepage" instead.
     */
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
    /**
     * Pairs with CLICK_HITCH_READY_TO_REACH_END below. Each has its own second argument:
     * "hitch_order_remind_to_not_depart" here and "hitch_order_remind_to_not_end" there.
     */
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
     * Shares "car_select_fail_float" with CLICK_HITCH_SELECT_FAIL_INFO above. The two buttons of
     * that float differ only in the first string.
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
     * Both pooling-detail entries use the same second string. The IM and call actions are told
     * apart only by their first argument.
     */
    val CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_IM
            get() = HitchClickEvent("hitch_pooling_recommend_before_detail_im",
                    "hitch_hitch_pooling_recommend_before_detail")

    /**
     * The call action, logged on the same page string as
     * CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_IM.
     */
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

    /**
     * This is the last two-argument entry. The cancel-dialog entries after it pass a third
     * argument, "顺风车", so HitchClickEvent accepts calls both with and without that third value.
     * Here "hitch_start" is logged on "pax_homepage_new", the same page string as
     * CLICK_HITCH_ROUTINE_ASSISITANT.
     */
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

}

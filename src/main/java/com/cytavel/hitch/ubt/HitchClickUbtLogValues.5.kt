package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

/**
 * Click events share a few page names, so an event is identified by its first and second arguments
 * together. Some pairs repeat. For example, "check_more_journey" on
 * "driv_pax_journey_transfer_error_page" is used by both CLICK_EMPTY_PUSH_RECOMMEND_MORE and
 * CLICK_DRIV_SCHEME_ERROR_PAGE_MORE, so their logs cannot be told apart. Changing a string changes
 * the value passed to HitchClickEvent; renaming a constant does not.
 */
object HitchClickUbtLogValues {


    /**
     * These early entries are plain vals. Each one is built once, when this object is first
     * loaded, and every access returns that same instance. Anything changed on it is seen by later
     * users.
     */
    val CLICK_EXPRESS_RECEIVER = HitchClickEvent("receiver","hbird_homepage","hbird")
    /**
     * This has the same page and third argument as CLICK_EXPRESS_RECEIVER, so only the first
     * argument tells the two apart.
     */
    val CLICK_EXPRESS_NOTICE = HitchClickEvent("banner","hbird_homepage","hbird")
    /**
     * This is a separate page from "hbird_homepage", so it is counted apart from
     * CLICK_EXPRESS_RECEIVER even though both are receiver clicks.
     */
    val CLICK_EXPRESS_RECEIVER_NEW = HitchClickEvent("hbird_homepage_new_receiver","hbird_homepage_new","hbird")
    //进入空推荐页后的点击模块——推荐行程卡片的点击率
    val CLICK_EMPTY_PUSH_RECOMMEND_MATCH_ITEM = HitchClickEvent("hitch_recommend_pax_journey_item","driv_pax_journey_transfer_error_page")
    //进入空推荐页后的点击模块——重新定制包裹
    val CLICK_EMPTY_PUSH_RECOMMEND_RECREATE = HitchClickEvent("hitch_tranfer_error_recreate","driv_pax_journey_transfer_error_page")
    //进入空推荐页后的点击模块——查看更多按钮
    val CLICK_EMPTY_PUSH_RECOMMEND_MORE = HitchClickEvent("check_more_journey","driv_pax_journey_transfer_error_page")
    //乘客行程推荐页抵达时间模块点击
    val CLICK_HITCH_ARRIVE_TIME_MODULE = HitchClickEvent("hitch_arrive_time_module", "pax_matching_list")
    //预计晚点说明
    val CLICK_HITCH_ALTER_LATE = HitchClickEvent("hitch_alter_late", "driv_pax_journey_detail")
    /**
     * This and the next entry share the "pre_navi_popup" page and the "hbird" third argument. Only
     * the first argument separates the sender point from the receiver point.
     */
    val CLICK_EXPRESS_PRE_NAVI_POPUP_SENDER_POINT = HitchClickEvent("pre_navi_popup_sender_point","pre_navi_popup","hbird")
    val CLICK_EXPRESS_PRE_NAVI_POPUP_RECEIVER_POINT = HitchClickEvent("pre_navi_popup_receiver_point","pre_navi_popup","hbird")
    //司机订单详情页
    //一键导航
    val CLICK_EXPRESS_DRIV_SENDER_DETAIL_PRE_NAVI = HitchClickEvent("driv_sender_detail_pre_navi","driv_sender_detail", "hbird")
    //IM点击事件
    val CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_IM = HitchClickEvent("driv_sender_detail_order_im","driv_sender_detail","hbird")
    //客服电话
    val CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_PHONE = HitchClickEvent("driv_sender_detail_order_phone","driv_sender_detail","hbird")

    //司机订单详情页
    //IM点击
    val CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM = HitchClickEvent("driv_detail_order_im","driv_detail","hbird")
    //客服电话点击
    val CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE = HitchClickEvent("driv_detail_order_phone","driv_detail","hbird")
    //发件人电话点击
    val CLICK_EXPRESS_DRIV_DETAIL_SENDER_PHONE = HitchClickEvent("driv_detail_sender_phone","driv_detail","hbird")
    //收货人电话点击
    val CLICK_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE = HitchClickEvent("driv_detail_receiver_phone","driv_detail","hbird")

    //切换货源
    val CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER = HitchClickEvent("driv_seek_list_hbird_order", "driv_seek_list")

    /**
     * From here on, entries use a getter with no backing field. Each access builds a new
     * HitchClickEvent, so no instance is shared between callers, and identity comparison between
     * two reads is always false.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_RESEEK get() = HitchClickEvent("reseek", "driv_pax_journey_detail")
    /**
     * This shares page "driv_pax_journey_detail" with the other journey-detail clicks and with
     * CLICK_HITCH_ALTER_LATE.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN get() = HitchClickEvent("revise_bargain", "driv_pax_journey_detail")
    /**
     * This passes no third argument, so whatever default HitchClickEvent supplies applies here,
     * unlike the "hbird" entries above.
     */
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_SELF_LOCATION get() = HitchClickEvent("self_location", "driv_pax_journey_detail")
    val CLICK_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN get() = HitchClickEvent("start_bargain", "driv_pax_journey_detail")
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
     * This is the quit choice on the "driv_cancel_stay" page. Its pair is the next entry, the stay
     * choice, on the same page.
     */
    val CLICK_DRI_CANCEL_REASON_FINISH get() = HitchClickEvent("drive_cancel_stay_quit_click","driv_cancel_stay")
    /**
     * This is the continue choice on the same page as CLICK_DRI_CANCEL_REASON_FINISH. Only the
     * first argument differs.
     */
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
     * This is the close action of the follow prompt above. It shares page "driv_seek_list" with
     * the follow click.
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
     * This is a "go_work_time" click on the platform driver mode seek list page. That page is
     * distinct from "driv_seek_list".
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
     * This is a back-to-top click on "driv_seek_list". That page also carries several other
     * entries in this object, so reports for it must filter by the first argument.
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

}

/*
 * Collects route paths and a few KEY_ strings as compile-time string constants, with no state or
 * methods. Many paths are built from ROOT_PATH by string templates, so editing ROOT_PATH moves
 * every such route at once, while others are written out in full, either absolute, such as
 * "/bikehome", or without a leading slash, such as "moped/business/moped_beginner_guide_page". An
 * intercepts array on @MopedRouteRegiest ties further paths to a constant:
 * "/ebike/ebike_unlock_activity" goes with "/moped/unlock". Some values repeat, such as
 * Moped_VIOLATION_ACTIVITY and MOPED_VIOLATION_ACTIVITY, both "/moped/violation_report", so
 * changing one leaves the other unchanged.
 */
package com.cytavel.routerprotocol.service.ebike.config

import com.cytavel.routerprotocol.service.ebike.annotions.MopedRouteRegiest

/**
 * Every member is a const val, so callers get the inlined string, and nothing here depends on
 * initialization order or holds mutable state.
 */
object MopedProtocolConfig {

    /**
     * Root prefix for the composed paths; being private, outside code sees only the finished
     * strings. Because this and the two derived prefixes are const, a template such as
     * "$ROOT_PATH/unlock" folds to "/moped/unlock" at compile time, which keeps every derived
     * route a valid const val.
     */
    private const val ROOT_PATH = "/moped"
    private const val ROOT_PAGE_PATH = "$ROOT_PATH/page"
    /**
     * Derives "/moped/service"; MOPED_PROTOCOL_BUSINESS_SERVICE_URL builds on it.
     */
    private const val ROOT_SERVICE_PATH = "$ROOT_PATH/service"

    /**
     * Annotated without intercepts, so no path beyond its own value,
     * "/moped/bike_card_buy_success", is tied to this constant.
     */
    @MopedRouteRegiest
    const val MOPED_BIKE_CARD_BUY_SUCCESS = "$ROOT_PATH/bike_card_buy_success"

    /**
     * 骑行卡购买入口
     */
    @MopedRouteRegiest
    const val MOPED_BIKE_card_buying_index = "$ROOT_PATH/business/htr_card_buying_index_page"
    /**
     * 我的骑行卡
     */
    @MopedRouteRegiest
    const val MOPED_BIKE_htr_my_card_page = "$ROOT_PATH/business/htr_my_card_page"

    /**
     * 月卡购买-骑行卡列表
     */
    @MopedRouteRegiest
    const val PATH_EBIKE_MONTH_CARD_BUY_CARD = "/eb_month_ride_card_list_buy"

    /**
     * 月卡购买-券列表
     */
    @MopedRouteRegiest
    const val PATH_EBIKE_MONTH_CARD_BUY_TICKET = "/eb_month_couponlist_buy"


    /**
     * 票购买页
     */
    @MopedRouteRegiest
    const val PATH_EBIKE_ACTIVE_TICKET_BUY = "/ticket_buy"

    /**
     * 电单车月卡购买页(骑行卡)
     */
    @MopedRouteRegiest
    const val PATH_EBIKE_MONTH_CARD_BUY = "/eb_month_card_buy"

    /**
     * 电单车轻会员主页
     */
    @MopedRouteRegiest
    const val PATH_EBIKE_LIGHT_MEMBER = "/eb_lightmember_home"
    /**
     * 电单车客诉上报页
     */
    @MopedRouteRegiest
    const val PATH_EBIKE_VIOLATION_REPORT = "/eb_violation_report"

    /**
     * 电单车报修上报页
     */
    @MopedRouteRegiest
    const val PATH_EBIKE_FAULT_REPORT = "/eb_fault_report"

    /**
     * 电单车骑行页
     */
    @MopedRouteRegiest
    const val PATH_EBIKE_MOPED_RIDING = "/eb_mopedriding"

    /**
     * 电单车订阅模块-首页
     * 拦截后的url:业务内部路由
     */
    @MopedRouteRegiest(intercepts = ["/eb_subscription_main"])
    const val MOPED_PATH_EBIKE_BOOKING_FIRST_URL = "${ROOT_PATH}/subscribe_home"

    /**
     * 电单车订阅模块-订阅列表
     * 拦截后的url:业务内部路由
     */
    @MopedRouteRegiest(intercepts = ["/eb_subscription_myservice"])
    const val MOPED_PATH_SUBSCRIBE_ORDER_LIST_URL = "${ROOT_PATH}/subscribe_order_list"
    /**
     * 游兜风-免费骑
     * 拦截后的url:业务内部路由
     */
    @MopedRouteRegiest
    const val MOPED_PATH_FREE_RIDE_HOME_URL = "${ROOT_PATH}/happy_ride_home"
    /**
     * Like the free-ride home URL above, it resolves under ROOT_PATH, here to
     * "/moped/happy_ride_list", and carries the annotation without intercepts.
     */
    @MopedRouteRegiest
    const val MOPED_PATH_FREE_RIDE_LIST_URL = "${ROOT_PATH}/happy_ride_list"

    const val MOPED_PATH_SUPER_AREA_URL = "${ROOT_PATH}/super_area_home"
    /**
     * 电单车路由地址
     */
    @MopedRouteRegiest
    const val MOPED_PROTOCOL_HOME_ACTIVITY_URL = "${ROOT_PATH}/home"

    /**
     * 搜索新列表页
     */
    @MopedRouteRegiest(intercepts = ["/moped/business/moped_search_new_list_page"])
    const val MOPED_SEARCH_NEW_LIST_PAGE = "moped/business/moped_search_new_list_page"

    /**
     * 扫码页 旧地址
     * 拦截后的url:业务内部路由
     */
    @MopedRouteRegiest(intercepts = ["/ebike/scan"])
    const val MOPED_PROTOCOL_SCAN_ALLBIKE_SERVICE_URL = "/allebike/scan"

    /**
     * 解锁页路由地址
     */
    @MopedRouteRegiest(intercepts = ["/ebike/ebike_unlock_activity"])
    const val MOPED_PROTOCOL_UNLOCK_ACTIVITY_URL = "${ROOT_PATH}/unlock"

    /**
     * 电单车骑行中页路由地址
     */
    @MopedRouteRegiest(intercepts = ["/moped/old_riding", "/moped/stake_riding"])
    const val MOPED_PROTOCOL_RIDING_IN_ACTIVITY_URL = "${ROOT_PATH}/riding"

    /**
     * Absolute path outside ROOT_PATH; it differs from MOPED_OHO_HOME_MAP_URL and
     * MopedFlutterProtocolConfig.HOME_MAP only by the leading slash, so an exact string comparison
     * between the two forms fails.
     */
    @MopedRouteRegiest
    const val OHO_HOME_MAP = "/hb/ride/page/home_map"

    /**
     * Also outside ROOT_PATH, under the same "/hb/ride/page" prefix as OHO_HOME_MAP, and annotated
     * without intercepts.
     */
    @MopedRouteRegiest
    const val OHO_RIDING = "/hb/ride/page/riding_surface"

    /**
     * 电单车首页路由地址
     */
    @MopedRouteRegiest
    const val MOPED_PROTOCOL_ROUTER_HOME_ACTIVITY_URL = "/mopedhome"

    /**
     * Resolves to "/moped/service/MopedBusinessServiceImpl", the one constant here built on
     * ROOT_SERVICE_PATH, so changing that prefix affects only this value.
     */
    @MopedRouteRegiest
    const val MOPED_PROTOCOL_BUSINESS_SERVICE_URL = "${ROOT_SERVICE_PATH}/MopedBusinessServiceImpl"

    /**
     * 单车首页
     */
    @MopedRouteRegiest
    const val MOPED_BIKE_HOME_ACTIVITY_URL = "/bikehome"

    /**
     * 骑行页
     */
    @MopedRouteRegiest
    const val RIDE_BIKE_RIDING_PAGE = "/bike_riding"

    /**
     * 申请停车
     */
    @MopedRouteRegiest
    const val MOPED_PROTOCOL_BUSINESS_APPLY_PARK_URL = "${ROOT_PATH}/apply_park"

    /**
     * 申请停车页
     */
    @MopedRouteRegiest
    const val MOPED_APPLY_PARK_PAGE = "/moped/business/moped_apply_park_page"

    /**
     * 客诉上报
     */
    @MopedRouteRegiest
    const val Moped_VIOLATION_ACTIVITY = "${ROOT_PATH}/violation_report"

    /**
     * 绿色活动页
     */
    const val MOPED_GREEN_ACTIVITY_URL = "/moped/moped_green_activity_url"

    /**
     * Annotated path outside the moped prefix: "/ride/autoJump" is written out in full, so a
     * change to ROOT_PATH leaves it alone.
     */
    @MopedRouteRegiest
    const val MOPED_AUTO_JUMP_PAGE = "/ride/autoJump"

    /**
     * 扫码
     */
    const val KEY_MOPED_SCAN = "key_moped_scan"

    /**
     * 附近推荐
     */
    const val KEY_MOPED_RECOMMED = "key_moped_recommed"

    /**
     * 当前选择类型
     */
    const val KEY_MOPED_NOWSELECT_TYPE = "key_moped_select_type"

    /**
     * 停车距离
     */
    const val KEY_MOPED_PARK_DISTANCE = "key_moped_park_distance"

    /**
     *  请求附近车辆列表接口的车辆编号
     */
    const val KEY_NEAR_BIKE_NO = "key_near_bike_no"

    /**
     * OHO-  路由地址
     * 首页
     */
    const val MOPED_OHO_HOME_URL = "hb/ride/page/home"
    /**
     * OHO-  路由地址
     * 首页地图
     */
    const val MOPED_OHO_HOME_MAP_URL = "hb/ride/page/home_map"

    /**
     * 新手引导页
     */
    @MopedRouteRegiest
    const val MOPED_BEGINNER_GUIDE_PAGR = "moped/business/moped_beginner_guide_page"

    /**
     * 桩点骑行 Activity url
     */
    @MopedRouteRegiest
    const val MOPED_PROTOCOL_STAKE_ACTIVITY_URL = "${ROOT_PATH}/stake_riding"

    /**
     * 桩点骑行 faultReport url
     */
    @MopedRouteRegiest
    const val MOPED_PROTOCOL_STAKE_FAULTREPORT_URL = "${ROOT_PATH}/stake_report"

    /**
     * 景区免押页
     */
    @MopedRouteRegiest
    const val MOPED_PROTOCOL_SCENIC_DEPOSIT_ACTIVITY_URL = "$ROOT_PATH/scenic/free/code"

    /**
     * 报修页面
     */
    @MopedRouteRegiest
    const val MOPED_FAULT_REPORT_ACTIVITY_ROUTER = "$ROOT_PATH/fault_report"

    /**
     * 报修-拍照页面
     */
    @MopedRouteRegiest
    const val MOPED_FAULT_TAKE_PHOTO_ACTIVITY = "$ROOT_PATH/faultReport/takePhoto"

    /**
     * 图片判断故障页
     */
    const val MOPED_IMG_JUDGE_FAULT_PAGE = "moped/business/ride_img_judge_fault_page"

    /**
     * 客诉上报
     */
    @MopedRouteRegiest
    const val MOPED_VIOLATION_ACTIVITY = "$ROOT_PATH/violation_report"

    /**
     * 违规上报页面
     */
    @MopedRouteRegiest
    const val MOPED_REPORT_VIOLATION_PAGE = "/moped/business/report/violation"

    /**
     * 骑行结束（旧）
     */
    const val MOPED_RIDE_OVER_ACTIVITY_ROUTER_OLD = "$ROOT_PATH/ride_over/pre_pay_old"

    /**
     * 骑行结束详情（旧）
     */
    const val MOPED_RIDE_OVER_DETAIL_ACTIVITY_ROUTER_OLD =
        "$ROOT_PATH/ride_over/order_detail_old"

    /**
     * 骑行结束（新）
     */
    const val MOPED_RIDE_OVER_ACTIVITY_ROUTER = "$ROOT_PATH/ride_over/pre_pay"

    /**
     * 骑行结束详情（新）
     */
    const val MOPED_RIDE_OVER_DETAIL_ACTIVITY_ROUTER = "$ROOT_PATH/ride_over/order_detail"

    /**
     * 快速反馈首页
     */
    const val MOPED_QUICK_FEEDBACK_HOME_PAGE = "$ROOT_PATH/business/moped_quick_feedback_home_page"

    /**
     * 景区免押页
     */
    @MopedRouteRegiest
    const val SCENIC_FREE = "/moped/business/scenic_free_deposit_page"
}

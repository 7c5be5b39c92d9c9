package com.cytavel.routerprotocol.service.ebike.config

/**
 * Moped Flutter 页面路由协议
 */
object MopedFlutterProtocolConfig {

    /**
     * 订阅订单列表页
     */
    const val MOPED_SUB_ORDER_LIST_PAGE = "moped/business/moped_sub_order_list_page"

    /**
     * 新手引导页
     */
    const val MOPED_BEGINNER_GUIDE_PAGR = "moped/business/moped_beginner_guide_page"

    /**
     * 约骑
     */
    const val MOPED_SUBSCRIBE_HOME_PAGE = "moped/business/moped_sub_home_page"

    /**
     * 快速反馈
     */
    const val MOPED_QUICK_FEEDBACK_HOME_PAGE = "moped/business/moped_quick_feedback_home_page"

    /**
     * 申请停车
     */
    const val MOPED_APPLY_PARK_PAGR = "moped/business/moped_apply_park_page"

    /**
     * 轻会员主页
     */
    const val MOPED_LIGHT_MEMBER_HOME_PAGE =
        "moped/business/moped_light_member_home_page"

    /**
     * 轻会员规则页
     */
    const val MOPED_LIGHT_MEMBER_RULE_PAGE =
        "moped/business/moped_light_member_rule_page"

    /**
     * 轻会员骑行历史页
     */
    const val MOPED_LIGHT_MEMBER_RIDE_HISTORY_PAGE =
        "moped/business/moped_light_member_ride_history_page"

    /**
     * 轻会员状态页
     */
    const val MOPED_LIGHT_MEMBER_STATUS_PAGE =
        "moped/business/moped_light_member_status_page"

    /**
     * 购卡成功跳转flutter页面
     */
    const val MOPED_FLUTTER_BUY_CARD_SKIP_SUCCESS_PAGE_URL =
        "moped/business/moped_ride_card_buy_success_page"

    /**
     * 押金页
     */
    const val MOPED_BUSINESS_DEPOSIT_PAGE = "moped/business/moped_deposit_page"

    /**
     * 押金卡说明页
     */
    const val MOPED_BUSINESS_DEPOSIT_CARD_DESC_PAGE =
        "moped/business/moped_deposit_card_desc_page"

    /**
     * 免费卡页
     */
    const val MOPED_FREE_CHARGE_CARD_PAGE = "moped/business/moped_free_card_page"

    /**
     * 搜索结果页
     */
    const val MOPED_SEARCH_RESULT_PAGE = "moped/business/moped_search_result_page"

    /**
     * 违规上报页面
     */
    const val MOPED_REPORT_VIOLATION_PAGE = "moped/business/report/violation"

    /**
     * 卡券购买主页
     */
    const val MOPED_FREE_RIDE_BUY_MAIN_PAGE = "moped/business/moped_free_ride_buy_main_page"

    /**
     * 骑行卡订单详情页
     */
    const val MOPED_FREE_RIDE_ORDER_DETAIL_PAGE =
        "moped/business/moped_free_ride_order_detail_page"

    /**
     * 景区免押页
     */
    const val MOPED_SCENIC_FREE_DEPOSIT_PAGE = "moped/business/scenic_free_deposit_page"

    /**
     * OHO 首页
     */
    const val OHO_HOME_PATH = "hb/ride/page/home"

    /**
     * 路由列表
     */
    val MOPED_ROUTER_LIST: List<String> = arrayListOf(MOPED_QUICK_FEEDBACK_HOME_PAGE)

    /**
     * 首页地图路由
     */
    var HOME_MAP = "hb/ride/page/home_map"
}

package com.cytavel.business.order.config

/**
 * 订单服务路由信息
 */
object OrderPathConfig {
    /**
     * 骑行
     */
    const val RIDE_LIST_PATH = "/ride_list"
    /**
     * 订单列表
     */
    const val ORDER_LIST_PATH = "/order_list"
    /**
     * 充值明细
     */
    const val BALANCE_DETAIL_PATH = "/balance/detail"
}

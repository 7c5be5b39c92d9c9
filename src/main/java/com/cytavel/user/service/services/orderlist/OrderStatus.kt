package com.cytavel.user.service.services.orderlist

/**
 * The status filters of the order list. key is the "orderStatus" value that routes, intents and
 * list requests carry; type is the status tab's type, and ALL_ORDER's type doubles as the position
 * of its tab, which comes first; desc is the tab title.
 */
enum class OrderStatus(val key: String, val type: Int, val desc: String) {
    ALL_ORDER("all", 0, "全部"),
    UNPAID_ORDER("unpaid", 1, "待支付"),
    ONGOING_ORDER("ongoing", 2, "进行中"),
    FINISH_ORDER("finish", 3, "已完成")
}

/*
 * One passenger sub-order with ids, a status string and optional start and end points.
 */
package com.cytavel.map.sctx.model.order

data class HLPaxUpdateOrderInfo(
    var orderId: String = "", //乘客子单id（乘客自己订单号）
    var userId: String = "", //乘客id
    var status: String = "", //子订单状态
    var start: HLPaxPositionInfo? = null, //起点
    var end: HLPaxPositionInfo? = null //终点
)

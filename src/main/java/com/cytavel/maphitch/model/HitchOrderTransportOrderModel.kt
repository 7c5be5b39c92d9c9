/*
 * Marks where a passenger order is picked up or dropped off, and its waypoint number.
 */
package com.cytavel.maphitch.model

data class HitchOrderTransportOrderModel(
    val paxOrderId: String = "",
    val transportType: Int = 0,  // 参考 HitchOrderTransportOrderModelKt
    val waypointNo: Int = 0  // 途经点序号，同一订单从1起；起终点为0
)

/*
 * Page init values for auto-receive; when omitted, the history rate defaults to 50 and free seats
 * to four, and the rate may also be null.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model

data class HitchAutoReceiverOrderPageInitModel constructor(
    // 司机历史接单率
    val historyHitchRate: Int? = 50,
    // 是否有跨城行程
    val hasCrossCity: Boolean = false,
    // 可带乘客数
    val freeSeatCount: Int = 4,
    // 自动抢单类型
    val type: Int = 0,
    // 行程编号
    val driverJourneyGuid: String = ""
)

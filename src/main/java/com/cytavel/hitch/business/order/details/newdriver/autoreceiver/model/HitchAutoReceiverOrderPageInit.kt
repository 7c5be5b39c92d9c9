/*
 * Entry data for the auto-receive page: journey id, start time, seats, cross-city flag, mileage
 * limit as text, and cached row selections.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model

data class HitchAutoReceiverOrderPageInit constructor(
    // 自动抢单类型
    val type: Int = 0,
    // 可带乘客数
    val freeSeat: Int = 4,
    // 行程编号
    val driverJourneyGuid: String = "",
    // 行程开始时间
    val driverStartTime: Long = 0,
    // 是否跨城行程
    val isCrossCity: Boolean = false,
    // 最大接单公里数
    val driverMaxRouteMileage: String = "0",
    // 自动抢单本地缓存配置
    val robOrderRowCaches: List<HitchAutoReceiveLocalCache>? = emptyList(),
)

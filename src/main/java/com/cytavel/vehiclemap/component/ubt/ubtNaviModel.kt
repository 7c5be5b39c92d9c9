/*
 * Holds mutable navigation settings for one order and driver. The numeric settings default to 99
 * and the ids default to empty strings.
 */
package com.cytavel.vehiclemap.component.ubt

data class ubtNaviModel(
    var orderId: String = "",
    var source: Int = 0,
    /**
     * 当前司机ID
     */
    var driverId: String = "",
    /**
     * 规划策略
     */
    var strategy: Int = 99,
    /**
     * 车头有无
     */
    var head: Int = 99,
    /**
     * 昼夜模式
     */
    var dayNight: Int = 99,
    /**
     * 语音播报
     */
    var broadcast: Int = 99
)

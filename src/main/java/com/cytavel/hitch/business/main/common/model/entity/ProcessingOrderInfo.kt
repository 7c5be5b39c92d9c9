package com.cytavel.hitch.business.main.common.model.entity

data class ProcessingOrderInfo(
    var driverJourneyGuid: String = "",//订单号
    var orderStatus: Int = 0,  //订单状态
    var orderStatusText: String = "", //订单状态描述
    var planStartTime: String = "", //出行时间
    var passengerJourneyGuid: String = "",//乘客端订单号
    var startShortAddr: String = "",//起点简称
    var endShortAddr: String = "",//终点简称
    var needPayBlamed: Boolean = false,//是否未支付违约金
    var blameAmount: Int = 0,//违约金总额
    var startCityCode: String = "",//发布货源真实的cityCode
    var endCityCode: String = "",//接单真实的cityCode
    var startCityName: String = "",//发布货源真实的城市名
    var endCityName: String = "",//接单真实的城市名
    var showRedPoint: Boolean = false,//是否展示红点
    var journeyType: Int = 1,//行程类型：1:拼途行程 2:专线行程
    var economicSwitch: Boolean = false//是否城际特惠专线
) {
    /**
     * Declared outside the constructor, so the constructor cannot set it and the generated equals,
     * hashCode, copy and toString ignore it.
     */
    var packageTakeOrder = false//是否是组合拼 默认false
}

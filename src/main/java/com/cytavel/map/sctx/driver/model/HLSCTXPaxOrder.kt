package com.cytavel.map.sctx.driver.model

/**
 * The poi id and type fields are nullable, yet each defaults to an empty string. startPos and
 * endPos stay null until set.
 */
class HLSCTXPaxOrder(
    /**
     * 乘客订单ID
     */
    var paxOrderId: String = "",
    /**
     * 原乘客订单ID
     */
    var originPaxOrderId: String = "",
    /**
     * 订单状态
     */
    var orderStatus: String = "",
    /**
     * 乘客用户ID
     */
    var paxUserId: String = "",
    /**
     * 起点
     */
    var startPos: HLSCTXPosition? = null,
    /**
     * 终点
     */
    var endPos: HLSCTXPosition? = null,

    var startPoiId: String? = "", //起点poiId

    var startPoiType: String? = "", // 起点聚合Poi类型：0、自定义地点 1、消息单标准地点 2、传统地点

    var endPoiId: String? = "", //终点poiId

    var endPoiType: String? = "" // 终点聚合Poi类型：0、自定义地点 1、消息单标准地点 2、传统地点
)

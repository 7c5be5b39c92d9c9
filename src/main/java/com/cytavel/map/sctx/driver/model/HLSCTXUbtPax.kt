/*
 * Holds one passenger order in flat text form, with coordinates and point sequences kept as
 * strings.
 */
package com.cytavel.map.sctx.driver.model

/**
 * Every field is nullable yet defaults to an empty string, so readers must handle both; startSeq
 * and endSeq need parsing before numeric comparison.
 */
class HLSCTXUbtPax(
    /**
     * 状态
     */
    var orderStatus: String? = "",
    /**
     * 乘客订单ID
     */
    var paxOrderId: String? = "",
    /**
     * 原乘客订单ID
     */
    var originOrderId: String? = "",
    /**
     * 起点坐标
     */
    var startPoint: String? = "",
    /**
     * 终点坐标
     */
    var endPoint: String? = "",
    /**
     * 前置接单
     */
    var preDriOrderId: String? = "",
    /**
     * 起点poiId
     */
    var startPoiId: String? = "",
    /**
     * 终点poiId
     */
    var endPoiId: String? = "",
    /**
     * 起点顺序
     */
    var startSeq: String? = "",
    /**
     * 终点顺序
     */
    var endSeq: String? = ""
)

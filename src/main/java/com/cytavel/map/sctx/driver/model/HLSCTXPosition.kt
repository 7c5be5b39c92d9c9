/*
 * Describes one point in an order's point list: its coordinates, its place in the list, and its
 * POI and address data.
 */
package com.cytavel.map.sctx.driver.model

/**
 * With the defaults, an unset point lies at 0.0, 0.0 with pointSequence 0, which matches a real
 * first point.
 */
class HLSCTXPosition(
    /**
     * 纬度
     */
    var lat: Double = 0.0,
    /**
     * 经度
     */
    var lng: Double = 0.0,
    /**
     * 该点在点列中的顺序，从0开始
     * 注意：中转单点列特点：1、起点顺序值必然小于父订单所有点,小于关联订单所有点，
     * 2、父订单终点（即关联订单起点）顺序值大于父订单除终点外其他点，小于关联订单其他点，
     * 3、关联订单终点顺序值最大。关联订单起点，关联订单终点需要使用订单点列该字段get到
     */
    var pointSequence: Int = 0,
    /**
     * poi点ID(用于聚合接口获取相关队点信息返回)
     */
    var poiId: String = "",
    /**
     * 短地址（用于展示）
     */
    var shortAddress: String = "",
    /**
     * 长地址（用于到达乘客节目查询队点列表）
     */
    var longAddress: String = "",
    /**
     * 起点类型
     */
    var poiType: String = ""
)

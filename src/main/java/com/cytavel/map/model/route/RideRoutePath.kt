/*
 * Describes one ride path: distance, expected duration, coordinate polyline, steps and coordinate
 * system, each defaulting to zero or empty.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class RideRoutePath(
    /**
     * 总距离
     */
    var distance: Float = 0f,

    /**
     * 预计行驶时间
     */
    var duration: Long = 0,

    /**
     * 路线坐标点
     */
    var polylines: ArrayList<HLLatLonPoint> = arrayListOf(),

    /**
     * 导航步骤
     */
    var steps: ArrayList<RouteStep> = arrayListOf(),

    /**
     * 坐标系统
     */
    var outputSys: String? = ""
)

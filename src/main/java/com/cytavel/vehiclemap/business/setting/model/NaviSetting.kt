/*
 * Holds navigation preferences in a mutable data class that Jackson maps and that ignores unknown
 * JSON fields. Every constructor parameter has a default, so Kotlin generates a no-arg
 * constructor, and any key missing from the JSON keeps its default.
 */
package com.cytavel.vehiclemap.business.setting.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class NaviSetting(
    var drivingStrategy: MutableList<Int> = arrayListOf(), //路线规划
    var trackingMode: Int = 0, //自动跟随
    var mapViewModeType: Int = 0, //地图样式
    var broadcastMode: Int = 0,  //导航播报
    var showTraffic: Boolean = true, //路况展示
    var autoZoomMap: Boolean = true,//自动缩放
    var turnOnNavi: Boolean = true, //开始导航
    var showVectorline: Boolean = true//矢量路线图
)

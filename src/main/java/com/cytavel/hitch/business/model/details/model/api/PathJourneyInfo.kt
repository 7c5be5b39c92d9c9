package com.cytavel.hitch.business.model.details.model.api

/**
 * @描述 行程信息
 */
data class PathJourneyInfo(
    // 行程id
    var journeyGuid: String = "",

    // 计划出发时间开始
    var planStartTimeFrom: String? = "",

    // 计划出发时间结束
    var planStartTimeTo: String? = "",

    // 本次行程计划出发时间
    var planStartTime: String = "",

    // 起点
    var startPoint: PathLonLat? = null,

    // 终点
    var endPoint: PathLonLat? = null
)

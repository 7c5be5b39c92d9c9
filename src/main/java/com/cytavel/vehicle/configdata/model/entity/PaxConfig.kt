package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 乘客发布行程的时间配置（单位：分钟、小时、天），未下发的项为null，由调用方取默认值
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxConfig {
    var innerCityEarliestStartTime: Int? = null
    var crossCityEarliestStartTime: Int? = null
    var innerRecoStartPlanStartTimeInterval: Int? = null
    var crossRecoStartPlanStartTimeInterval: Int? = null
    var innerRecoEndPlanStartTimeInterval: Int? = null
    var crossRecoEndPlanStartTimeInterval: Int? = null
    var innerPlanStartTimePeriod: Int? = null
    var crossPlanStartTimePeriod: Int? = null
    var innerPlanStartTimeDaysInterval: Int? = null
    var crossPlanStartTimeDaysInterval: Int? = null
}

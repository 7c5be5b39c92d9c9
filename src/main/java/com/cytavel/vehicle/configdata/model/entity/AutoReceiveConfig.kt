/*
 * Auto-accept settings: wait and extension times in minutes for same-city and cross-city bookings,
 * plus two minimum rates; every parameter has a default, so fields absent from JSON keep them.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoReceiveConfig(
        var innerCityBeforeChooseTime: Int = 15, //同城预约单-自动接单的骑手选择等待时间(分钟)
        var innerCityAfterChooseTime: Int = 30, //同城预约单-自动接单的骑手选择延长时间(分钟)
        var crossCityBeforeChooseTime: Int = 30, //跨城预约单-自动接单的骑手选择等待时间(分钟)
        var crossCityAfterChooseTime: Int = 60, //跨城预约单-自动接单的骑手选择延长时间(分钟)
        var oldMinHitchRate: Int = 0, // 老的当前城市的最小接单率
        var minHitchRate: Int = 0 // 最小接单率
)

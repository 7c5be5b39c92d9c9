/*
 * Per-city settings for publish timing, with paired same-city and cross-city values for earliest
 * start time, recommended start and end intervals, day spans and periods, plus one shared time
 * granularity.
 */
package com.cytavel.express.repo.deliver.model

/**
 * Every field is a mutable var with a default, so an instance built with no arguments is complete,
 * and copy can override single values.
 */
data class PaxPublishTimeConfig(
        var cityCode: String = "",//城市code
        var innerCityEarliestStartTime: Int = 15,     // 同城最早开始时间
        var crossCityEarliestStartTime: Int = 45,     // 跨城最早开始时间
        var innerRecoStartPlanStartTimeInterval: Int = 0, // 同城推荐的预约起始时间间隔，默认0
        var crossRecoStartPlanStartTimeInterval: Int = 0, // 跨城推荐的预约起始时间间隔
        var innerPlanStartTimeDaysInterval: Int = 3,      // 同城预约时间天数间隔
        var crossPlanStartTimeDaysInterval: Int = 7,      // 跨城预约时间天数间隔
        var innerRecoEndPlanStartTimeInterval: Int = 10,   // 推荐同城预约时间结束间隔
        var crossRecoEndPlanStartTimeInterval: Int = 15,   // 推荐跨城预约时间结束间隔
        var innerPlanStartTimePeriod: Int = 3,             // 同城预约时间段
        var crossPlanStartTimePeriod: Int = 6,             // 跨城预约时间段
        var timeGranularity: Int = 5                       // 时间粒度
)

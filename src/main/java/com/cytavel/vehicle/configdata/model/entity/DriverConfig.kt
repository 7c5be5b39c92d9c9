/*
 * Holds driver start-time and distance limits; when Jackson reads it, unknown JSON keys are
 * skipped rather than failing.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverConfig constructor(
    var innerCityEarliestStartTime: Int = 15,
    var crossCityEarliestStartTime: Int = 15,
    var minDistance: Int = 0,
    var maxDistance: Int = Integer.MAX_VALUE,
    var textOfMinDistance: String = "",
    var textOfMaxDistance: String = "") {
    /**
     * Unlike the constructor fields, this has no default, so null means no recommended value was
     * given.
     */
    var innerCityRecommendEarliestStartTime: Int? = null
    var crossCityRecommendEarliestStartTime: Int? = null

    // S 货主老板可以发布预接单的最近天数
    var innerPlanStartTimeDaysInterval: Int? = null
    /**
     * Null when unset; no fallback day count is applied here.
     */
    var crossPlanStartTimeDaysInterval: Int? = null
    // E 货主老板可以发布预接单的最近天数
}

/*
 * Holds the route-planning request: one optional driver journey, a list of passenger journeys and
 * a scene source, tagged with its action name.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  @Description: 车主/乘客订单获取路径规划请求体
 */
const val POINT_TYPE_START = "START"
const val POINT_TYPE_END = "END"

@ActionValue(value = "hitch.match.query.driver.pathPlanning")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetRoutePathRequest : HitchApiModel() {
    var driverJourneyInfo: PathJourneyInfo? = null
    /**
     * Starts empty, never null, so passenger journeys can be appended directly.
     */
    var paxJourneyInfoList: MutableList<PathJourneyInfo> = mutableListOf()
    var sceneSource: Int? = null
}

/*
 * Driving path that adds strategy, tolls, restriction result, traffic light count, toll distance
 * and nullable steps to HLRoutePath.
 */
package com.cytavel.map.model.route

class HLDriveRoutePath:HLRoutePath() {
    //路线策略
    var strategy = ""
    //收费

    var tolls = 0f
    //限行结果
    var restriction = 0
    var totalTrafficLights = 0
    var tollDistance = 0f
    var steps: List<HLDriveRouteStep>? = null
}

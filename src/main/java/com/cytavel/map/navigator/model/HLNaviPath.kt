/*
 * Gathers a route's length, time, points and traffic statuses. Each defaults to zero or empty.
 */
package com.cytavel.map.navigator.model

class HLNaviPath {
    var allLength: Int = 0

    var allTime: Int = 0

    //路径上的点
    var pointList: List<HLNaviLocation> = arrayListOf()

    //途经路段的路况
    var trafficStatuses: List<HLTrafficStatus> = arrayListOf()
}

package com.cytavel.map.navigator.model

/**
 * Distance (m) and time (s) left during navigation: to the next waypoint and to the destination;
 * pathRetain* is the leg the navigator is driving now.
 */
class HLNaviEtaInfo {
    var pathRetainDistance: Int = 0
    var pathRetainTime: Int = 0
    var nextWaypoint: HLNaviWaypointModel? = null
    var nextWaypointDistance: Int = 0
    var nextWaypointTime: Int = 0
    var totalDistance: Int = 0
    var totalTime: Int = 0
}

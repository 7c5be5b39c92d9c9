package com.cytavel.map.navigator.model

/**
 * The lanes at the next junction: each lane's background and recommended direction, and the count.
 */
class LaneInfo {
    var backLane: IntArray? = null

    var frontLane: IntArray? = null

    var laneCount: Int = 0
}

package com.cytavel.map.navigator.model

/**
 * A via point still ahead, with the waypoint it belongs to and its place along the route
 * (0 start .. 1 end) for the progress bar.
 */
data class HLViaInfo(
    val viaInfo: HLNaviToViaInfo,
    val waypoint: HLNaviWaypointModel,
    val position: Float = 0f
)

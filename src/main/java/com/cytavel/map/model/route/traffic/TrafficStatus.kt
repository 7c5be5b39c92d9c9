package com.cytavel.map.model.route.traffic

/**
 * 路况: status 为路况码，0 未知，1 畅通，2 缓行，3 拥堵，4 严重拥堵
 */
enum class TrafficStatus(val status: Int) {
    NONE(0),
    SMOOTH(1),
    SLOW(2),
    JAM(3),
    VERY_JAM(4)
}

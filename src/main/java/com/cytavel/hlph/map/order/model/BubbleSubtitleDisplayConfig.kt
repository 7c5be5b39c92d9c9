package com.cytavel.hlph.map.order.model

/**
 * Whether the driver's bubble shows a subtitle ([show]) and how it builds it: which stretch it measures ([styleType]), whether
 * the passenger's waypoints count, and the text with %x for the distance and %y for the time.
 */
class BubbleSubtitleDisplayConfig {
    var show: Boolean = false
    var styleType: Int = 0
    var includePaxWaypoint: Boolean = false
    var distanceAndTimeFormat: String? = null
}

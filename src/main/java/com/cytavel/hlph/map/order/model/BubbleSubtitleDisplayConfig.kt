package com.cytavel.hlph.map.order.model

/**
 * How the driver's bubble builds its subtitle: which stretch it measures ([styleType]), whether
 * the passenger's waypoints count, and the text with %x for the distance and %y for the time.
 */
class BubbleSubtitleDisplayConfig {
    var styleType: Int = 0
    var includePaxWaypoint: Boolean = false
    var distanceAndTimeFormat: String? = null
}

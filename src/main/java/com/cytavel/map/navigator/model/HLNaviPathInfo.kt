package com.cytavel.map.navigator.model

/**
 * One calculated route as the route choice shows it: length (m), time (s), tolls, lights, the
 * navigator's label and the label shown to the driver.
 */
class HLNaviPathInfo {
    var pathId: Int = 0
    var uniquePathId: Long = 0
    var allLength: Int = 0
    var allTime: Int = 0
    var tollCost: Int = 0
    var trafficLightCount: Int = 0
    var isSelected: Boolean = false
    var label: String? = null
    var displayLabel: String? = null
}

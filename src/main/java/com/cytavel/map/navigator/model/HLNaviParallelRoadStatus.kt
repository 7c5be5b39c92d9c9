package com.cytavel.map.navigator.model

/**
 * Whether the car may be on a parallel road (main/side road) or on/under an elevated road.
 */
class HLNaviParallelRoadStatus {
    var parallelRoadStatusFlag: Int = 0

    var elevatedRoadStatusFlag: Int = 0
}

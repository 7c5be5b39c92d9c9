package com.cytavel.map.navigator.callback

import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus

/**
 * Told when navigation finds that the car may be on a parallel or an elevated road.
 */
interface HLParallelRoadListener {
    fun onParallelRoadStatusUpdate(status: HLNaviParallelRoadStatus)
}

package com.cytavel.map.navigator.utils

import com.amap.api.navi.model.AMapNaviPath
import com.cytavel.map.navigator.model.HLNaviPathInfo

/**
 * Turns the navigation SDK's models into the app's own.
 */
object HLNaviConvertUtil {

    /** The selected route as path info: its id, length, time, tolls, traffic lights and label. */
    fun convertPath(path: AMapNaviPath): HLNaviPathInfo = HLNaviPathInfo().apply {
        pathId = path.pathid.toInt()
        uniquePathId = path.pathid
        allLength = path.allLength
        allTime = path.allTime
        tollCost = path.tollCost
        trafficLightCount = path.trafficLightCount
        isSelected = true
        label = path.labels
        displayLabel = path.labels
    }
}

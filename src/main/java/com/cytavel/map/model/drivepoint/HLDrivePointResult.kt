/*
 * Pairs a drive-point query with its error info and the origin and destination connection-point
 * lists, which default to empty.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint

/**
 * describe: 途经点结果信息
 */
class HLDrivePointResult {
    var drivePointQuery: HLDrivePointQuery? = null
    var errorInfo: HLLBSErrorInfo? = null

    /**
     * 起点接驳点坐标
     */
    var drivePointOrigin: List<HLLatLonPoint> = arrayListOf()

    /**
     * 终点接驳点坐标
     */
    var drivePointDest: List<HLLatLonPoint> = arrayListOf()
}

package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * describe: 途经点数据信息
 */
data class DrivePointData(
    var routeOriginOpt: ArrayList<HLLatLonPoint> = arrayListOf(),
    var routeDestOpt: ArrayList<HLLatLonPoint> = arrayListOf()
)

package com.cytavel.map.sctx.model.position


import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.model.route.NowTrafficLight

/**
 * Description: 位置信息Entity
 */
data class HLPaxPositionDataModel(
    var driverPos: HLBasePosition? = null,
    var uniqueRouteId: String = "",
    var driveRoutePath: HLDriveRoutePath? = null,
    var passengerInfoList: MutableList<HLPaxUpdateOrderInfo> = mutableListOf(),
    var nowTrafficLights: List<NowTrafficLight>? = null,
    var waypoints: ArrayList<HLPaxPositionInfo> = arrayListOf()
)

package com.cytavel.map.sctx.model.position

import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath

/**
 * Description: 位置信息Entity
 */
data class HLPaxPositionDataModel(
    var driverPos: HLBasePosition? = null,
    var uniqueRouteId: String = "",
    var driveRoutePath: HLDriveRoutePath? = null,
    var passengerInfoList: MutableList<HLPaxUpdateOrderInfo> = mutableListOf()
)

package com.cytavel.map.sctx.model.position

import java.util.ArrayList

/**
 * Description: HLPaxPositionArg0
 */
data class HLPaxPositionArg0(
    var driverOrderId: String = "",// 司机orderId
    var passengerOrderId: String = "",// 乘客orderId
    var needPeerPos: Boolean = false,// 是否需要对端位置信息
    var positions: ArrayList<HLBasePosition> = arrayListOf() // 位置信息列表
)

/*
 * Groups a driver's main order and business type with a passenger list that starts empty.
 */
package com.cytavel.map.sctx.model.order

data class HLDriverUpdateOrderInfo(
    var driverOrderId: String = "", //司机主单id
    var bizType: String = "", //业务类型
    var passengerInfoList: MutableList<HLPaxUpdateOrderInfo> = mutableListOf() //乘客同乘信息
)

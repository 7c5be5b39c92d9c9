/*
 * Pairs an optional HLDriverInfo with a list of HLDriverUpdateOrderInfo, empty by default.
 */
package com.cytavel.map.sctx.model.order

data class HLUpdateOrderArg0(
        var driverInfo: HLDriverInfo? = null,//司机信息
        var driverPassengerOrderList: List<HLDriverUpdateOrderInfo> = arrayListOf()
)

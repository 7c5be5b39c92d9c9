package com.cytavel.map.sctx.driver.model

/**
 * 目的地信息
 */
class HLSCTXUpdateDestEntity(
    /**
     * 更新的目的地信息
     */
    var newDest: HLSCTXPosition? = null,
    /**
     * 新目的地所属订单的主单id
     */
    var driverOrderId: String = "",
    /**
     * 新设置目的地所属乘客单id
     */
    var paxOrderId: String = ""
)

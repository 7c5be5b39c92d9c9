package com.cytavel.hlph.map.fulfill.sctx.pax.model

/**
 * What the passenger's shared-route map shows: the driver's order, whether the car carries this
 * passenger alone (vehicleIsNormal 1) or pools, and the passenger's order.
 */
class HLPHSCTXPaxOrderEntity {
    var driverOrderId: String = ""
    var vehicleIsNormal: Int = 1
    var paxOrderInfo: HLPHSCTXPaxOrder? = null
}

package com.cytavel.hlph.map.fulfill.sctx.driver.model

import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXPaxOrder

/**
 * One driver order on the driver's shared route: its ids (driverOrderId is the MD5 of
 * originDriverOrderId), the car, its passenger orders, whether it pools (driverOrderType 1) and,
 * for a relay sub order (relayOrderType 1), the main order it belongs to.
 */
class HLPHSCTXDriOrderEntity {
    var businessType: String = ""
    var subBusiness: String = ""
    var driverOrderId: String = ""
    var originDriverOrderId: String = ""
    var plateNumber: String = ""
    var driverOrderType: Int = 0
    var paxList: MutableList<HLPHSCTXPaxOrder> = mutableListOf()
    var relayOrderType: Int = 0
    var relayMainOrderId: String? = null
    var syncGDNavigationRoute: Boolean = false
}

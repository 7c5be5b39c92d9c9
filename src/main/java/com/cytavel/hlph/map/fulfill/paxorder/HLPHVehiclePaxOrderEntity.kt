package com.cytavel.hlph.map.fulfill.paxorder

import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXPaxOrderEntity

/**
 * A passenger order as the passenger's order map draws it: the shared-route order, the business
 * line it belongs to, whether the driver works alone or for a company, and whether the car's
 * bubble is shown.
 */
class HLPHVehiclePaxOrderEntity(var hlsctxPaxOrderEntity: HLPHSCTXPaxOrderEntity = HLPHSCTXPaxOrderEntity()) {
    var businessType: String = "1"
    var subBusinessType: String = "1"
    var selfEmployed: Boolean = true
    var showCarBubbleInfoWindow: Boolean = true
}

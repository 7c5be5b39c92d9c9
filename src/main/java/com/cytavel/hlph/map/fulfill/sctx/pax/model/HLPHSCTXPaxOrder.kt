package com.cytavel.hlph.map.fulfill.sctx.pax.model

import com.cytavel.hlph.map.fulfill.sctx.model.HLPHSCTXPosition

/**
 * One passenger order on a shared-route map: its ids, the map's status code for it, and its
 * pick-up, drop-off and way points.
 */
class HLPHSCTXPaxOrder {
    var paxUserId: String = ""
    var paxOrderId: String = ""
    var originPaxOrderId: String = ""
    var orderStatus: String = ""
    var trackCheckStatus: Int = 0
    var startPos: HLPHSCTXPosition? = null
    var endPos: HLPHSCTXPosition? = null
    var waypointList: ArrayList<HLPHSCTXPosition> = arrayListOf()
}

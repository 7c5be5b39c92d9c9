package com.cytavel.hlph.map.fulfill.sctx.model

/**
 * A point of a shared-route (SCTX) trip as the map takes it: coordinates, the address texts, the
 * POI it stands for and its place in the order of points.
 */
class HLPHSCTXPosition {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var shortAddress: String = ""
    var longAddress: String = ""
    var poiId: String = ""
    var poiType: String = ""
    var adCode: String = ""
    var pointSequence: Int = 0
}

package com.cytavel.map.sctx.model.order

/**
 * Coordinates are held as strings, not numbers. pointSeq is 0 when not set.
 */
data class HLPaxPositionInfo(
    var lat: String = "", //纬度
    var lng: String = "", //经度
    var shortAddr: String = "", //地点
    var pointSeq: Int = 0 //路点顺序
)

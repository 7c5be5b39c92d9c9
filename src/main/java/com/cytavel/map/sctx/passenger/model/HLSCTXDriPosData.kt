package com.cytavel.map.sctx.passenger.model

/**
 * 司机位置数据类
 */
data class HLSCTXDriPosData(
    val oStatus: String? = "",
    val sSize: String? = "-1",
    val dLat: Double? = 0.0,
    val dLng: Double? = 0.0,
    val cLat: Double? = 0.0,
    val cLng: Double? = 0.0,
    val rDis: String? = "",
    val eta: String? = "",
    val reqTime: Long? = 0,
    val rt: Long? = 0
)

package com.cytavel.map.sctx.passenger.model

/**
 * 乘客经纬度数据类
 */
data class HLSCTXDriGetPaxLocData(
    val reqTime: Long? = 0,
    val rt: Long? = 0,
    val pOrderId: String? = "",
    val pLat: Double? = 0.0,
    val pLng: Double? = 0.0,
    val cLat: Double? = 0.0,
    val cLng: Double? = 0.0,
    val driverOrderId: String? = ""
)

package com.cytavel.map.sctx.model.position

/**
 * Description: 司机状态信息Entity
 */
data class HLDriverQueryPositionEntity(
    var status: Int = 0,
    var infoCode: Int = 0,
    var info: String = "",
    var data: HLDriverPositionDataEntity? = null,
)

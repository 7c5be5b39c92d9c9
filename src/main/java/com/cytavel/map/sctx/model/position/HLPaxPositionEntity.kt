package com.cytavel.map.sctx.model.position

/**
 * Description: 位置信息Entity
 */
data class HLPaxPositionEntity(
    var status: Int = 0,
    var infoCode: Int = 0,
    var info: String? = "",
    var data: HLPaxPositionDataModel? = null
)

package com.cytavel.map.sctx.model.position

/**
 * <p>司机返回结果</p>
 */
data class HLDriverPositionDataEntity(var point: HLBasePosition? = null)

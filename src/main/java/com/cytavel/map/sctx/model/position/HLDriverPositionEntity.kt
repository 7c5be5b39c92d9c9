package com.cytavel.map.sctx.model.position

/**
 * <p>返回结果</p>
 */
data class HLDriverPositionEntity(var status: Int = 0)

package com.cytavel.map.sctx.model.position

/**
 * <p>查询司机位置的请求参数</p>
 */
data class HLDriverQueryPositionArg0(var driverOrderId: String = "" //订单id
)

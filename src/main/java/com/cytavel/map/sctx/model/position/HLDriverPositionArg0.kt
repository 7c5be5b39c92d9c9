package com.cytavel.map.sctx.model.position

/**
 * <p>上传司机位置的请求参数</p>
 */
data class HLDriverPositionArg0(var singleParamList: List<HLDriverOrderArg> = arrayListOf(),
                               //订单位置信息数组
                            var needPeerPos: Boolean = false //是否需要获取对端位置
)

package com.cytavel.map.sctx.model.position

/**
 * <p>上传司机位置的请求参数</p>
 */
data class HLDriverOrderArg(var driverOrderId: String = "",
        //订单id
                            var positions: List<HLBasePosition> = arrayListOf(),
        //位置信息数组
                            var originBizType: String = "",
        //请求来源业务类别
                            var bizType: String = "" //处理业务类别
)

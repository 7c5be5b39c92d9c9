package com.cytavel.map.sctx.driver.model

import com.cytavel.map.sctx.enum_.HLSCTXPointType

/**
 * 队点位置更新实体类
 */
class HLSCTXUpdatePointEntity(
    /**
     * 更新的队点信息
     */
    var point: HLSCTXPosition? = null,
    /**
     * 更新队点对应的司机主单Id
     */
    var driverOrderId: String = "",
    /**
     * 更新队点所属乘客订单id
     */
    var paxOrderId: String = "",
    /**
     * 点类型
     */
    var pointType: HLSCTXPointType = HLSCTXPointType.END
)

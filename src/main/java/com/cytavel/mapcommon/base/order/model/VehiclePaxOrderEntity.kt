package com.cytavel.mapcommon.base.order.model

import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

/**
 * As a data class, equals, hashCode and copy use only the constructor properties; hideStartMarker,
 * trackId, relay fields and the other body properties are skipped, so a copy resets them to
 * defaults.
 */
data class VehiclePaxOrderEntity(
    //订单数据
    var hLSCTXPaxOrderEntity: HLSCTXPaxOrderEntity = HLSCTXPaxOrderEntity(),
    //到达时间时间戳
    var arrivalTimestamp: Long = 0L,
    //等待时间
    var waitingTime: Long = 0L,
    //开始计价时间
    var billingTimestamp: Long = 0L,
    //预计等待时间
    var estimatedWaitingTime: Long = 0L,
    /**
     * 计价类型
     */
    var taxiType: Int = 0,
    /**
     * 业务类型
     */
    var businessType: String = "1",
    /**
     * 子业务类型
     */
    var subBusinessType: String = "1",
    /**
     * 接单层级 个体/公司
     * isSelfEmployed true 个体 false 公司
     */
    var isSelfEmployed: Boolean = true,
    /**
     * 服务类型
     */
    var serviceType: String = ""
) {
    //是否需要隐藏起点marker
    var hideStartMarker: Boolean = false

    //是否需要隐藏终点marker
    var hideEndMarker: Boolean = false

    //车辆轨迹id
    var trackId: String = ""

    //是否显示司机行驶轨迹
    var showDriverTrack: Boolean = false

    //订单实时类型
    var instantType: Int = 1

    //是否为接驳单
    var isRelayOrder: Boolean = false

    //主接驳单终点
    var mainRelayOrderEndPoint: HLSCTXPosition? = null
}

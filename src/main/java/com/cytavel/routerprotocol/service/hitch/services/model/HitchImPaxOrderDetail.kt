package com.cytavel.routerprotocol.service.hitch.services.model

import com.cytavel.vehicleplatform.model.VehicleAddress
import java.io.Serializable

/**
 * Any non-null VehicleAddress must be Serializable for this class to serialize. journeyType
 * defaults to 1 here but to 0 in HitchImChatEntity.
 */
class HitchImPaxOrderDetail : Serializable {

    /**
     * Defaults to 0, unlike HitchImChatEntity.allowSendMsg, which defaults to 1.
     */
    var allowSendMsg: Int = 0
    var callEntity: HitchImCallEntity? = null

    /**
     * 司机个人信息
     */
    var driverInfo: HitchImPaxOrderDriverInfo? = null

    /**
     * 司机操作单子号
     */
    var driverStatusCode: Int = 0

    /**
     * 终点信息
     */
    var endPosition: VehicleAddress? = null

    /**
     * 加急行程类型
     */
    var instantType: Int? = null

    /**
     * 乘客操作单子号
     */
    var passengerStatusCode: Int = 0

    /**
     * 起点信息
     */
    var startPosition: VehicleAddress? = null

    /**
     * 单子状态（renderIMView的orderStateStr也可用这个）
     */
    var status: Int = 0

    var orderGuid: String = ""

    var planStartTime: String = ""

    var virtualMobile: String = ""

    /**
     * 未知行程是否发单 0或者1  0 代表发单
     */
    var hasPostPay: Int = -1

    /**
     * 未知行程是否发单 0或者1  0 代表已发
     */
    var hasPayPostOrder: Int = -1

    /** A departure text from the server, shown on the chat's order card instead of the order's time. */
    var planStartTimeStr: String? = null

    /** The chat's order card leaves its status out when this is true. */
    var shouldHiddenOrderStatus: Boolean? = null

    /** The chat's order card opens no order page when this is true. */
    var shouldForbidJump: Boolean? = null

    /**
     * 开始地址出发时间
     */
    var startPlanStartTime: String = ""

    /**
     * 结束地址到达时间
     */
    var endPlanStartTime: String = ""

    /**
     * 乘客行程类型
     */
    var journeyType: Int = 1
    var passengerStatus: String = ""
    var driverStatus: String = ""

}

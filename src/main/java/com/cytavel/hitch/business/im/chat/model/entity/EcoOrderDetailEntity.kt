package com.cytavel.hitch.business.im.chat.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.wmrouter.toVehicleAddress
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDriverInfo

/**
 * Defaults of -1 on status, planStartTime and the flag fields mark values that were not provided.
 */
class EcoOrderDetailEntity {

    /**
     #### 描述：订单标志
     #### 示例："278bf924-412a-4217-a2c5-83c5ff4d33cf"
     #### 备注:
     #### 可空：允许空
     */
    var orderGuid: String = ""
    /**
     #### 描述：订单状态
     #### 示例："2"
     #### 备注:1待出行 2进行中 4已下车
     #### 可空：允许空
     */
    var status: Int = -1

    /**
     #### 描述: 司机信息
     #### 示例:
     #### 备注
     #### 可空: 允许空
     */
    var driverInfo: HitchImPaxOrderDriverInfo? = null
    /**
     #### 描述：预计出行时间,时间戳
     #### 示例："1598497510000"
     #### 备注:
     #### 可空：允许空
     */
    var planStartTime: Long = -1
    /**
     #### 描述：下单信息
     #### 示例:
     #### 备注:
     #### 可空：允许空
     */
    var startPosition: HitchRouteAddr? = null
    /**
     #### 描述：下单信息
     #### 示例:
     #### 备注:
     #### 可空：允许空
     */
    var endPosition: HitchRouteAddr? = null

    /**
     #### 描述：虚拟号
     #### 示例：""
     #### 备注：""
     #### 可空：true
     */
    var virtualMobile: String = ""

    /**
     #### 描述：是否允许发送消息 操作完成1,未完成-1
     #### 示例：""
     #### 备注：""
     #### 可空：true
     */
    var allowSendMsg: Int = -1
    /**
     #### 描述：是否是加速送
     #### 示例：""
     #### 备注：""
     #### 可空：true
     */
    var hasPostPay: Int? = -1
    /**
     #### 描述：是否支付的加速送
     #### 示例：""
     #### 备注：""
     #### 可空：true
     */
    var hasPayPostOrder: Int? = -1
    /**
     #### 描述：当前消息赖以绑定的当前行程的类型
     #### 示例：""
     #### 备注：""
     #### 可空：true
     */
    var journeyType: Int = 4

    /**
     * Each call builds a new HitchImPaxOrderDetail, copying fields one by one.
     */
    fun transform(): HitchImPaxOrderDetail {
        val temp = HitchImPaxOrderDetail()
        temp.orderGuid = orderGuid
        temp.status = status
        // The timestamp becomes a decimal string, for example 1598497510000 gives "1598497510000".
        // When it is unset, the result is "-1".
        temp.planStartTime = planStartTime.toString()
        // Positions may be null here. toVehicleAddress takes a nullable receiver, so no null check
        // is needed first.
        temp.startPosition = startPosition.toVehicleAddress()
        temp.endPosition = endPosition.toVehicleAddress()
        temp.virtualMobile = virtualMobile
        temp.allowSendMsg = allowSendMsg
        // Null becomes -1, the same value as the default, so the target never gets null and cannot
        // tell null apart from unset.
        temp.hasPostPay = hasPostPay ?: -1
        temp.hasPayPostOrder = hasPayPostOrder ?: -1
        temp.journeyType = journeyType
        temp.driverInfo = driverInfo
        return temp
    }
}

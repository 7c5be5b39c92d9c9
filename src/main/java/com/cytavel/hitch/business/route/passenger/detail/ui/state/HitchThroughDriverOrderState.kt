package com.cytavel.hitch.business.route.passenger.detail.ui.state

import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * 运力列表的状态
 */
data class HitchThroughDriverOrderState(
    val hitchRate: RichTextEntity = RichTextEntity(),
    val planStartTime: RichTextEntity = RichTextEntity(),
    val startAddress: String = "",//起点地址
    val endAddress: String = "",//终点地址
    val startDistance: String = "",//上车点距离
    val endDistance: String = "",//下车点距离
    val avatar: String = "",//司机头像
    val avatarIndex: Int = 0,//司机默认头像
    val carName: String = "",//车型名称
    val driverDescriptor: RichTextEntity = RichTextEntity(),//评价文案
    val buttonText: String = "",//按钮文案
    val invitedDriverOrder: PassengerMatchOrderInfo = PassengerMatchOrderInfo() //被邀请司机的订单信息
)

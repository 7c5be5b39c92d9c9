package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

/**
 * @description 司机取消订单事件
 */
class OrderCancelEvent(
        var orderGuid: String = "",
        var driverOrderDetail: DriverOrderDetail? = null)

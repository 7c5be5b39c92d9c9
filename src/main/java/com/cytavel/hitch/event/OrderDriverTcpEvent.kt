package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

/**
 * @description 司机端订单通知事件
 */
class OrderDriverTcpEvent(var orderDetail: DriverOrderDetail)

package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/**
 * @description 乘客端订单通知事件
 */
class OrderPassengerTcpEvent(var orderDetail: PassengerOrderDetail)

package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

/**
 * @description 司机端订单详情事件
 */
class OrderDriverDetailEvent(var orderDetail: DriverOrderDetail)

package com.cytavel.ecoexpress.business.common.data.order.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 订单详情 of the passenger's eco order.
 */
@ActionValue("eco.pax.order.detail")
class EcoOrderDetailRequest(var orderGuid: String) : BaseApiModel()

package com.cytavel.ecoexpress.business.common.data.order.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 取消订单: the order, the status it was cancelled in and the kind of cancel.
 */
@ActionValue("eco.pax.order.cancel")
class EcoOrderCancelRequest(var orderGuid: String, var status: Int?, var cancelType: Int) : BaseApiModel()

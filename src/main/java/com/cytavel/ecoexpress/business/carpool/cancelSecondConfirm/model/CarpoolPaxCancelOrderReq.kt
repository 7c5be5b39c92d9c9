package com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 确认取消 of a carpool passenger order after its second confirm.
 */
@ActionValue("eco.carpool.pax.order.confirmCancel")
class CarpoolPaxCancelOrderReq(var orderGuid: String) : BaseApiModel()

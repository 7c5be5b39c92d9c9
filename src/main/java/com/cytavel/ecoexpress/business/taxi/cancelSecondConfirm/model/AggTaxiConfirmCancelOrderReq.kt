package com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 确认取消 of a taxi order after its second confirm.
 */
@ActionValue("eco.taxi.pax.order.confirmCancel")
class AggTaxiConfirmCancelOrderReq(var orderGuid: String) : BaseApiModel()

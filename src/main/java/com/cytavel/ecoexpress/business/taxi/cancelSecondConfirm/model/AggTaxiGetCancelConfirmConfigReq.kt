package com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 取消二次确认弹框配置 of a taxi order.
 */
@ActionValue("eco.taxi.pax.order.cancelConfirmConfig")
class AggTaxiGetCancelConfirmConfigReq(var orderGuid: String) : BaseApiModel()

package com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 取消二次确认弹框配置 of a carpool passenger order.
 */
@ActionValue("eco.carpool.pax.order.cancelConfirmConfig")
class CarpoolPaxPreCancelOrderReq(var orderGuid: String) : BaseApiModel()

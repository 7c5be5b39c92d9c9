package com.cytavel.ecoexpress.business.common.data.order.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 保险链接地址 of the order, for the given user type.
 */
@ActionValue("eco.pax.order.insuranceLink")
class EcoInsuranceLinkRequest(var orderGuid: String, var userType: Int) : BaseApiModel()

/*
 * Model for "hitch.biz.checkReCommendPaxOrder" with four non-null string ids: driver order,
 * passenger order, sync and user. Each starts empty until assigned.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.biz.checkReCommendPaxOrder")
class HitchCheckReCommendPaxOrderRequest : HitchApiModel() {
    var driverOrderId: String = ""
    var passengerOrderId: String = ""
    var syncId: String = ""
    var userNewId: String = ""
}

/*
 * Request naming a passenger order guid and a recover type, both null until the caller sets them.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.payment.recover.detail")
class DriverPaymentRecoverRequest : HitchApiModel() {
    var paxOrderGuid: String? = null
    var recoverType: Int? = null
}

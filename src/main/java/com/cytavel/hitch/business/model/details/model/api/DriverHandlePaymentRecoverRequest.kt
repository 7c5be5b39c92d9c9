/*
 * Request under action "hitch.payment.recover.driver.handle". All three fields are nullable and
 * start as null.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.payment.recover.driver.handle")
class DriverHandlePaymentRecoverRequest : HitchApiModel() {
    var handleType: Int? = null
    var paxOrderGuid: String? = null
    var recoverType: Int? = null

    /**
     * RECOVER_TYPE_PASSENGER_RECOVER is a value for recoverType. The HANDLER_TYPE constants, 1 and
     * 2, are values for handleType.
     */
    companion object {
        const val RECOVER_TYPE_PASSENGER_RECOVER = 10
        const val HANDLER_TYPE_AGREE = 1
        const val HANDLER_TYPE_APPLY_CUSTOMER_SERVICE = 2
    }
}

/*
 * Passenger cancel result with an optional extra block whose flag and toast text may each be null.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import java.io.Serializable

class PassengerCancelOrderInfo : Serializable {
    var cancelExtra: CancelExtra? = null

    class CancelExtra : Serializable {
        var declineAgainPublish: Boolean?=null
        var declineCancelToast:String?=null

    }
}

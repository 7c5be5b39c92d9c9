/*
 * Mutable request model for the driver cancel-order action; callers set fields after construction,
 * and any left unset keep their false, zero or empty defaults.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.deliver.cancelOrder")
class ExpressDriverCancelRequest: HitchApiModel() {
    var driverReject = false
    var status = 0
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var cancelReason: String = ""
    var driverPhoto: String = ""
}

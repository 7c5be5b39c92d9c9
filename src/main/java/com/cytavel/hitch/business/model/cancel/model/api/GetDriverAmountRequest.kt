/*
 * Driver blame-amount request keyed by the driver and passenger journey guids, both empty by
 * default.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.getBlameAmount")
class GetDriverAmountRequest : HitchApiModel() {

    /** 订单唯一标识 */
    var driverJourneyGuid:String = ""

    /** 订单guid */
    var passengerJourneyGuid:String = ""
}

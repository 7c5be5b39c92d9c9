/*
 * Request for the driver cancel-order action, naming both journey guids and a reason; any field
 * not assigned keeps its default.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.cancelOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCancelOrderRequest : HitchApiModel() {
    var status:Int=0

    /** 订单唯一标识 */
    var driverJourneyGuid:String = ""

    /** 订单guid */
    var passengerJourneyGuid:String = ""

    /** 取消原因 */
    var cancelReason:String = ""

    /**
     * Defaults to 1, while status defaults to 0.
     */
    var source:Int= 1
}

/*
 * Request for the driver pre-cancel action, sent with the driver and passenger journey guids; both
 * default to empty strings, and unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.preCancelOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPreCancelOrderRequest : HitchApiModel(){

    /** 订单唯一标识 */
    var driverJourneyGuid:String = ""

    /** 订单guid */
    var paxJourneyGuid:String = ""

}

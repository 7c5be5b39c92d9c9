/*
 * Cancel counterpart of DriverBlameRequest with the same two journey ids; Jackson's ignoreUnknown
 * setting makes deserialization skip JSON properties this class lacks instead of failing.
 */
package com.cytavel.hitch.business.model.blame.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.cancelResponsibility")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCancelBlameRequest :HitchApiModel(){
    var driverJourneyGuid: String = ""//司机行程编号	String	行程编号
    var paxJourneyGuid: String = ""//乘客行程编号
}

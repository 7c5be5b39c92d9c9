/*
 * Request model for the hitch.driver.claimResponsibility action, carrying driver and passenger
 * journey ids that both default to an empty string.
 */
package com.cytavel.hitch.business.model.blame.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.claimResponsibility")
class DriverBlameRequest : HitchApiModel() {
    var driverJourneyGuid: String = ""//司机行程编号	String	行程编号
    var paxJourneyGuid: String = ""//乘客行程编号
}

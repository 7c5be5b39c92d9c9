/*
 * Invite-driver request that names the driver, both journeys, the journey line and a hitch
 * percent.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  乘客发布拼车后发单给车主
 */
@ActionValue(value = "hitch.passenger.inviteDriver")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerInviteDriverRequest : HitchApiModel() {
    var driverId: String? = null
    var driverJourneryGuid: String? = null
    var hitchPercent: String? = null
    /**
     * Non-null Int that defaults to 0 when no invite source is set.
     */
    var inviteSource: Int = 0
    var journeyLineId: String? = null
    var passengerJourneyGuid: String? = null
}

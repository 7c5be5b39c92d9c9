/*
 * Request the driver sends to tell a passenger they are on the way, identified only by the
 * passenger journey id, which starts empty.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.remindPassengerOnTheWay")
@JsonIgnoreProperties(ignoreUnknown = true)
class RemindPassengerOnTheWayRequest : HitchApiModel(){
        var paxJourneyGuid: String? = ""//订单id
}

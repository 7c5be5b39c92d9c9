/*
 * Request the passenger sends to pre-confirm boarding at a given spot, tagged with its action
 * name; unknown fields in JSON are ignored.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.paxPreConfirmGetOnCarNew")
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxPreConfirmGetOnCarRequest : HitchApiModel(){
    /**
     * Coordinates travel as strings and start empty, not null.
     */
    var paxLat: String? = "" //乘客上车点纬度
    var paxLon: String? = "" //乘客上车点经度
    var orderGuid: String? = ""//订单id
}

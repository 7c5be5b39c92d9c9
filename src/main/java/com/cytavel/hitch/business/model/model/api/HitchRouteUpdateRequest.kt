/*
 * A request bean for the hitch.common.updateJourneyLine action. With ignoreUnknown = true, Jackson
 * skips properties this class lacks when reading it. Scalars start as 1, 0, 0L or empty strings.
 * The addresses, alertWeekdays and commuterAssistant stay null until assigned.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.updateJourneyLine")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRouteUpdateRequest : HitchApiModel() {

    var roleType: Int = 1

    var sourceType:Int?=null

    var tag: String = ""

    var commentTags:List<String> = arrayListOf()


    var journeyId: Long = 0L



    var addrSign:String?=null


    var passengerCount: Int = 0


    var startTime: String = ""

    var startAddress: HitchRouteAddress? = null

    var endAddress: HitchRouteAddress? = null


    var alertSwitch: Int = 0


    var alertWeekdays: List<Int>? = null

    var commuterAssistant: CommuterAssistant? = null
}

/*
 * Request body for a passenger warning in advance that they will be late, tagged with the action
 * key passenger.arrive.late.warning; Jackson skips unknown JSON properties when reading it.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 乘客提前告知迟到请求参数
 *
 */
@ActionValue("passenger.arrive.late.warning")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerLateWarningRequest : HitchApiModel() {
    var passengerJourneyGuid: String? = null // 乘客行程guid
    var startPoint: HitchRouteAddr? = null // 起点
    var endPoint: HitchRouteAddr? = null //终点
}

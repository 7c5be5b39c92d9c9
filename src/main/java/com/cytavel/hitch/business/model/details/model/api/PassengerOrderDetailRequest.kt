/*
 * Request for a passenger's route detail under action hitch.passenger.routeDetail, carrying only
 * the order guid; Jackson skips unknown properties.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 乘客行程详情请求实体
 *
 */

@ActionValue("hitch.passenger.routeDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerOrderDetailRequest : HitchApiModel() {
    var orderGuid:String? = null
}

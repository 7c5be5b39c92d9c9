package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  首页地址
 */
@ActionValue(value = "hitch.passenger.homePageAddress")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerHomePageAddressRequest : HitchApiModel() {
}

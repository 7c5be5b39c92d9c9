package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks whether the driver on mobileA may call the passenger of order businessId.
 */
@ActionValue("hitch.vm.checkAllowCall")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCheckAllowCallRequest : HitchApiModel() {
    var businessId: String = ""
    var mobileA: String = ""
}

package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The driver's registration permit for bizScene.
 */
@ActionValue("register.permit.result")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPermitRequest : HitchApiModel() {
    var bizScene: String = ""
}

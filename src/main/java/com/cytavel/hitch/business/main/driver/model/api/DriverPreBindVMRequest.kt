/*
 * Carries the "hitch.vm.bind.pre" action on a HitchApiModel. businessId and mobileA start empty
 * and bindModel starts at 0. businessResource and bizScene keep fixed string defaults unless
 * reassigned.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.vm.bind.pre")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPreBindVMRequest : HitchApiModel() {
    var bindModel: Int = 0
    var businessResource: String = "SFC"
    var businessId: String = ""
    var mobileA: String = ""
    var bizScene: String = "DRIVER_GROWTH"
}

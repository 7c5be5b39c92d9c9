package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Binds a virtual number between the driver and the express order before the call.
 */
@ActionValue("hitch.express.vm.bind.pre")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverExpressPreBindVMRequest : HitchApiModel() {
    var orderGuid: String = ""
    var driverMobile: String = ""
    var subBizType: Int = 100
}

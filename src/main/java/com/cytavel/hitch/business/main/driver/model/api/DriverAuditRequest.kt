package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The audit state of each of the driver's registrations; driverType narrows it to one kind.
 */
@ActionValue("driver.auditStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverAuditRequest : HitchApiModel() {
    var driverType: String = ""
}

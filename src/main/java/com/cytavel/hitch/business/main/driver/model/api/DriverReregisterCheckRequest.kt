/*
 * Single-field model for "driver.logout.registerIntercept". phone is non-null and starts empty, so
 * it holds a number only once a caller assigns one.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("driver.logout.registerIntercept")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverReregisterCheckRequest : HitchApiModel() {
    var phone:String = ""
}

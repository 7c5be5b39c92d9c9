/*
 * Request for the prePassiveReceive action, identifying a driver order and its start city code;
 * both start as null and unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.prePassiveReceive")
@JsonIgnoreProperties(ignoreUnknown = true)
class PrePassiveReceiveRequest : HitchApiModel() {
    var startCityCode: String? = null
    var driverOrderNo: String? = null
}

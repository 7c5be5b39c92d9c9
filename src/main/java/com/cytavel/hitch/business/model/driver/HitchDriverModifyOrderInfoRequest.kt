/*
 * Request tagged with the modifyOrderInfo action that carries only the driver order GUID; Jackson
 * ignores unknown JSON properties when deserializing it.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.core.driver.modifyOrderInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverModifyOrderInfoRequest: HitchApiModel() {
    var driverOrderGuid: String? = null
}

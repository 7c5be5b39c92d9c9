/*
 * Model for "register.reuse.buttonShow". showType and masterBizScene are read-only, while
 * userNewId and applyMethod are writable per call.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "register.reuse.buttonShow")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverShowOnePressAuthRequest : HitchApiModel() {
    val showType = 3
    /**
     * The round trip through a string still evaluates to the Int 201, once per instance.
     */
    val masterBizScene: Int = 201.toString().toInt()
    var userNewId: String = ""
    var applyMethod: String = ""
}

/*
 * Request model for the register.reuse.provideFuseRegister action, carrying a source scene, a
 * target scene and a city name.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("register.reuse.provideFuseRegister")
@JsonIgnoreProperties(ignoreUnknown = true)
class ProvideFuseRegisterRequest : HitchApiModel() {

    /**
     * Defaults to 202 as the source and 201 as the target, using the same scene codes as the other
     * requests here.
     */
    var formBizScene: Int = 202

    var toBizScene: Int = 201

    var cityName: String = ""
}

package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The driver home's grid (HitchDriverHomPageGridData) for a user in a city.
 */
@ActionValue("hitch.driver.homePageGrid")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverHomPageGridRequest : HitchApiModel() {
    var userGuid: String = ""
    var userNewId: String = ""
}

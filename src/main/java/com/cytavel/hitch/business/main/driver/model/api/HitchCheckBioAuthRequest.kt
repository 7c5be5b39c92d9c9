/*
 * Model for "hitch.driver.checkBioAuth" whose device and user identifiers start null. source is
 * nullable yet starts at 0, so it is null only if a caller assigns null.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.checkBioAuth")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchCheckBioAuthRequest : HitchApiModel() {
    var deviceId: String? = null
    var deviceHash: String? = null
    var userNewId: String? = null
    var source: Int? = 0
}

/*
 * Request body for the launch.bio.auth.request action, carrying an integer step and name, ID
 * number and business strings, all empty or zero by default.
 */
package com.cytavel.hitch.business.model.faceauth

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("launch.bio.auth.request")
@JsonIgnoreProperties(ignoreUnknown = true)
class LaunchBioRequest: HitchApiModel() {

    var step = 0

    var name = ""

    var idNo = ""

    var business = ""

}

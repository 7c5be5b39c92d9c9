/*
 * Request tagged hitch.auxiliary.updateUserPushStatus with one Boolean pushStatus, which stays
 * true unless a caller sets it false. Unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.updateUserPushStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdatePushStatusRequest : HitchApiModel() {

    var pushStatus = true
}

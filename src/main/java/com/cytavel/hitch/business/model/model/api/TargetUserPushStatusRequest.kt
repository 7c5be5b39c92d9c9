/*
 * Request tagged hitch.auxiliary.selectUserPushStatusByUserNewId that names one user by
 * targetUserId, empty until set. Jackson ignores unknown properties when reading it.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.selectUserPushStatusByUserNewId")
@JsonIgnoreProperties(ignoreUnknown = true)
class TargetUserPushStatusRequest : HitchApiModel() {

    var targetUserId: String = ""
}

/*
 * Request tagged hitch.market.multiOrder.getAward. Here awardIdList is a single nullable String,
 * not a list, and phone also defaults to an empty string.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.market.multiOrder.getAward")
@JsonIgnoreProperties(ignoreUnknown = true)
class TakeAwardRequest : HitchApiModel() {

    var userRoleType = -1

    var awardIdList: String? = ""

    var phone: String? = ""
}

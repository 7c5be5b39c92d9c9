/*
 * Responsibility query request naming an order guid and a user type, which default to empty and 0;
 * unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.responsibility")
@JsonIgnoreProperties(ignoreUnknown = true)
class PreCancelRequest : HitchApiModel() {

    var userType: Int = 0

    var orderGuid: String = ""
}

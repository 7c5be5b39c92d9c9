/*
 * Request tagged hitch.common.refreshSmsCode that holds a single mobile string, empty by default.
 * Jackson skips unknown properties when deserializing it.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.refreshSmsCode")
@JsonIgnoreProperties(ignoreUnknown = true)
class RefreshSmsCodeRequest : HitchApiModel() {

    var mobile = ""
}

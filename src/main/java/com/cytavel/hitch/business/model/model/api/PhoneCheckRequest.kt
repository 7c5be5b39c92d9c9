/*
 * Request tagged hitch.usercenter.phone.check that carries one mobilePhone string, empty until
 * set. Jackson ignores unknown properties when it reads this class.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.usercenter.phone.check")
@JsonIgnoreProperties(ignoreUnknown = true)
class PhoneCheckRequest : HitchApiModel() {

    var mobilePhone = ""
}

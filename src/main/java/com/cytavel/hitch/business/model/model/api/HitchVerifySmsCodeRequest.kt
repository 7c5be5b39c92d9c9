/*
 * A request bean for the hitch.common.verifySmsCode action that carries a mobile and a code, both
 * empty by default. Its businessType default of 1 equals USER_VERIFY_PHONE.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.verifySmsCode")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchVerifySmsCodeRequest : HitchApiModel() {

	companion object {
		const val USER_VERIFY_PHONE = 1
	}


	var mobile: String = ""

	var code: String = ""

	var businessType: Int = 1
}

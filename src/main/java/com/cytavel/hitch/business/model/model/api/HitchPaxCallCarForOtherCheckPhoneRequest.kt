/*
 * Request model whose constructor takes the mobile phone to check, which defaults to an empty
 * string and may be null.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.agent.checkPhone")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxCallCarForOtherCheckPhoneRequest(var mobilePhone: String? = "") : HitchApiModel()

/*
 * An empty request bean whose only content is its binding to the hitch.passenger.addThanksFeeFalse
 * action and its ignore-unknown-properties setting.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.addThanksFeeFalse")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchThanksFeeFalseRequest : HitchApiModel()

/*
 * Declares a request with no fields of its own under the driver credential validation action, so
 * only what HitchApiModel carries goes with it.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.recruit.validateDriverCredentials")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetDriverSafeAuthRequest : HitchApiModel()

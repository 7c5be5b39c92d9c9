/*
 * Asks for the latest position on a journey; journeyGuid defaults to empty and roleType to 0, and
 * both are non-null.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.journeyLatestPosition")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetLatestPositionRequest : HitchApiModel() {
	var journeyGuid: String = ""
	var roleType: Int = 0
}

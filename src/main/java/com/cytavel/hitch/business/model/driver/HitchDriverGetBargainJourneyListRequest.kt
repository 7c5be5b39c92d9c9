/*
 * Request with no fields of its own; ActionValue names the remote action, and unknown JSON
 * properties are ignored on read.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.bargainJourneyList")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverGetBargainJourneyListRequest : HitchApiModel() {
}

/*
 * Request model for the hitch.passenger.isOpen action. Its only field is the current city code,
 * which the caller sets before sending.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.isOpen")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetCityOpenRequest : HitchApiModel() {
    var currentCityCode: String = ""
}

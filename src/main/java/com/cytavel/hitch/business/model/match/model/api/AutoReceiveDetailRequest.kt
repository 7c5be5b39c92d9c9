/*
 * Request model on HitchApiModel under action hitch.driver.autoReceiveDetail; unknown JSON
 * properties are ignored when Jackson reads it.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.autoReceiveDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class AutoReceiveDetailRequest : HitchApiModel() {
    /**
     * Nullable, yet defaults to an empty string.
     */
    var driverJourneyGuid: String? = ""
    var type: String = "0"
    var journeyLineId: String = ""
    var startCityCode: String = ""
    var endCityCode: String = ""
}

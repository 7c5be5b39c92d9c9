/*
 * Request model bound to the hitch.driver.getHistoryJourneyList action, asking for the driver's
 * past journeys; unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.history.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.getHistoryJourneyList")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverOrderListRequest : HitchApiModel() {
    /**
     * Null until a caller sets it.
     */
    var planStartTime: String? = null
    var direction: Int = 1
    /**
     * allPoolingTypes() runs once for each new request, when the instance is constructed.
     */
    var journeyTypes: IntArray = allPoolingTypes()
}

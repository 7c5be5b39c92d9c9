/*
 * Paged request for the hitch.passenger.finishRouteList action, starting at page index 1 with 20
 * items per page.
 */
package com.cytavel.hitch.business.model.history.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.finishRouteList")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerOrderListRequest : HitchApiModel() {
    var pageIndex: Int = 1
    var pageSize: Int = 20
    /**
     * Defaults to journey types 1 and 3, held as a boxed Array<Int>, unlike the driver request's
     * IntArray.
     */
    var journeyTypes: Array<Int> = arrayOf(1, 3)
}

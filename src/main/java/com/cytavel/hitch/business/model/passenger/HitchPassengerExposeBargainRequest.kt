/*
 * Request reporting that a bargain order was exposed, identified only by its bargain order number.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.bargainExposured")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerExposeBargainRequest : HitchApiModel() {
    /**
     * Left null until the caller sets it.
     */
    var bargainOrderNo: String? = null
}

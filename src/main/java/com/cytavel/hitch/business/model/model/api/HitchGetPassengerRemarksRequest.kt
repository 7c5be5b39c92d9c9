/*
 * Request model with a single cross-city flag, left as an empty string unless set.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.getPaxLabelInfoNew")
class HitchGetPassengerRemarksRequest : HitchApiModel() {

    /**
     * 跨城订单标识
     */
    var crossCityFlag = ""
}

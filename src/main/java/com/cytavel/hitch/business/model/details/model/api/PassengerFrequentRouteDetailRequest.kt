/*
 * Frequent-route query for one journey line.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *  乘客拼车频繁行程列表详情
 */
@ActionValue(value = "hitch.passenger.frequent.queryFrequentRoute")
class PassengerFrequentRouteDetailRequest : HitchApiModel() {
    /**
     * Boxed Long, so it can stay null until an id is chosen.
     */
    var journeyLineId: Long? = null
}

/*
 * Aggregated route-detail request for a passenger, keyed by a single order GUID that stays null
 * until set; unknown JSON properties are ignored when reading.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * <pre>
 *     @desc   ：聚合详情请求
 * </pre>
 */

@ActionValue(value = "hitch.passenger.routeDetailAgg")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerAggregationOrderDetailRequest : HitchApiModel() {
    var orderGuid: String? = null
}

/*
 * Cancel-order detail request for a passenger, keyed by the GUID of the earlier journey, which
 * stays null until assigned; unknown JSON fields are ignored when reading.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * <pre>
 *     @desc   : 乘客取消订单详情
 * </pre>
 */
@ActionValue(value = "hitch.passenger.findCancelOrderMetaDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCancelOrderMetaDetailRequest : HitchApiModel() {
    var oldPassengerJourneyGuid: String? = null
}

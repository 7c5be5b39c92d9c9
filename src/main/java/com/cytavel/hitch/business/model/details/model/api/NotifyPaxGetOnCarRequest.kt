/*
 * Driver-side request whose only field is the passenger journey GUID, tagged with the
 * notify-get-on-car action.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * <pre>
 *     @desc  ： 通知乘客可以上车啦
 * </pre>
 */
@ActionValue(value = "hitch.driver.notifyPaxGetOnCar")
@JsonIgnoreProperties(ignoreUnknown = true)
class NotifyPaxGetOnCarRequest : HitchApiModel() {
    /**
     * Null until the caller assigns it.
     */
    var paxJourneyGuid: String? = null
}

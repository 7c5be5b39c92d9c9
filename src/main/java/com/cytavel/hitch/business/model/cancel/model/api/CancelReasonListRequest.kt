/*
 * Request body for the passenger cancel-reason-list action, carrying the order guid, a cancel type
 * and a merge flag; Jackson ignores unknown JSON properties.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.cancleReasonListV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class CancelReasonListRequest : HitchApiModel() {
    var mergeCancel: Boolean = false

    /** 订单号 */
    var paxOrderGuid: String = ""

    /** 取消类型 */
    var cancleType: Int = 1
}

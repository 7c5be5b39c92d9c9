/*
 * Request body for changing a driver's bargain on a journey, tagged with an action name; every
 * field starts as null, and Jackson skips unknown JSON properties when reading it.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.modifyBargain")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverModifyBargainRequest: HitchApiModel() {
    var driverJourneyGuid: String? = null
    var paxJourneyGuid: String? = null
//    预计送达时间
    var planArriveTime: String? = null
    var bargainReason: String? = null
    var bargainOrderNo: String? = null
    var driverBargainPrice: Int? = null
    var sourceType: Int? = null
}

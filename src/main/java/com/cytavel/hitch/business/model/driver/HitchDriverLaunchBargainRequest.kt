/*
 * Request a driver sends to offer a price on a passenger journey. Setting directReceiveOrder to 1
 * turns the offer into a direct order grab. Every field starts null.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.launchBargain")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverLaunchBargainRequest : HitchApiModel() {

    var driverJourneyGuid: String? = null

    var paxJourneyGuid: String? = null

    /**
     * Int like the other price fields in these models; hitchPercent below is the only Double.
     */
    var driverBargainPrice: Int? = null

    var bargainReason: String? = null

    var directReceiveOrder: Int? = null  // 是否直接抢单（0:不是；1:是）

    var planArriveTime: String? = null

    /**
     * Uses the shared HitchRouteAddr type, the same one the response models use for their
     * addresses.
     */
    var driverStartAddress: HitchRouteAddr? = null

    var sourceType: Int? = null

    var hitchPercent: Double? = null

}

package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 车主公交微公共详情离开车提示
 */
@ActionValue("hitch.driver.batchArriveDestination")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverBusBatchArriveDestinationReq : HitchApiModel() {
    /**
     * 车主订单ID
     */
    var driverOrderNo: String = ""
}

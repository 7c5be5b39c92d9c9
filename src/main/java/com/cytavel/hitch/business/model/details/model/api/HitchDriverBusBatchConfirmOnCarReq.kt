package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 车主公交微公共详情批量接人工
 */
@ActionValue("hitch.driver.batchConfirmGetOnCar")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverBusBatchConfirmOnCarReq : HitchApiModel(){
    /**
     * 车主订单Id
     */
    var driverOrderNo: String = ""
}

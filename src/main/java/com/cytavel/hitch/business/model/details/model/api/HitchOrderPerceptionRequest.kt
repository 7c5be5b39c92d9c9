/*
 * Perception-check request for a passenger or driver order, where the role type selects the side
 * and the two GUID fields name the orders involved.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  @Description: 乘客/车主订单感知请求体
 */
@ActionValue(value = "hitch.biz.checkPerceptionModel")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchOrderPerceptionRequest : HitchApiModel() {
    var roleType: Int? = null
    var paxOrderGuid: String? = null
    var driverOrderGuid: String? = null
    /**
     * Holds zero or more strategy ids and stays null until assigned.
     */
    var actionStrategyId: List<Int>? = null
}

/*
 * Queries the free-pay status of a passenger order; unlike most neighbours it has no ignoreUnknown
 * annotation.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonProperty

/**
 * 查询免密支付状态请求
 */
@ActionValue("hitch.pay.queryFreePayStatus")
class FreePayStatusQueryRequest : HitchApiModel() {

    /**
     * The Kotlin name chargeType is written to JSON as "paymentType" by this annotation.
     */
    @JsonProperty("paymentType")
    var chargeType = 0

    var paxOrderGuid = ""

}

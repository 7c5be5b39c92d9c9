/*
 * Request model opening trusteeship receiving for a driver journey, with the same nullable fields
 * as ModifyOrderTrusteeshipRequest.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties when reading this model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.driver.openPassiveReceive")
class OpenOrderTrusteeshipRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null // 司机行程id
    /**
     * Both distances are in kilometres.
     */
    var startDistance: Int? = null // 迎乘距离范围(km)
    var endDistance: Int? = null // 顺路距离(km)
    var highWayFee: Int? = null // 是否免过路费
    var acceptTime: Int? = null // 等待时长
    /**
     * Order types are sent as a list of integer codes.
     */
    var poolType: List<Int>? =null // 订单类型
    var acceptStartTime: String? = null //接单开始时间
    var acceptEndTime: String? = null   //接单结束时间
    var hitchRate: Int? = null // 乘客接单比例

}

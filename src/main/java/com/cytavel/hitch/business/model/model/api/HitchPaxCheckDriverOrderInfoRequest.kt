/*
 * Request body pairing a passenger order number with a driver order number, a journey line id, two
 * distances and a pooling percentage.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.passenger.checkDriverOrderInfo")
class HitchPaxCheckDriverOrderInfoRequest: HitchApiModel() {
    // 	拼车乘客订单号
    var hitchPaxOrderNo: String = ""

    // 拼车司机订单号
    var hitchDriverOrderNo: String = ""

    var journeyLineId: String = ""

    /**
     * Non-null with zero defaults, so an unset value cannot be told apart from a real zero.
     */
    var startDistance: Int = 0
    var endDistance: Int = 0
    var hitchPercent: Double = 0.0

}

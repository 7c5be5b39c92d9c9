/*
 * Request confirming a passenger's order under action hitch.passenger.takeOrder, linking the
 * passenger journey to a driver journey and route line; every field is nullable and starts as
 * null.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 确认订单其实是到订单环节
 *
 */

@ActionValue("hitch.passenger.takeOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerTakeOrderRequest : HitchApiModel() {
    var paxJourneyGuid: String? = null
    var driverJourneyGuid: String? = null //邀约过来带的骑手的邀约ID
    var journeyLineId: String? = null
    var hitchPercent: String? = null  //月卡额 ，0是月卡全额，其他是50:50
    var planArriveTime: String? = null  //到达出发地的预计时间
    var relativeFriend: Int? = null  //是否是亲友
    var sourceType: Int? = null
}

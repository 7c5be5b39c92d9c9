/*
 * Request model for editing a driver's auto-receive conditions, with the same fields and defaults
 * as OpenAutoReceiveRequest.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties when reading this model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.driver.editReceiveCondition")
class ModifyAutoReceiveRequest : HitchApiModel() {
    /**
     * This is the only nullable Int here, while the other counts start at 0.
     */
    var peerStatus: Int? = null//前排同行者

    var seatCount: Int = 0//空座数

    var hitchRate: Int = 0//拼单率

    var acceptTime: Int = 0//等待时长

    var acceptBearHighWayFee: Int = 0// 是否免高速费

    /**
     * Weekdays are given as integers, and null means no list was set.
     */
    var week: List<Int> ?= null//接单时段（周几）

    var driverJourneyGuid: String = ""//司机行程id
    /**
     * Car type and phone notice are string codes starting at "0", not numbers.
     */
    var type: String = "0" // 司机车类型
    var journeyLineId: String = ""
    var phoneNotice: String = "0"//是否打开电话通知
    var acceptStartTime: String = ""//接单开始时间
    var acceptEndTime: String = ""//接单结束时间
}

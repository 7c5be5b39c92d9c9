/*
 * Holds the fields sent with the hitch.driver.imRefuseOrder action: both journey identifiers, the
 * IM message ID, the journey type and a source type.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.imRefuseOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImRefuseOrderRequest : HitchApiModel() {

    /**
     * 描述：乘客端行程标志
     */
    var paxJourneyGuid: String? = null

    /**
     * 描述：司机端行程标志
     */
    var driverJourneyGuid: String? = null
    //IM消息的ID
    var imMsgId: String? = null
    //当前消息赖以绑定的当前行程的类型
    var journeyType: Int? = null
    /**
     * Unlike the other fields, this one is non-null and defaults to 15.
     */
    var sourceType:Int = 15
}

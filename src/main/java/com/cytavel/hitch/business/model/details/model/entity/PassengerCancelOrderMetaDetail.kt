/*
 * Serializable holder that Jackson fills from JSON, ignoring unknown keys: route start and end
 * addresses, text values, a passenger count, banner data and a flag. Unset strings start empty
 * rather than null.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCancelOrderMetaDetail : Serializable {

    /**
     * 司机参考时间 司机出发参考
     */
    var recommendDriverJourneyText: String? = ""
    /**
     * 评论列表 Json字符串
     */
    var commentLists: String? = ""
    /**
     * 呼叫代叫电话
     */
    var agentMobile = ""
    /**
     * 起点
     */
    var startPosition: HitchRouteAddr? = null
    /**
     * 终点
     */
    var endPosition: HitchRouteAddr? = null

    /**
     * Stays 0 when the JSON omits it, so 0 cannot be told apart from a missing value.
     */
    var passengerCount: Int = 0

    /**
     * Nullable, unlike passengerCount, so a missing value stays null instead of a default number.
     */
    var startPlanStartTime: Long?=null

    var endPlanStartTime: Long?=null

    var dslDataModel: MagicBannerInfo? = null
    /**
     * 是否是呼叫代叫
     */
    var agentCall:Boolean =false
}

/*
 * Holds one package order's route, time, requirement and status data as Serializable properties;
 * the annotation makes Jackson skip unknown JSON fields. Most fields are nullable, so absent keys
 * stay null. getDetailStartTimeShow is the only logic: it picks which times to show and formats
 * them through HitchDateUtils.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PackageOrder: Serializable {

    var startTime: String? = null
    var distance: Int? = null

    var passengerCount: Int? = null
    var requirement: List<String>? = null
    var isCarPool: Int? = null
    var journeyId: String? = null
    var journeyType: Int? = null
    var agentType: Int? = null
    var startPlanStartTime: String? = null
    var endAddress: HitchRouteAddr? = null

    var orderStatus: Int? = null
    var requirements: List<List<PassengerOrderDetail.Content>>? = null
    var paxPlanArriveTime: String? = null
    var endPlanStartTime: String? = null
    var startAddress: HitchRouteAddr? = null
    var redPacketFlagText: String? = null
    var requirementDetails: List<RequirementDetail>? = null
    var valueAddedText: String? = null
    var valueAddedIconUrl: String? = null
    var valueAddedType: Int = 0
    var bargainStatus: Int? = null
    var prePayPriority: Boolean = false
    var comfortType: Int? = null
    var goodsName: String = ""

    class RequirementDetail: Serializable {
        /**优先级 */
        var priority: Int? = null
        var requirementDetail: List<PassengerOrderDetail.Content> = emptyList()
    }

    var goodsWeight: String = ""

    var subBizType: Int = 100

    /**
     * Kotlin names the setter of an "is" property setCarPool, so this adds a setter named
     * setIsCarPool that takes a non-null Int.
     */
    fun setIsCarPool(value: Int) {
        isCarPool = value
    }

    /**
     * 显示时间
     */
    fun getDetailStartTimeShow() : String {
        // Neither planned time is present, so the single startTime is shown, with null passed on
        // as an empty string.
        return if(endPlanStartTime.isNullOrEmpty() && startPlanStartTime.isNullOrEmpty() ){
            HitchDateUtils.formatRelativeDateString(startTime ?: "")
        } else if(!endPlanStartTime.isNullOrEmpty() && startPlanStartTime.isNullOrEmpty()){
            // Only the end bound is present. For example, with startPlanStartTime null and
            // endPlanStartTime set, the end time is shown with a fixed suffix.
            HitchDateUtils.formatRelativeDateString(endPlanStartTime ?: "") + " 前随时可走"
        } else {
            // Reached whenever startPlanStartTime is non-empty; a missing endPlanStartTime is
            // passed as an empty string.
            HitchDateUtils.formatMillisRange(startPlanStartTime ?: "", endPlanStartTime ?: "")
        }

    }


}

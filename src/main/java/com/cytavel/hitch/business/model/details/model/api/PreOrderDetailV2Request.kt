/*
 * Request for version two of the pre-journey detail. Besides the journey ids it carries the
 * co-rider's start and end coordinates, the start and end distances and the route share, all as
 * strings. A caller checks the response against the two error codes in the companion.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *订单详情接口v2
 */
@ActionValue("hitch.driver.preJourneyDetailV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class PreOrderDetailV2Request : HitchApiModel(){
    var passengerJourneyGuid: String? = null
    var driverJourneyGuid: String? = null

    //拼友乘客lon
    var startLon: String? = null
    //拼友乘客lat
    var startLat: String? = null
    //拼友终点lon
    var endLon: String? = null
    //拼友终点lat
    var endLat: String? = null
    //需要查询的接口信息
    var enumPreJourneyDetailType: Int? = null
    //拼友路线id
    var journeyLineId: String? = null

    var startDistance: String? = null
    var endDistance: String? = null
    //起终点距离占主次路线百分比
    var hitchPercent: String? = null

    /**
     * Unlike the other Int field, this one defaults to 0 rather than null.
     */
    var skipSourceType: Int? = 0//后台下发的跳过类型

    companion object{
        /**
         * Codes returned when the order has already been accepted or has been cancelled before the
         * detail loads.
         */
        const val ERROR_CODE_ORDER_RECEIVED = 239 //订单已被接单
        const val ERROR_CODE_ORDER_CANCELED = 225 //订单已被取消
    }
}

/*
 * Merged request that both pre-orders a passenger trip and invites a driver, under action
 * hitch.passenger.preOrder. Start and end are each described by coordinates, admin codes,
 * addresses, POI id and reverse-geocode info. Plan times appear both as Long fields and as String
 * fields, each with its own default.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.api.SelectedPublish
import com.cytavel.hitch.business.model.model.entity.HitchReGeoInfo
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 乘客行程预下单和邀约司机合并请求
 *
 */

@ActionValue("hitch.passenger.preOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerPreOrderAndInviteDriverRequest : HitchApiModel() {
    var actionType: Int = 0
    var agreeProtocol: Int = 0
    var allowCarpoolStatus: Int = 0
    var bearHighwayFeeType: Int = 0 //1:AA  2:乘客付
    var driverOrderId: String? = null
    var endAdCode: String? = null
    var endAdName: String? = null
    var endCityCode: String? = null
    var endLat: String? = null
    var endLon: String? = null
    var endLongAddr: String? = null

    // 乘客到达出发时间
    var endPlanTime: Long = 0
    var endPoiId: String? = null
    // 终点的逆地理信息
    var endRegeoInfo: HitchReGeoInfo? = null
    var endShortAddr: String? = null
    /**
     * Nullable, unlike the other Int flags here, so it starts as null rather than zero.
     */
    var fromScene: Int? = null
    var hitchPercent: String? = null //50:50 全额0
    var passengerCount = 0
    var passengerPrice: String? = null //整单价格
    var poolStatus = 0 //0不是拼单，1是拼单
    var selectedPublish: MutableList<SelectedPublish>? = null
    var startAdCode: String? = null
    var startAdName: String? = null
    var startCityCode: String? = null
    var startCityName: String? = null
    var startIsRecommend = false //起点是否是当前起点
    var startLat: String? = null
    var startLon: String? = null
    var startLongAddr: String? = null
    /**
     * Held as a Long, while startPlanStartTime below holds a start time as a String; neither is
     * derived from the other in this class.
     */
    var startPlanTime: Long = 0
    var startPoiId: String? = null
    // 起点的逆地理信息
    var startRegeoInfo: HitchReGeoInfo? = null
    var startShortAddr: String? = null
    // 等待时间
    var waitTime: Int = 0

    // 终点城市名称
    var endCityName: String = ""

    // 行程id(拼单要,其它选传)
    var routerId: String = ""

    // 出发时间
    var planStartTime: String = ""
    // 乘客到达出发时间
    var startPlanStartTime: String = ""
    /**
     * Defaults to an empty string rather than null, like the other String fields declared after
     * waitTime.
     */
    var endPlanStartTime: String = ""
}

/*
 * A request bean for the action hitch.passenger.rePreOrder, which it is tagged with through
 * @ActionValue. The start and end of a route each use the same nine string fields, plus an
 * optional HitchReGeoInfo. The other fields carry price, thanks-fee, time-window, pool and agent
 * values. Most fields are nullable and stay null until set. journeyType, the Boolean flags,
 * agentMobile and comfortType start with non-null defaults instead.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchReGeoInfo
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.rePreOrder")
class HitchRouteRePublishPassengerRequest : HitchApiModel() {
    var startLongAddr: String? = null
    var startShortAddr: String? = null
    var startLat: String? = null
    var startLon: String? = null
    var startAdCode: String? = null
    var startAdName: String? = null
    var startBizArea: String? = null
    var startCityCode: String? = null
    var startPoiId: String? = null
    var endLongAddr: String? = null
    var endShortAddr: String? = null
    var endLat: String? = null
    var endLon: String? = null
    var endAdCode: String? = null
    var endAdName: String? = null
    var endBizArea: String? = null
    var endCityCode: String? = null
    var endPoiId: String? = null
    var addrSign: String? = null

    /**
     * The earlier journey and order identifiers are plain nullable strings, and nothing in this
     * class checks them against the new start and end data.
     */
    var oldPaxJourneyGuid:String?=null

    var oldPaxOrderGuid:String?=null

    var passengerCount: Int? = null

    var pageSource:String?=null

    var bearHighwayFeeType:Int?=null

    var journeyType: Int = 1

    var instantType: Int? = null

    var startIsRecommend: Boolean = false

    var startRegeoInfo:HitchReGeoInfo?=null

    var endRegeoInfo:HitchReGeoInfo?=null

    var passengerPrice:Int?=null

    /**
     * This list stays null unless a caller assigns one, so a null list and an empty list are
     * different values here.
     */
    var selectedPublish:MutableList<SelectedPublish>?=null

    var hasThroughHighway:Boolean = false

    var commentContent:String?=null

    var thanksFeeType: String? = null

    var thanksFeeSceneType:String?=null

    var thanksFee: Int? = null

    var poolStatus:Int?=null

    var startPlanStartTime:String?=null

    var endPlanStartTime:String?=null

    var planStartTime:String?=null

    var agentCall: Boolean = false

    var valuatePageId: String? = null

    var adSource: Int? = null

    var agreeProtocol: Int? = null

    var cancelSelectLongDistancePool: Boolean? = null

    var agentMobile: String = ""

    var comfortType: Int = 0
}

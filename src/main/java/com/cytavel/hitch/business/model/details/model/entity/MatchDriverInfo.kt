/*
 * Holds one driver's state in the matching flow as a serializable record read from JSON. It
 * carries the route endpoints, the bound match order, up to two pooled passenger journeys,
 * tracking ids and display flags. Every primary-constructor field has a default except type, so
 * callers must always supply it. The two secondary constructors build a journey-only entry with
 * type 0, then set body properties the primary constructor cannot take. Properties declared in the
 * class body sit outside the data-class equals, hashCode, toString and copy.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.match.model.entity.DestAndBackRequestInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Unknown JSON keys are skipped, so payloads with extra fields still map onto this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchDriverInfo(
        var driverGuid: String = "",
        var journeyLineId: String = "",
        var driverStartPos: HitchRouteAddr? = null,
        var driverEndPos: HitchRouteAddr? = null,
        var matchOrder: DriverMatchOrderInfo? = null,
        var firstPoolPaxDetail: DriverPaxJourney? = null,
        var secondPoolPaxDetail: DriverPaxJourney? = null,
        var hitchPercent: Double = 0.0,
        var type: Int,
        var index: Int? = null,
        var sortType: Int = 1,
        var freLineIndex: Int = -1,
        var recommendInfo: DriverMatchRecommendOrderInfo? = null,
        var seatCount: Int = 4,
        var driverScore: String = "",
        var driverOrderTimes: Int = 0,
        var carType: String = "",
        var traceid: String = "",
        var reqid: String = "",
        var sessionId: String = "",
        var driverStartTime: String = "",
        var poolingFrom: Int = 0,
        var destBackInfo: DestAndBackRequestInfo? = null,
        var timeOptionSelected: Int = 1,
        var beforeUbt: UbtDriverBeforeEntity? = null,
        var showRegionDescribe: Boolean = false,
        var authStatus: Int = 1,
        var authGuid: String = "",
        var imMsgId: String = "",//定向邀约的IMID
        var secondaryInterface: Boolean = false//是否二级看板
) : Serializable {

    /**
     * The driver's journey on the route tab's order list. type stays 0 until an order is
     * bound, which sets the tab's type.
     */
    constructor(
        driverJourneyId: String,
        mStartAddr: HitchRouteAddr?,
        mEndAddr: HitchRouteAddr?,
        betweenDistance: Double?,
        orderStatus: Int,
        freLineIndex: Int,
        commonRouteTraceId: String,
        reqId: String,
        driverCityCode: String,
        startTime: String
    ) : this(
        driverGuid = driverJourneyId,
        driverStartPos = mStartAddr,
        driverEndPos = mEndAddr,
        type = 0,
        freLineIndex = freLineIndex,
        traceid = commonRouteTraceId,
        reqid = reqId,
        driverStartTime = startTime
    ) {
        // These assignments run after delegation to the primary constructor, since these
        // properties are body members rather than its parameters.
        this.betweenDistance = betweenDistance
        this.orderStatus = orderStatus
        this.driverCityCode = driverCityCode
    }

    /** The driver's journey on the city tabs' order list; a null startTime is kept as "". */
    constructor(
        guid: String,
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        startTime: String?,
        status: Int,
        lineNo: Int
    ) : this(
        driverGuid = guid,
        driverStartPos = startAddress,
        driverEndPos = endAddress,
        type = 0,
        freLineIndex = lineNo,
        driverStartTime = startTime.orEmpty()
    ) {
        // Only orderStatus is set here, so betweenDistance stays null and driverCityCode stays ""
        // for city-tab entries.
        this.orderStatus = status
    }

    /**
     * Body properties like these are left out of copy(), so a copied instance starts again from
     * these initial values; Java serialization still includes them.
     */
    var carPoolText: String? = null
    var hideRePool: Boolean = false
    var peekStatus: Int? = null
    var ubtDistance: Float? = null
    var ubtDuration: Long? = null
    var vehiclePlateNum: String? = null
    var skipSourceType = 1
    var receiveSourceType = 10
    /** The bound order came from the recommended (external) list. */
    var isReCallOrder: Boolean = false
    /** The start point the driver chose; null when the nearby start is used. */
    var customStartPoint: HitchRouteAddr? = null
    /** Distance between the driver's start and end, when known. */
    var betweenDistance: Double? = null
    /**
     * Stays 0 unless a secondary constructor assigns it.
     */
    var orderStatus: Int = 0
    /**
     * Set only by the route-tab constructor; the other constructors leave it "".
     */
    var driverCityCode: String = ""

}

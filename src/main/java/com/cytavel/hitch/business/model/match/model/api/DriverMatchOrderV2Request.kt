/*
 * Parameters for the hitch.driver.journeyListV2 action, shaped like DriverMatchOrderRequest but
 * without paging, request source or the V2 home-page fields, and with firstMatchTime added. As
 * there, apkSignHash is filled from FakeAgainstU when each instance is built, and unknown JSON
 * properties are ignored on reading.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.startup.TaskDispatcher
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.journeyListV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchOrderV2Request : HitchApiModel() {
    var requestType: Int? = null

    var sortMethod: Int? = null

    var timeRange: Int? = null

    var driverJourneyId: String? = null

    var paxJourneyId: String? = null

    var driverJourneyLineId: String? = null

    var requestType1Param: RequestType1Param? = null

    var requestType2Param: RequestType2Param? = null

    var requestType3Param: RequestType3Param? = null

    var requestType4Param: RequestType4Param? = null

    var requestType5Param: RequestType5Param? = null

    var receivedPoolAgain: Boolean = false

    var bearHighwayFeeType: Int = 0

    var journeyTypeList: IntArray? = null

    var journeyType: Int = 1

    var firstMatchTime: String? = null

    /**
     * pageSessionId, clickLon and clickLat start as empty strings, not null, though their types
     * allow null.
     */
    var pageSessionId: String? = ""

    var currentOrderGuids: List<String> = mutableListOf()

    var skipSourceType: Int? = SKIP_SOURCE_TYPE_HITCH

    var clickLon: String? = ""

    var clickLat: String? = ""

    var apkSignHash: String? = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication())

}

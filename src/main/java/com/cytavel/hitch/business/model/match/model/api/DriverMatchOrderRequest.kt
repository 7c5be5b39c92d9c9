/*
 * Parameters for the hitch.driver.journeyList action: which list to fetch via requestType, five
 * nullable per-type parameter objects (all null by default), paging, sorting, the page session,
 * click coordinates and the V2 home-page fields. Building each instance calls FakeAgainstU and
 * TaskDispatcher to fill apkSignHash. Unknown JSON properties are ignored on reading.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.startup.TaskDispatcher
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.journeyList")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchOrderRequest : HitchApiModel() {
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

    var pageIndex: Int? = null

    var pageSize: Int? = null

    var receivedPoolAgain: Boolean = false

    /**
     * Null until set; the file-level REQUEST_SOURCE_* constants give 0 for the home page and 1 for
     * seeking orders.
     */
    var requestSource: Int? = null

    var bearHighwayFeeType: Int = 0

    var journeyTypeList: IntArray? = null

    var journeyType: Int = 1

    var pageSessionId: String? = ""

    var driverHomePageV2: Boolean = false

    /**
     * Defaults to SKIP_SOURCE_TYPE_HITCH (0); SKIP_SOURCE_TYPE_TAXI is 1.
     */
    var skipSourceType: Int? = SKIP_SOURCE_TYPE_HITCH

    var clickLon: String? = ""

    var clickLat: String? = ""

    /**
     * Computed once, when the object is constructed, not when it is sent.
     */
    var apkSignHash: String? = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication())

    /**
     * Starts as an empty mutable list but is typed as read-only List, so callers assign a new list
     * rather than add to it.
     */
    var currentOrderGuids: List<String> = mutableListOf()

    // The V2 driver home's list: tab titles asked for, map session, page kind, cache/refresh
    // flags and the layer info handed back from the previous page.
    var suggestRequestCode: List<String>? = null

    var mapAppId: String? = null

    var pageType: Int? = null

    var needCache: Int? = null

    var needRefresh: Int? = null

    var refreshMask: Int? = null

    var layerInfo: Map<String, String>? = null

    /**
     * Compile-time Int constants, exposed to Java as static fields of DriverMatchOrderRequest.
     */
    companion object {
        const val SCENE_ID_WELFARE = 30017
        const val TYPE_CITY = 10
        const val TYPE_NEARBY = 9
        const val TYPE_ORDER = 7
        const val TYPE_LINE = 8
        const val TYPE_BACK_END = 12
        const val TYPE_HIGH_PERCENT = 13
        const val TYPE_INVITE = 14
        const val TYPE_FROM_TAXI_TO_EXPRESS = 15
        const val TYPE_NEARBY_END = 11
    }
}

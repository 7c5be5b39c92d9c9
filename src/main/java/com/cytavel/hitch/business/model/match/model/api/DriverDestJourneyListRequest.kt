/*
 * Parameters for the hitch.driver.destAndBackJourneyList action: a passenger's start and end
 * cities, area codes, coordinates and planned start time, plus paging and sorting; unknown JSON
 * properties are skipped on reading.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.destAndBackJourneyList")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverDestJourneyListRequest : HitchApiModel() {
    var paxStartCityCode: String = ""

    var paxEndCityCode: String = ""

    var paxPlanStartTime: String = ""

    var paxStartLat: String = ""

    var paxStartLon: String = ""

    var paxEndLat: String = ""

    var paxEndLon: String = ""

    /**
     * Starts at 5, unlike the null default of requestType in the journey-list requests.
     */
    var requestType: Int = 5

    var poiName: String = ""

    var paxStartAdCode: String = ""

    var paxEndAdCode: String = ""

    var pageIndex: Int? = null

    var pageSize: Int? = null

    var sortMethod: Int? = null

    var journeyTypeList: IntArray? = null
}

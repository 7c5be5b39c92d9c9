/*
 * Paged request for the driver's journey list under action "hitch.driver.driverIndexJourneyList".
 * Unknown JSON properties are ignored instead of failing deserialization.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.driverIndexJourneyList")
@JsonIgnoreProperties(ignoreUnknown = true)
class DiscoveryIndexInfoRequest : HitchApiModel() {
    /**
     * Line id and tab number stay null unless set; every other field has a non-null default.
     */
    var journeyLineId: String? = null
    var tabNum: Int? = null
    var endCityCode: String = ""
    var text: String = ""
    /**
     * With the defaults, the request asks for page 1 with 10 entries per page.
     */
    var pageIndex: Int = 1
    var pageSize: Int = 10
    var sortMethod: Int = 1
    var pageSessionId: String = ""
    var includeList:Boolean = true
    /**
     * Filled from allPoolingTypes() once, when the object is constructed.
     */
    var journeyTypeList = allPoolingTypes()
}

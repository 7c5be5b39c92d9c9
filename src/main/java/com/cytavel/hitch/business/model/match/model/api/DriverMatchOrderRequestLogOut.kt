/*
 * Parameters for the hitch.driver.journeyListWithoutLogin action: only type, sort, the first four
 * per-type parameter objects and paging, with no requestType5Param, session or apkSignHash; every
 * field starts null.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.journeyListWithoutLogin")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchOrderRequestLogOut : HitchApiModel() {
    var requestType: Int? = null

    var sortMethod: Int? = null

    var requestType1Param: RequestType1Param? = null

    var requestType2Param: RequestType2Param? = null

    var requestType3Param: RequestType3Param? = null

    var requestType4Param: RequestType4Param? = null

    var pageIndex: Int? = null

    var pageSize: Int? = null

}

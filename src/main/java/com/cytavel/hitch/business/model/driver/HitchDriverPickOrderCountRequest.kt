/*
 * Request for the pickOrderCount action; every field is a nullable constructor parameter
 * defaulting to null, so callers pass only the ones they need by name. Unlike most requests here
 * it has no ignoreUnknown annotation, and journeyTypeList is a primitive IntArray rather than a
 * List.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.driver.pickOrderCount")
class HitchDriverPickOrderCountRequest(

        var sortMethod: Int? = null,
        var requestType: Int? = null,
        var requestType1Param: RequestType1Param? = null,
        var requestType2Param: RequestType2Param? = null,
        var requestType3Param: RequestType3Param? = null,
        var requestSource: Int? = null,
        var journeyTypeList: IntArray? = null,
        var pageIndex: Int? = null,
        var pageSize: Int? = null

): HitchApiModel()

/*
 * Model for "hitch.core.checkJourneyListV2". Unlike GetDriverProcessingListRequest, its
 * journeyTypeList is a non-null List<Int> that starts empty, and userNewId is non-null.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.core.checkJourneyListV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverOrderInProgressRequest : HitchApiModel() {
    var userNewId: String = ""

    var journeyTypeList: List<Int> = emptyList()
}

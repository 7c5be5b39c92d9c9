/*
 * Request model carrying a journey id, a journey type starting at 1, and an optional match list
 * count.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties when reading this model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.auxiliary.orderShareConfig")
class FindRequest: HitchApiModel() {

    var journeyGuid: String = ""

    var journeyType: Int = 1

    var matchListCount: Int? = null

}

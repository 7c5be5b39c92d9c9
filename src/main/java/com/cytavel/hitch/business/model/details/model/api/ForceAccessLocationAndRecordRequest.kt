/*
 * Does not extend HitchApiModel, unlike its neighbours; it holds a passenger order id (default
 * empty) and journeyType (default 1).
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * access location and record request
 */
@ActionValue("hitch.driver.forceAccessLocationAndRecord")
class ForceAccessLocationAndRecordRequest {

    var paxOrderGuid = ""

    var journeyType = 1
}

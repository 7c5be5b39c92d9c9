/*
 * Request model for the destinationRecommend action. It has no default, so the start address must
 * be supplied at construction.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.destinationRecommend")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetDestinationRecommendRequest(
    var startAddress: StartAddress
) : HitchApiModel()

/*
 * Request for the tags of one complaint type; Jackson ignores unknown properties when reading JSON
 * into it.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机/乘客展示投诉标签
 */
@ActionValue("hitch.driver.showComplainTags")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPreOrderGetComplainTagsRequest : HitchApiModel() {

    /**
     * Defaults to 1, the same value as TYPE_PASSENGER in HitchPreOrderComplainRequest.
     */
    var complainType: Int = 1
}

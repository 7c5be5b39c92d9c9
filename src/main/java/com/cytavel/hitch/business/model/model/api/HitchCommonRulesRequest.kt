/*
 * Request model asking for question content by scene and role, with the allowed codes kept as
 * constants in its companion object.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.judge.common.question")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchCommonRulesRequest : HitchApiModel() {

    var questionScene = SCENE_PERSONAL_CENTER

    /**
     * Defaults to the driver role (2), not the passenger role (1).
     */
    var roleType = ROLE_TYPE_DRIVER

    var paxJourneyGuid = ""

    companion object {

        const val SCENE_PERSONAL_CENTER = 1
        const val SCENE_ORDER_CANCEL = 2
        const val SCENE_ORDER_FINISH = 3

        const val ROLE_TYPE_PAX = 1
        const val ROLE_TYPE_DRIVER = 2
    }
}

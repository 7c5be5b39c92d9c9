/*
 * Model for "hitch.driver.checkJourneyList" with two nullable filters that both start null.
 * journeyTypeList is a primitive int array.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.checkJourneyList")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetDriverProcessingListRequest : HitchApiModel() {
    var journeyTypeList: IntArray? = null
    /**
     * The companion defines 1 (SCENE_TYPE_PLATFORM) and 2 (SCENE_TYPE_HITCH) as values for this
     * field, which stays null unless set.
     */
    var sceneType: Int? = null
    companion object {
        const val SCENE_TYPE_HITCH = 2
        const val SCENE_TYPE_PLATFORM = 1
    }
}

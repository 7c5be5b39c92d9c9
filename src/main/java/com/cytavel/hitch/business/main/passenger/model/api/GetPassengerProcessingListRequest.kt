/*
 * Request model for the processingRouteList action, which can be filtered by a list of journey
 * types and by a scene type.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.processingRouteList")
class GetPassengerProcessingListRequest : HitchApiModel() {

    var journeyTypeList: IntArray? = null  // 枚举值
    /**
     * Takes one of the companion constants below, and stays null unless set.
     */
    var sceneType : Int? = null     //  1 platformPage首约 2 passenger 首约

    companion object {

        const val SCENE_TYPE_PLATFORM = 1
        const val SCENE_TYPE_HITCH = 2

    }
}

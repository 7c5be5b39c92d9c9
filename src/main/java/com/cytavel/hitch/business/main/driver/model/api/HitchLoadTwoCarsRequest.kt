/*
 * Request model for the hitch.twocars.getOthersCars action; it sends only a business-scene code,
 * which defaults to 201.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.twocars.getOthersCars")
class HitchLoadTwoCarsRequest : HitchApiModel() {

    /**
     * 业务线场景：
     * 役/用拼_司机201，用拼_乘客202，役乘201，租车_司机203，租车_乘客204，网约车205，畅途206
     * */
    var bizScene: Int = 201

}

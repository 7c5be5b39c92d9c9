/*
 * Request model for the hitch.twocars.register action, sending a business scene, a vehicle id, an
 * optional apply method and the registration city.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.twocars.register")
class HitchTwoRegisterRequest:HitchApiModel() {

    /**业务线场景：
     * 拼车201，乘客202
     * */
    var bizScene: String = "201"

    /**车牌id*/
    var vehicleInfoGuid: String = ""

    /**
     * Has no default value and stays null unless the caller sets it.
     */
    var applyMethod: Int?=null

    /**注册城市, 需要有code*/
    var cityInfo: CityInfo?=null

}

/*
 * Request model for the hitch.driver.checkDriverCar action; it sends only a journey type string,
 * which defaults to "1".
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.checkDriverCar")
class HitchTwoCarCheckRequest : HitchApiModel() {

    /**1=拼车2=合乘*/
    var journeyType: String = "1"
}

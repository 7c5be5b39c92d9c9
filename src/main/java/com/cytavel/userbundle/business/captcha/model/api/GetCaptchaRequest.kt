/*
 * Request body for the user.account.sendCodeV2 action. Its constructor fields default to empty
 * strings, and the city and ad codes come from LocationManager.
 */
package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "user.account.sendCodeV2")
data class GetCaptchaRequest(
        var capText: String? = "",
        var mobile: String? = "",
        var scene: String? = ""
) : BaseApiModel() {
    /**
     * Declared in the body, so they are left out of the generated equals, copy and toString.
     */
    var cityCode: String? = LocationManager.getInstance().getCityCode()
    var adCode: String? = LocationManager.getInstance().getAdCode()
}

/*
 * Parameters for the user.account.sendCodeV3 action; construction also copies the current city and
 * ad codes from LocationManager and sets the inherited clientId.
 */
package com.cytavel.userbundle.business.login.model.api

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.utils.ApplicationInstance

@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request(
    var mobile: String? = "",
    var captcha: String? = "",
    var source: Int = 0
) : BaseApiModel() {

    /**
     * Both location codes are read once, at construction, so later location changes do not reach
     * an existing request.
     */
    var cityCode: String? = LocationManager.getInstance().cityCode4
    var adCode: String? = LocationManager.getInstance().adCode2

    /** The passed swipe captcha's challenge, when the code is sent after one. */
    var challenge: String? = null

    init {
        // Uses Utils.getApp() until ApplicationInstance is initialized.
        val application: Context = (if (ApplicationInstance.isInitialized) {
            ApplicationInstance.application
        } else {
            Utils.getApp()
        })
        clientId = ClientIdUtils.getClientId(application)
    }
}

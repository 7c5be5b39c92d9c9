/*
 * Request body for the device-token action, posted by getHelloDeviceToken; all three fields start
 * as null.
 */
package com.cytavel.atlas.business.splash.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("obtain.new.hello.token")
class HelloDeviceTokenReq {
    var deviceRiskId: String? = null
    var deviceToken: String? = null
    var processId: String? = null
}

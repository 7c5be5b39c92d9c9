/*
 * Request for the details of bound batteries, carrying the list of batteries to look up.
 */
package com.cytavel.routerprotocol.service.changebattery.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.routerprotocol.service.changebattery.network.BaseRequest

@ActionValue("switchpower.user.getBindBatteryDetail")
class GetBindBatteryDetailRequest: BaseRequest() {
    /**
     * Stays null when the caller passes null.
     */
    var batteries: List<Battery>? = null
}

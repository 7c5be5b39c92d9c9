/*
 * Request model for the "protocol.change.notice" action; cityCode and adCode are read from
 * LocationManager once, when the object is constructed.
 */
package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("protocol.change.notice")
class ProtocolChangeAction : BaseApiModel() {
    var cityCode = LocationManager.getInstance().getCityCode4()
    var adCode = LocationManager.getInstance().getAdCode2()
}

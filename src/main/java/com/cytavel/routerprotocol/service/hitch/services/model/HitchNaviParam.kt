/*
 * Serializable navigation target for startNavigation; the coordinates are strings that default to
 * "0.0".
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

data class HitchNaviParam(
    var lat: String = "0.0",
    var lon: String = "0.0",
    var shortAddress: String = "",
    var coordinateType: String = "",//高德:GD 腾讯:TX 百度:BD
) : Serializable

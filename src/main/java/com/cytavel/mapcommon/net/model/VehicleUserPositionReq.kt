package com.cytavel.mapcommon.net.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 获取乘客、车主位置信息
 */

@ActionValue("taxi.safe.position.getJourneyLatestPosition")
class VehicleUserPositionReq(
    var journeyGuid: String = "",
    var roleType: Int = ROLE_TYPE_DRI) : BaseApiModel()

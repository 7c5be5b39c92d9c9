/*
 * Request body for fetching a journey's latest positions; role codes are 1 for driver and 2 for
 * passenger, and the role defaults to passenger.
 */
package com.cytavel.maphitch.net

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

const val ROLE_TYPE_DRIVER = 1 // 司机
const val ROLE_TYPE_PASSENGER = 2 // 乘客

/**
 * DESC: 顺风车乘客/司机位置请求参数
 *
 */
@ActionValue("hitch.driver.journeyLatestPosition")
class HitchUserPositionReq(
    var journeyGuid: String = "",
    var roleType: Int = ROLE_TYPE_PASSENGER
) : BaseApiModel()

/*
 * Response to launching a bargain. The first group of fields describes the bargain. The fields
 * after receiveOrderConflict are filled only for a direct order grab. Some fields start non-null,
 * so missing values read as 0, false or an empty string.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.model.details.model.entity.ReceivedPaxInfo
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchContent
import java.io.Serializable

class HitchDriverLaunchBargainResponse : Serializable {

    var driverBargainDiffPrice : Int? = null

    var bargainOrderNo : String? = null

    /**
     * Non-null and starts at 0, so a missing value reads as 0, not null.
     */
    var comfortableType : Int = 0

    var registerHitchContent : RegisterHitchContent? = null

    var passengerOrderStatus : Int = 0  // 乘客订单状态

    /**
     * 以下参数为直接抢单参数
     */
    var receiveOrderConflict : Boolean = false  // 接单是否冲突

    var receivedPaxInfo : ReceivedPaxInfo? = null

    var receiveCarInfo : DriverReceiveCarInfo? = null

    /**
     * Non-null and starts empty, so check it for emptiness, not for null.
     */
    var driverJourneyGuid : String = ""
}

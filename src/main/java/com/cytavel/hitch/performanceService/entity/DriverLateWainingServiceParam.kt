package com.cytavel.hitch.performanceService.entity

import android.content.Context
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.performanceService.baseServicePresent.BaseAtomicContext

/**
 * Description 司机迟到预警参数
 */
class DriverLateWainingServiceParam(override var context: Context) : BaseAtomicContext() {
    // 司机位置
    var driverStartPos: HitchRouteAddr? = null
    // 乘客出发地点
    var passengerStartPos: HitchRouteAddr? = null
    // 订单 id
    var journeyId: String = ""
}

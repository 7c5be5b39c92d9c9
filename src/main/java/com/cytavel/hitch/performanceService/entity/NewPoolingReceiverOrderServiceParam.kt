package com.cytavel.hitch.performanceService.entity

import android.content.Context
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.performanceService.baseServicePresent.BaseAtomicContext

/**
 * @desc: ：拼接单，司机接单 请求参数
 */
class NewPoolingReceiverOrderServiceParam(override var context: Context) : BaseAtomicContext() {
    //乘客信息
    var driverMatchInfo: MatchDriverInfo? = null

    //司机出发点
    var hitchRouteAddr: HitchRouteAddr? = null

    //选中的绕行订单
    var selectedPoolOrder: RecommendPoolOrder? = null

    //到达时间戳
    var timeStamp: Long? = null

}

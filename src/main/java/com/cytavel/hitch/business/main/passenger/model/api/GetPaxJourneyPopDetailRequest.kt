package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 乘客端 弹窗 拉取行程信息请求
 */
@ActionValue("hitch.payment.escape.detail")
class GetPaxJourneyPopDetailRequest:HitchApiModel(){

    /**
     * 乘客订单id
     */
    var paxOrderGuid:String? = null

    /**
     * 恢复流程类型
     */
    var recoverType:Int? = null
}

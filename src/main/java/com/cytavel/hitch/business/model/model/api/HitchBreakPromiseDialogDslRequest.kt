package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 毁约保弹窗请求接口
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.common.valueAddedServiceInfo")
class HitchBreakPromiseDialogDslRequest : HitchApiModel() {

    /**
     * 来源
     */
    var source: Int = 0

    /**
     * 增值服务类型
     */
    var valueAddedServiceType: Int = 0

    /**
     * 毁约保金额，默认传空
     */
    var breakPromiseServiceAmount: String = ""

    /**
     * 产品code
     */
    var productCode: Int = 1

    /**
     * 角色
     */
    var userRole: Int = 1

    /**
     * 乘客订单号
     */
    var paxOrderNo: String = ""

}

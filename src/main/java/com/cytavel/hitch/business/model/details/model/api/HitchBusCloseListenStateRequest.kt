package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  关闭车主个人抢单状态
 */
@ActionValue("hitch.driver.closeListenOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchBusCloseListenStateRequest : HitchApiModel(){
    /**
     * 车主发布组合卡片行程id
     */
    var driverOrderNo : String? = null
}

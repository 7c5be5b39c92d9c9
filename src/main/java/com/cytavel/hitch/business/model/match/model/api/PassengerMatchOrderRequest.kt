/*
 * Holds the parameters for a passenger's invite-driver-list request on one order, with sort and
 * paging fields; every field starts null, and Jackson skips unknown JSON properties when reading
 * it.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 乘客邀请司机列表 请求参数
 */
@ActionValue("hitch.passenger.inviteDriverList")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerMatchOrderRequest : HitchApiModel() {

    var orderGuid: String? = null

    // 排序方式
    var sortFiled: Int? = null

    // 查询页码
    var pageNum: Int? = null

    // 查询每页显示条数
    var pageSize: Int? = null
}

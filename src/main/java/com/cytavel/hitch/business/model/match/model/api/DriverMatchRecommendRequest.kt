/*
 * Parameters for the hitch.match.query.driver.journey along-the-way recommendation action: role,
 * paging, order type and order id.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 顺路推荐入参
 */
@ActionValue(value = "hitch.match.query.driver.journey")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchRecommendRequest: HitchApiModel() {
    /**
     * roleType defaults to 2 and paging to 0; all three are inferred as Int.
     */
    var roleType = 2
    var pageIndex = 0
    var pageSize = 0

    /**
     * 订单类型
     */
    var orderType = 0

    //string 订单编码
    var orderId: String? = null
}

/*
 * Request body for reporting a journey's mock-location verdict and order status; all four fields
 * are strings, and suspeciousType alone can be null.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("rcp.report.order.status")
class CheckMockRequest {

    /**
     * 定位是否可疑
     */
    var locationIsMock = "0"


    /**
     * 行程状态
     */
    var orderStatus = ""


    /**
     * 可疑类型
     */
    var suspeciousType: String? = "0"


    /**
     * 乘客旅程编号
     */
    var paxJourneyGuid = ""
}

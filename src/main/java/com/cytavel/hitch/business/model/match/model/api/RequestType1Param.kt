/*
 * Request parameters for a driver journey ID; filters live in the class body, so data-class
 * equals, hashCode and toString ignore them.
 */
package com.cytavel.hitch.business.model.match.model.api

/**
 * 请求参数（类型1）
 */
data class RequestType1Param(
    // 司机行程ID
    var driverJourneyId: String = ""
) {
    var filters: List<Filters>? = null
}

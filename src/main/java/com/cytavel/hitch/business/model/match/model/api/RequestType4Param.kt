/*
 * Carries a type-4 query made of a journey line id with optional time range and filters.
 */
package com.cytavel.hitch.business.model.match.model.api

data class RequestType4Param(
    var journeyLineId: String = "",   //行程id
    var timeRange: Int? = null,  // 日期
    var filters: List<Filters>? = null  // 查询过滤条件
)

/*
 * Wraps a ride route response with status, error code and text, a route count and route data that
 * stays null when absent.
 */
package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RideRouteEntity(
    /**
     * 状态
     */
    var status: Int = 0,

    /**
     * 错误码
     */
    var infoCode: Int = 0,

    /**
     * 错误描述
     */
    var info: String? = "",

    /**
     * 路线数量
     */
    var count: Int = 0,

    var data: RideRouteData? = null
)

package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 路径规划 返回结果实体 主要是用来解析json返回用的
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteEntity(
    var status: Int = 0,
    var infoCode: Int = 0,
    var info: String? = "",
    var data: DriveRouteData? = null
)

package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 根据id搜索路径规划 返回结果实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteByIdEntity(
    var status: Int = 0,
    var infoCode: Int = 0,
    var info: String? = "",
    var data: DriveRouteByIdData? = null,
    var impl: String? = ""
)

package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 步行规划路径返回结果实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WalkRouteEntity(var status: Int = 0,
                           var data: WalkRouteData? = null)

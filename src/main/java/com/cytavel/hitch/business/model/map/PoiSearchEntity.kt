package com.cytavel.hitch.business.model.map

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * POI 搜索请求接口数据返回类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PoiSearchEntity(
        var status: Int = 0,
        var data: PoiSearchData? = null
)

package com.cytavel.map.model.poi

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * POI 搜索接口返回的数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PoiSearchEntity(
    var status: Int = 0,
    var data: PoiSearchData? = null
)

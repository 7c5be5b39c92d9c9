/*
 * POI search arguments. extensions defaults to "all" and keywords defaults to an empty list.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import java.util.ArrayList

data class PoiArg0(
    var useType: String = "",
    var types: String = "",
    var city: String = "",
    var extensions: String = "all", // 返回结果控制
    var keywords: List<String> = ArrayList()// 搜索关键字
)

/*
 * Bundles an optional suggestion with a POI list that defaults to empty.
 */
package com.cytavel.hitch.business.model.map

data class PoiSearchData(
        var suggestion: SuggestionData? = null,// 当前城市输入之后的建议信息
        var pois: List<PoiData> = arrayListOf()// poi 数组
)

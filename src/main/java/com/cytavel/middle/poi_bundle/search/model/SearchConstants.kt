/*
 * Holds the string keys used to hand search configuration, results, the chosen area and the
 * map-origin flag between search pages, as compile-time constants.
 */
package com.cytavel.middle.poi_bundle.search.model

/**
 * 搜索的默认参数放到一个类里面
 */
object SearchConstants {
    const val KEY_SEARCH_CONFIG_KEY = "searchConfigKey"//自定义配置
    const val KEY_SEARCH_RESULT = "key.search.result"//搜索的结果
    const val KEY_CHOOSE_AREA_RESULT = "key.choose.area"//获取选择的地址的区域信息
    const val KEY_CHOOSE_MAP_COMMON_RESULT = "key.map.resulet"//常用地址的拉取结果
    const val KEY_SEARCH_RESULT_IS_FROM_MAP = "key.search.is.from.map" //是否来源于地图的选择
}

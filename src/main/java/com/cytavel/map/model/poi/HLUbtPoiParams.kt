package com.cytavel.map.model.poi

/**
 * geofenceId is val, so only copy() can change it after construction.
 */
data class HLUbtPoiParams(
    var searchType: String = "", // 搜索类型，周边搜索or关键字搜索
    var keyWord: String = "", //关键词
    var useType: String = "",
    val geofenceId: String = "",
    var cityCode: String = "", //城市code
    var pageSize: Int = 0, // 分页参数
    var cityLimit: Boolean = false, //是否按城市过滤
    var latitude: Double = 0.0, //纬度
    var longitude: Double = 0.0,//经度
    var requireSubPoi: Boolean = false, //是否搜索子poi
    var isDistanceSort: Boolean = false, //是否按距离排序 默认不排序
)

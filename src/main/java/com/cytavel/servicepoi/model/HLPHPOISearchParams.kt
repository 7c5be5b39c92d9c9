package com.cytavel.servicepoi.model

/**
 * 地址搜索参数
 */
data class HLPHPOISearchParams(

    // 要搜索的业务类型
    val businessType: Int? = null,

    // 搜索地址类型
    val type: String? = null,

    // 已选城市的 cityCode
    val selectCityCode: String? = null,

    // 已选城市的经度
    val selectLon: String? = null,

    // 已选城市的纬度
    val selectLat: String? = null,

    // 业务角色类型
    val roleType: Int = 0,

    // 业务场景
    val scene: Int = 0,

    // 输入关键字
    val keyword: String? = null

) {
    // 已输入的起点
    var startPoiAddress: HLPHPOIAddress? = null
}

package com.cytavel.map.location

/**
 * 返回的逆地址信息
 *
 * @property latitude 纬度
 * @property longitude 经度
 * @property address 地址描述
 */
data class HLRevGeoInfo(
    val latitude: Double = Double.NaN,
    val longitude: Double = Double.NaN,

    val country: String = "",// 国家
    val address: String = "",// 详细地址
    val province: String = "",// 省
    val city: String = "",// 城市
    val district: String = "",// 区
    val cityCode: String = "",// 城市编码
    val adCode: String = "",// 区域编码
    val poiName: String = "",// 地点，兴趣点
    val street: String = "",// 街道道路
    val streetNum: String = "",// 门牌号
    val aoiName: String = "",// 兴趣面名称
    val description: String = ""// 地址描述
)

package com.cytavel.routerprotocol.service.express.services

/**
 * 地址相关信息
 */
data class ExpressAddress(
    val name: String = "",//姓名
    val phone: String = "",//电话
    val lon: String = "",//经度
    val lat: String = "",//纬度
    val longAddr: String = "",//长地址
    val shortAddr: String = "",//短地址
    val cityCode: String = "",//城市编码
    val cityName: String = "",//城市名称
    val adCode: String = ""//地区编码
)
